/*
 * Converts a MobExtension to and from a JSON object whose only field is fromVesselPosition. parse
 * moves onto the object if needed, returns null for any non-object value and reads fields up to
 * the closing brace. serialize always writes the flag, and adds braces only when writeStartAndEnd
 * is true.
 */
package crush.model.data.target;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TargetPosition$MobExtension$$JsonObjectMapper extends JsonMapper<TargetPosition.MobExtension> {
  @Override
  public TargetPosition.MobExtension parse(JsonParser jsonParser) throws IOException {
    TargetPosition.MobExtension instance = new TargetPosition.MobExtension();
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
  public void parseField(TargetPosition.MobExtension instance, String fieldName,
      JsonParser jsonParser) throws IOException {
    // Other field names are ignored, and a missing fromVesselPosition leaves the flag at its
    // default of false.
    if ("fromVesselPosition".equals(fieldName)) {
      instance.fromVesselPosition = jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(TargetPosition.MobExtension object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // No completion step runs for this type, so the value written is exactly the value that was
    // read.
    jsonGenerator.writeBooleanField("fromVesselPosition", object.fromVesselPosition);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
