/*
 * Converts a ClassAExtension to and from JSON with navStatus, rot and specialManeuver. Unlike the
 * AtoN and Mob mappers, parse calls onParseComplete once the object is read. That step turns the
 * sentinel left in rot by a missing field into hasRot false and rot 0.
 */
package crush.model.data.target;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TargetPosition$ClassAExtension$$JsonObjectMapper extends JsonMapper<TargetPosition.ClassAExtension> {
  @Override
  public TargetPosition.ClassAExtension parse(JsonParser jsonParser) throws IOException {
    TargetPosition.ClassAExtension instance = new TargetPosition.ClassAExtension();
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
    instance.onParseComplete();
    return instance;
  }

  @Override
  public void parseField(TargetPosition.ClassAExtension instance, String fieldName,
      JsonParser jsonParser) throws IOException {
    if ("navStatus".equals(fieldName)) {
      instance.navStatus = jsonParser.getValueAsInt();
    } else if ("rot".equals(fieldName)) {
      // rot is read as a double and narrowed to float, so 2.5 becomes 2.5f. An input of exactly
      // -1000 equals the sentinel and is treated as absent.
      instance.rot = (float)jsonParser.getValueAsDouble();
    } else if ("specialManeuver".equals(fieldName)) {
      instance.specialManeuver = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(TargetPosition.ClassAExtension object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("navStatus", object.navStatus);
    // hasRot is not written, so a ClassAExtension that was parsed without rot is written out with
    // rot 0.
    jsonGenerator.writeNumberField("rot", object.rot);
    jsonGenerator.writeNumberField("specialManeuver", object.specialManeuver);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
