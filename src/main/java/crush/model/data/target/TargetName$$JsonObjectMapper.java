/*
 * Reads and writes TargetName as JSON, using the same field loop as the other mappers in this
 * package. It then calls onParseComplete once every field is in, so the derived targetType
 * reflects the final mmsi. serialize writes callSign, mmsi and name only when they are non-null.
 * targetType is neither read nor written, because it is recomputed on each parse.
 */
package crush.model.data.target;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TargetName$$JsonObjectMapper extends JsonMapper<TargetName> {
  @Override
  public TargetName parse(JsonParser jsonParser) throws IOException {
    TargetName instance = new TargetName();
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
    // This runs after the loop rather than inside parseField, so field order does not matter. For
    // {"name":"A","mmsi":123}, the mmsi is already known by this point. An earlier null return
    // skips this call.
    instance.onParseComplete();
    return instance;
  }

  @Override
  public void parseField(TargetName instance, String fieldName, JsonParser jsonParser) throws
      IOException {
    if ("callSign".equals(fieldName)) {
      instance.callSign = jsonParser.getValueAsString(null);
    }
    else if ("mmsi".equals(fieldName)) {
      if (jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) {
        instance.mmsi = jsonParser.getValueAsInt();
      } else {
        instance.mmsi = null;
      }
    }
    else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(TargetName object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
      throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.callSign!= null) {
      jsonGenerator.writeStringField("callSign", object.callSign);
    }
    if (object.mmsi != null) {
      jsonGenerator.writeNumberField("mmsi", object.mmsi);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
