/*
 * Reads and writes TargetInfo.VesselExtension with the shared parse loop. The nested dimension
 * goes to a TargetDimension mapper from LoganSquare, and type is read as an int. Only dimension
 * and type are read or written. serialize always emits type and emits dimension only when it is
 * non-null.
 */
package crush.model.data.target;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TargetInfo$VesselExtension$$JsonObjectMapper extends JsonMapper<TargetInfo.VesselExtension> {
  private static final JsonMapper<TargetDimension> CRUSH_MODEL_DATA_TARGET_TARGETDIMENSION__JSONOBJECTMAPPER = LoganSquare.mapperFor(TargetDimension.class);

  @Override
  public TargetInfo.VesselExtension parse(JsonParser jsonParser) throws IOException {
    TargetInfo.VesselExtension instance = new TargetInfo.VesselExtension();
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
  public void parseField(TargetInfo.VesselExtension instance, String fieldName, JsonParser jsonParser) throws
      IOException {
    if ("dimension".equals(fieldName)) {
      instance.dimension = CRUSH_MODEL_DATA_TARGET_TARGETDIMENSION__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("type".equals(fieldName)) {
      // A null or unreadable type becomes 0 through getValueAsInt.
      instance.type = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(TargetInfo.VesselExtension object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.dimension != null) {
      jsonGenerator.writeFieldName("dimension");
      CRUSH_MODEL_DATA_TARGET_TARGETDIMENSION__JSONOBJECTMAPPER.serialize(object.dimension, jsonGenerator, true);
    }
    // type is a primitive, so 0 is written even when the parsed input had no type key.
    jsonGenerator.writeNumberField("type", object.type);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
