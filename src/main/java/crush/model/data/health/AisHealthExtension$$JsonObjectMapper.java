/*
 * Maps an AisHealthExtension to and from JSON without carrying any of its fields. parse still
 * walks and skips every key of the object, so the parser ends on its closing brace, and returns an
 * instance holding default values. serialize writes an empty object, or nothing at all when
 * writeStartAndEnd is false.
 */
package crush.model.data.health;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class AisHealthExtension$$JsonObjectMapper extends JsonMapper<AisHealthExtension> {
  @Override
  public AisHealthExtension parse(JsonParser jsonParser) throws IOException {
    AisHealthExtension instance = new AisHealthExtension();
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

  /**
   * Every key lands here and is left unread; parse's skipChildren then passes over any nested
   * object or array.
   */
  @Override
  public void parseField(AisHealthExtension instance, String fieldName, JsonParser jsonParser) throws IOException {

  }

  @Override
  public void serialize(AisHealthExtension object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
