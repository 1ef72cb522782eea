/*
 * Reads and writes the alarm thresholds of one collision criteria as a flat JSON object.
 * parseField decodes each of its ten own keys with Jackson's lenient getValueAs calls and passes
 * any other key to the ControlType mapper. serialize writes the same keys, then lets the
 * ControlType mapper add its fields to the same object. Unlike the position mappers, parse runs no
 * completion hook, so keys absent from the JSON leave their Java defaults of false, zero or null.
 */
package crush.model.data.profiles;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.ControlType;

import java.io.IOException;

public final class AlarmCriteriaControl$$JsonObjectMapper extends JsonMapper<AlarmCriteriaControl> {
  private static final JsonMapper<ControlType> parentObjectMapper = LoganSquare.mapperFor(ControlType.class);

  @Override
  public AlarmCriteriaControl parse(JsonParser jsonParser) throws IOException {
    AlarmCriteriaControl instance = new AlarmCriteriaControl();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A non-object value, JSON null included, is skipped and gives null rather than an empty
      // control.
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
  public void parseField(AlarmCriteriaControl instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("cpa".equals(fieldName)) {
      // Read as double, then narrowed to float. The getValueAs calls return the default 0 or false
      // instead of throwing when the token can't be converted, such as an object or JSON null.
      instance.cpa = (float) jsonParser.getValueAsDouble();
    } else if ("criteriaName".equals(fieldName)) {
      // A JSON null gives null, while other scalars such as numbers come back as their text.
      instance.criteriaName = jsonParser.getValueAsString(null);
    } else if ("ignoreCpa".equals(fieldName)) {
      instance.ignoreCpa = jsonParser.getValueAsBoolean();
    } else if ("ignoreRange".equals(fieldName)) {
      instance.ignoreRange = jsonParser.getValueAsBoolean();
    } else if ("ignoreSpeed".equals(fieldName)) {
      instance.ignoreSpeed = jsonParser.getValueAsBoolean();
    } else if ("ignoreTcpa".equals(fieldName)) {
      instance.ignoreTcpa = jsonParser.getValueAsBoolean();
    } else if ("profileName".equals(fieldName)) {
      instance.profileName = jsonParser.getValueAsString(null);
    } else if ("range".equals(fieldName)) {
      instance.range = (float) jsonParser.getValueAsDouble();
    } else if ("speed".equals(fieldName)) {
      instance.speed = (float) jsonParser.getValueAsDouble();
    } else if ("tcpa".equals(fieldName)) {
      // tcpa is read as an int, so a fractional 90.5 is truncated to 90.
      instance.tcpa = jsonParser.getValueAsInt();
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(AlarmCriteriaControl object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Every number and flag is always written, including defaults, so a re-parse restores the same
    // values. A null name is left out.
    jsonGenerator.writeNumberField("cpa", object.cpa);
    if (object.criteriaName != null) {
      jsonGenerator.writeStringField("criteriaName", object.criteriaName);
    }
    jsonGenerator.writeBooleanField("ignoreCpa", object.ignoreCpa);
    jsonGenerator.writeBooleanField("ignoreRange", object.ignoreRange);
    jsonGenerator.writeBooleanField("ignoreSpeed", object.ignoreSpeed);
    jsonGenerator.writeBooleanField("ignoreTcpa", object.ignoreTcpa);
    if (object.profileName != null) {
      jsonGenerator.writeStringField("profileName", object.profileName);
    }
    jsonGenerator.writeNumberField("range", object.range);
    jsonGenerator.writeNumberField("speed", object.speed);
    jsonGenerator.writeNumberField("tcpa", object.tcpa);
    // Passing false writes the ControlType fields into this same object instead of nesting them.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
