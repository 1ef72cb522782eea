/*
 * Converts an Active to and from a JSON object whose only field is the number
 * dispatchPeriodMillis, using a Jackson streaming parser and generator.
 */
package crush.wear;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Active$$JsonObjectMapper extends JsonMapper<Active> {
  @Override
  public Active parse(JsonParser jsonParser) throws IOException {
    Active instance = new Active();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a field name, moves to its value and hands it to parseField; skipChildren
    // then steps over any nested object or array left unread, so an unknown {"x":{"y":1}} is
    // skipped whole.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Active instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("dispatchPeriodMillis".equals(fieldName)) {
      instance.dispatchPeriodMillis = jsonParser.getValueAsLong();
    }
  }

  @Override
  public void serialize(Active object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false writes only the field, for a caller that has already opened the enclosing
    // object.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("dispatchPeriodMillis", object.dispatchPeriodMillis);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
