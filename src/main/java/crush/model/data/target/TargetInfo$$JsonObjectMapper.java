/*
 * Converts TargetInfo to and from JSON. parse steps through an object's name/value pairs and hands
 * each pair to parseField, which fills the matching field. parseField sends nested objects to the
 * four extension mappers, which are fetched from LoganSquare when this class loads. serialize
 * mirrors this and writes only non-null boxed or object fields, plus positioningDevice. As a
 * result, a JSON null that is read in becomes an absent key when the object is written out again.
 */
package crush.model.data.target;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TargetInfo$$JsonObjectMapper extends JsonMapper<TargetInfo> {
  private static final JsonMapper<TargetInfo.AtoNExtension> CRUSH_MODEL_DATA_TARGET_TARGETINFO_ATONEXTENSION__JSONOBJECTMAPPER = LoganSquare.mapperFor(TargetInfo.AtoNExtension.class);
  private static final JsonMapper<TargetInfo.ClassAExtension> CRUSH_MODEL_DATA_TARGET_TARGETINFO_CLASSAEXTENSION__JSONOBJECTMAPPER = LoganSquare.mapperFor(TargetInfo.ClassAExtension.class);
  private static final JsonMapper<TargetInfo.MobExtension> CRUSH_MODEL_DATA_TARGET_TARGETINFO_MOBEXTENSION__JSONOBJECTMAPPER = LoganSquare.mapperFor(TargetInfo.MobExtension.class);
  private static final JsonMapper<TargetInfo.VesselExtension> CRUSH_MODEL_DATA_TARGET_TARGETINFO_VESSELEXTENSION__JSONOBJECTMAPPER = LoganSquare.mapperFor(TargetInfo.VesselExtension.class);

  @Override
  public TargetInfo parse(JsonParser jsonParser) throws IOException {
    TargetInfo instance = new TargetInfo();
    // A fresh parser has no current token, so it is advanced once. A parser that already sits on
    // this value, as when an enclosing mapper calls in, is left in place.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value, such as a JSON null, is skipped whole and gives null. So each
    // extension field stays null unless its key held an object.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // skipChildren acts only when the value starts an object or array. It consumes nested values
      // under keys that parseField ignores and does nothing after scalars.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(TargetInfo instance, String fieldName, JsonParser jsonParser) throws
      IOException {
    if ("aToN".equals(fieldName)) {
      instance.aToN = CRUSH_MODEL_DATA_TARGET_TARGETINFO_ATONEXTENSION__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("classA".equals(fieldName)) {
      instance.classA = CRUSH_MODEL_DATA_TARGET_TARGETINFO_CLASSAEXTENSION__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("mmsi".equals(fieldName)) {
      // getValueAsInt would turn a JSON null into 0, so this check keeps null apart from a real
      // number.
      if (jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) {
        instance.mmsi = jsonParser.getValueAsInt();
      } else {
        instance.mmsi = null;
      }
    }
    else if ("mob".equals(fieldName)) {
      instance.mob = CRUSH_MODEL_DATA_TARGET_TARGETINFO_MOBEXTENSION__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("positioningDevice".equals(fieldName)) {
      // There is no null check here, so a missing or null value leaves 0, which equals
      // POSITIONING_DEVICE_UNKNOWN.
      instance.positioningDevice = jsonParser.getValueAsInt();
    }
    else if ("vessel".equals(fieldName)) {
      instance.vessel = CRUSH_MODEL_DATA_TARGET_TARGETINFO_VESSELEXTENSION__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(TargetInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws
      IOException {
    // With false, the caller has already opened an object and only the fields are written into it.
    // Nested extensions always pass true so that they get their own braces.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.aToN != null) {
      jsonGenerator.writeFieldName("aToN");
      CRUSH_MODEL_DATA_TARGET_TARGETINFO_ATONEXTENSION__JSONOBJECTMAPPER.serialize(object.aToN, jsonGenerator, true);
    }
    if (object.classA != null) {
      jsonGenerator.writeFieldName("classA");
      CRUSH_MODEL_DATA_TARGET_TARGETINFO_CLASSAEXTENSION__JSONOBJECTMAPPER.serialize(object.classA, jsonGenerator, true);
    }
    if (object.mmsi != null) {
      jsonGenerator.writeNumberField("mmsi", object.mmsi);
    }
    if (object.mob != null) {
      jsonGenerator.writeFieldName("mob");
      CRUSH_MODEL_DATA_TARGET_TARGETINFO_MOBEXTENSION__JSONOBJECTMAPPER.serialize(object.mob, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("positioningDevice", object.positioningDevice);
    if (object.vessel != null) {
      jsonGenerator.writeFieldName("vessel");
      CRUSH_MODEL_DATA_TARGET_TARGETINFO_VESSELEXTENSION__JSONOBJECTMAPPER.serialize(object.vessel, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
