/*
 * Reads and writes TargetInfo.ClassAExtension. All four of its fields are Strings or boxed
 * numbers, so serialize skips each null one, and an instance with nothing set writes as {}. parse
 * follows the shared pattern: it advances to the object, loops over name/value pairs, hands each
 * pair to parseField, and skips whatever parseField leaves.
 */
package crush.model.data.target;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TargetInfo$ClassAExtension$$JsonObjectMapper extends JsonMapper<TargetInfo.ClassAExtension> {
  @Override
  public TargetInfo.ClassAExtension parse(JsonParser jsonParser) throws IOException {
    TargetInfo.ClassAExtension instance = new TargetInfo.ClassAExtension();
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
  public void parseField(TargetInfo.ClassAExtension instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("voyageDestination".equals(fieldName)) {
      // getValueAsString(null) returns null for a JSON null. A numeric value comes back as its
      // text, so 42 becomes "42".
      instance.voyageDestination = jsonParser.getValueAsString(null);
    }
    else if ("voyageDraft".equals(fieldName)) {
      if (jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) {
        // The value is read as a double and narrowed to float, so 7.3 is stored as the nearest
        // float rather than exactly. The VALUE_NULL check keeps a JSON null as null instead of 0.
        instance.voyageDraft = (float) jsonParser.getValueAsDouble();
      } else {
        instance.voyageDraft = null;
      }
    }
    else if ("voyageETA".equals(fieldName)) {
      instance.voyageETA = jsonParser.getValueAsString(null);
    }
    else if ("voyageIMO".equals(fieldName)) {
      instance.voyageIMO = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(TargetInfo.ClassAExtension object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.voyageDestination != null) {
      jsonGenerator.writeStringField("voyageDestination", object.voyageDestination);
    }
    if (object.voyageDraft != null) {
      jsonGenerator.writeNumberField("voyageDraft", object.voyageDraft);
    }
    if (object.voyageETA != null) {
      jsonGenerator.writeStringField("voyageETA", object.voyageETA);
    }
    if (object.voyageIMO != null) {
      jsonGenerator.writeStringField("voyageIMO", object.voyageIMO);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
