/*
 * Maps VesselSize to and from a JSON object with four numeric keys: a, b, c and d. parse requires
 * the current token, or the next one, to start an object. For each field it advances to the value
 * and lets parseField store it as a float. Unknown keys are ignored, and any nested value they
 * hold is skipped. serialize always writes all four numbers, so a freshly constructed size writes
 * four zeros.
 */
package crush.model.data.vessel;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class VesselControl$VesselSize$$JsonObjectMapper extends JsonMapper<VesselControl.VesselSize> {

  @Override
  public VesselControl.VesselSize parse(JsonParser jsonParser) throws IOException {
    VesselControl.VesselSize instance = new VesselControl.VesselSize();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A scalar or null token here returns null, which VesselControl's mapper stores as a null
    // size.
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
  public void parseField(VesselControl.VesselSize instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("a".equals(fieldName)) {
      // Each value is read as a double and narrowed to float; a value Jackson can't convert gives
      // its default of 0.0.
      instance.a = (float) jsonParser.getValueAsDouble();
    } else if ("b".equals(fieldName)) {
      instance.b = (float) jsonParser.getValueAsDouble();
    } else if ("c".equals(fieldName)) {
      instance.c = (float) jsonParser.getValueAsDouble();
    } else if ("d".equals(fieldName)) {
      instance.d = (float) jsonParser.getValueAsDouble();
    }
  }

  @Override
  public void serialize(VesselControl.VesselSize object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
      // No null checks are needed because the four fields are primitives.
      jsonGenerator.writeNumberField("a", object.a);
      jsonGenerator.writeNumberField("b", object.b);
      jsonGenerator.writeNumberField("c", object.c);
      jsonGenerator.writeNumberField("d", object.d);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
