/*
 * Converts a Transponder.Channel to and from JSON with the same key-by-key loop as the Transponder
 * mapper, which calls parse once per element of its channels array. Keys it does not know are
 * ignored, and any nested value under them is skipped whole.
 */
package crush.model.data.device;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Transponder$Channel$$JsonObjectMapper extends JsonMapper<Transponder.Channel> {
  @Override
  public Transponder.Channel parse(JsonParser jsonParser) throws IOException {
    Transponder.Channel instance = new Transponder.Channel();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input gives null, and the Transponder mapper stores that null in its channel
    // list.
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
  public void parseField(Transponder.Channel instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("frequency".equals(fieldName)) {
      // Read as a double and narrowed to float, so precision beyond float is lost; a non-numeric
      // value gives 0.
      instance.frequency = (float) jsonParser.getValueAsDouble();
    } else if ("mode".equals(fieldName)) {
      // JSON null or a non-scalar value gives null; numbers and booleans become their text.
      instance.mode = jsonParser.getValueAsString(null);
    } else if ("rssi".equals(fieldName)) {
      instance.rssi = jsonParser.getValueAsInt();
    } else if ("rxCount".equals(fieldName)) {
      instance.rxCount = jsonParser.getValueAsInt();
    } else if ("txCount".equals(fieldName)) {
      instance.txCount = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(Transponder.Channel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("frequency", object.frequency);
    // Only a null mode omits its key; the numeric fields are always written, so a key absent on
    // input comes back out as 0.
    String lmode = object.mode;
    if (lmode != null) {
      jsonGenerator.writeStringField("mode", lmode);
    }
    jsonGenerator.writeNumberField("rssi", object.rssi);
    jsonGenerator.writeNumberField("rxCount", object.rxCount);
    jsonGenerator.writeNumberField("txCount", object.txCount);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
