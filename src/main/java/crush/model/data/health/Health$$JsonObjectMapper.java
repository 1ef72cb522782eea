/*
 * Maps a Health to and from JSON, carrying only deviceStatus; every other key is skipped on parse,
 * and no other field is written.
 */
package crush.model.data.health;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Health$$JsonObjectMapper extends JsonMapper<Health> {
  @Override
  public Health parse(JsonParser jsonParser) throws IOException {
    Health instance = new Health();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Null or any other non-object input yields null.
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
  public void parseField(Health instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("deviceStatus".equals(fieldName)) {
      // A value that cannot be read as an int gives 0, which matches none of the STATUS values 1
      // to 5.
      instance.deviceStatus = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(Health object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Always written, so a Health with no status set is output as 0.
    jsonGenerator.writeNumberField("deviceStatus", object.deviceStatus);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
