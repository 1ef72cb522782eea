/*
 * Converts an AtoNExtension to and from a flat JSON object holding fixType and offPosition. parse
 * reads fields up to the closing brace and sets the two it knows. serialize always writes both, so
 * an object written here reads back with the same values.
 */
package crush.model.data.target;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TargetPosition$AtoNExtension$$JsonObjectMapper extends JsonMapper<TargetPosition.AtoNExtension> {
  @Override
  public TargetPosition.AtoNExtension parse(JsonParser jsonParser) throws IOException {
    TargetPosition.AtoNExtension instance = new TargetPosition.AtoNExtension();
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
  public void parseField(TargetPosition.AtoNExtension instance, String fieldName,
      JsonParser jsonParser) throws IOException {
    // Other names are ignored, and the skipChildren call in parse steps over any nested value
    // under them.
    if ("fixType".equals(fieldName)) {
      // getValueAsInt gives 0 for a value it cannot convert, the same as FIX_TYPE_UNKNOWN, and a
      // missing fixType also stays 0.
      instance.fixType = jsonParser.getValueAsInt();
    } else if ("offPosition".equals(fieldName)) {
      instance.offPosition = jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(TargetPosition.AtoNExtension object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("fixType", object.fixType);
    jsonGenerator.writeBooleanField("offPosition", object.offPosition);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
