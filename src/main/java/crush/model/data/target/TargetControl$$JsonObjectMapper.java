/*
 * Converts TargetControl to and from JSON. parse reads one object and passes each field to
 * parseField. parseField sets the five fields TargetControl declares and hands every other name to
 * the ControlType mapper, which parses the inherited fields. serialize writes the class's own
 * fields first, leaving out null boxed or string values, and then lets the parent mapper append
 * its fields inside the same braces. No completion hook runs after parsing.
 */
package crush.model.data.target;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.ControlType;

import java.io.IOException;

public final class TargetControl$$JsonObjectMapper extends JsonMapper<crush.model.data.target.TargetControl> {
  /**
   * Mapper for the superclass, fetched once; it handles every field this class does not declare.
   */
  private static final JsonMapper<crush.model.data.ControlType> parentObjectMapper = LoganSquare.mapperFor(crush.model.data.ControlType.class);

  @Override
  public crush.model.data.target.TargetControl parse(JsonParser jsonParser) throws IOException {
    crush.model.data.target.TargetControl instance = new TargetControl();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(crush.model.data.target.TargetControl instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("alarmsEnabled".equals(fieldName)) {
      instance.alarmsEnabled = jsonParser.getValueAsBoolean();
    } else if ("isFleet".equals(fieldName)) {
      instance.isFleet = jsonParser.getValueAsBoolean();
    } else if ("mmsi".equals(fieldName)) {
      // The boxed mmsi and proximityGuard keep a JSON null as null instead of 0.
      instance.mmsi = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsInt();
    } else if ("nameOverride".equals(fieldName)) {
      // The null default is returned for a JSON null or a container token instead of text.
      instance.nameOverride = jsonParser.getValueAsString(null);
    } else if ("proximityGuard".equals(fieldName)) {
      // Narrowing the double to Float rounds to the nearest float, e.g. 0.1 is not stored exactly.
      instance.proximityGuard = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : new Float(jsonParser.getValueAsDouble());
    } else {
      // Each unrecognised name goes to the parent mapper, which decides whether to use or ignore
      // it.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(crush.model.data.target.TargetControl object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeBooleanField("alarmsEnabled", object.alarmsEnabled);
    jsonGenerator.writeBooleanField("isFleet", object.isFleet);
    if (object.mmsi != null) {
      jsonGenerator.writeNumberField("mmsi", object.mmsi);
    }
    // Null strings and null boxed numbers are omitted, so parsing the output yields null again.
    if (object.nameOverride != null) {
      jsonGenerator.writeStringField("nameOverride", object.nameOverride);
    }
    if (object.proximityGuard != null) {
      jsonGenerator.writeNumberField("proximityGuard", object.proximityGuard);
    }
    // Parent fields follow the class's own fields, and false stops the parent from opening a
    // second object.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
