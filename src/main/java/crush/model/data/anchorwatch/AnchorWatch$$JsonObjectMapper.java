/*
 * Maps an AnchorWatch to and from JSON using only the outOfBounds flag; anchorPreviousPositions is
 * never read or written, and no parent mapper is consulted. parse steps through the object's
 * fields and hands each to parseField, which ignores every name but outOfBounds.
 */
package crush.model.data.anchorwatch;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class AnchorWatch$$JsonObjectMapper extends JsonMapper<AnchorWatch> {
  @Override
  public AnchorWatch parse(JsonParser jsonParser) throws IOException {
    AnchorWatch instance = new AnchorWatch();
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
      // An unknown field whose value is an array or object is skipped whole here, so the loop
      // stays on field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(AnchorWatch instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("outOfBounds".equals(fieldName)) {
      instance.outOfBounds = jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(AnchorWatch object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Always written, so a default instance serializes as {"outOfBounds":false}.
    jsonGenerator.writeBooleanField("outOfBounds", object.outOfBounds);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
