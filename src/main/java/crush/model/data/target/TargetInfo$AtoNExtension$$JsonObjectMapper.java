/*
 * Reads and writes TargetInfo.AtoNExtension as a JSON object, using the same name/value loop as
 * the TargetInfo mapper. The nested dimension goes to a TargetDimension mapper obtained from
 * LoganSquare. The booleans and type are primitives, so serialize always writes them, while
 * dimension appears only when it is non-null.
 */
package crush.model.data.target;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TargetInfo$AtoNExtension$$JsonObjectMapper extends JsonMapper<TargetInfo.AtoNExtension> {
  private static final JsonMapper<TargetDimension> CRUSH_MODEL_DATA_TARGET_TARGETDIMENSION__JSONOBJECTMAPPER = LoganSquare.mapperFor(TargetDimension.class);

  @Override
  public TargetInfo.AtoNExtension parse(JsonParser jsonParser) throws IOException {
    TargetInfo.AtoNExtension instance = new TargetInfo.AtoNExtension();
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
  public void parseField(TargetInfo.AtoNExtension instance, String fieldName, JsonParser jsonParser) throws
      IOException {
    if ("assignedMode".equals(fieldName)) {
      // getValueAsBoolean gives false for a JSON null or for a value it cannot read as a boolean.
      // A missing key leaves the default false, so after parsing, an absent flag and a false flag
      // look the same.
      instance.assignedMode = jsonParser.getValueAsBoolean();
    }
    else if ("dimension".equals(fieldName)) {
      instance.dimension = CRUSH_MODEL_DATA_TARGET_TARGETDIMENSION__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("raimInUse".equals(fieldName)) {
      instance.raimInUse = jsonParser.getValueAsBoolean();
    }
    else if ("type".equals(fieldName)) {
      // Expected to be one of the TYPE_ constants, 0 to 31. A null or unreadable value becomes 0,
      // which is TYPE_UNSPECIFIED, and no range check is made.
      instance.type = jsonParser.getValueAsInt();
    }
    else if ("virtual".equals(fieldName)) {
      instance.virtual = jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(TargetInfo.AtoNExtension object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws
      IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeBooleanField("assignedMode", object.assignedMode);
    if (object.dimension != null) {
      jsonGenerator.writeFieldName("dimension");
      CRUSH_MODEL_DATA_TARGET_TARGETDIMENSION__JSONOBJECTMAPPER.serialize(object.dimension, jsonGenerator, true);
    }
    jsonGenerator.writeBooleanField("raimInUse", object.raimInUse);
    jsonGenerator.writeNumberField("type", object.type);
    jsonGenerator.writeBooleanField("virtual", object.virtual);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
