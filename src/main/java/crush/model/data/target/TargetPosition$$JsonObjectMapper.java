/*
 * Reads and writes TargetPosition objects as JSON through a Jackson streaming parser and
 * generator. parse walks the object's fields one at a time. parseField fills the fields
 * TargetPosition declares itself, sends each nested extension object to that extension's mapper,
 * and hands every other name to the ObservedPosition mapper. After the last field, parse calls
 * onParseComplete on the new instance. serialize writes this class's fields and then has the
 * ObservedPosition mapper add its fields to the same JSON object, so inherited and own fields sit
 * at one level.
 */
package crush.model.data.target;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.ObservedPosition;

import java.io.IOException;

public final class TargetPosition$$JsonObjectMapper extends JsonMapper<TargetPosition> {
  /**
   * Looked up once when the class loads, then used both as the fallback for unknown names in
   * parseField and at the end of serialize.
   */
  private static final JsonMapper<ObservedPosition> parentObjectMapper = LoganSquare.mapperFor(ObservedPosition.class);

  private static final JsonMapper<TargetPosition.SarExtension> SAR_EXTENSION__JSONOBJECTMAPPER = LoganSquare.mapperFor(TargetPosition.SarExtension.class);

  private static final JsonMapper<TargetPosition.AtoNExtension> ATON_EXTENSION__JSONOBJECTMAPPER = LoganSquare.mapperFor(TargetPosition.AtoNExtension.class);

  private static final JsonMapper<TargetPosition.MobExtension> MOB_EXTENSION__JSONOBJECTMAPPER = LoganSquare.mapperFor(TargetPosition.MobExtension.class);

  private static final JsonMapper<TargetPosition.UnderwayExtension> UNDERWAY_EXTENSION__JSONOBJECTMAPPER = LoganSquare.mapperFor(TargetPosition.UnderwayExtension.class);

  private static final JsonMapper<TargetPosition.ClassAExtension> CLASS_AEXTENSION__JSONOBJECTMAPPER = LoganSquare.mapperFor(TargetPosition.ClassAExtension.class);

  @Override
  public TargetPosition parse(JsonParser jsonParser) throws IOException {
    TargetPosition instance = new TargetPosition();
    // A fresh parser has no current token yet, so it is first moved onto the first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a JSON null under an extension's name, is stepped
    // over and yields null instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over an object or array value that parseField left unread, for example under a name
      // nothing recognises, so the next nextToken lands on a field name. After a nested mapper has
      // read up to its END_OBJECT, this call does nothing.
      jsonParser.skipChildren();
    }
    instance.onParseComplete();
    return instance;
  }

  @Override
  public void parseField(TargetPosition instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("aton".equals(fieldName)) {
      instance.aton = ATON_EXTENSION__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("classA".equals(fieldName)) {
      instance.classA = CLASS_AEXTENSION__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("highAccuracy".equals(fieldName)) {
      instance.highAccuracy = jsonParser.getValueAsBoolean();
    } else if ("mmsi".equals(fieldName)) {
      // A JSON null keeps mmsi null rather than turning it into 0, so a missing number and a
      // present one stay distinguishable.
      instance.mmsi = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsInt();
    } else if ("mob".equals(fieldName)) {
      instance.mob = MOB_EXTENSION__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("sar".equals(fieldName)) {
      instance.sar = SAR_EXTENSION__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsInt();
    } else if ("underway".equals(fieldName)) {
      instance.underway = UNDERWAY_EXTENSION__JSONOBJECTMAPPER.parse(jsonParser);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(TargetPosition object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // false lets a caller add these fields to an object it has already opened, as this method does
    // with the ObservedPosition mapper below.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.aton != null) {
      jsonGenerator.writeFieldName("aton");
      ATON_EXTENSION__JSONOBJECTMAPPER.serialize(object.aton, jsonGenerator, true);
    }
    if (object.classA != null) {
      jsonGenerator.writeFieldName("classA");
      CLASS_AEXTENSION__JSONOBJECTMAPPER.serialize(object.classA, jsonGenerator, true);
    }
    // highAccuracy and type are always written, as false and 0 if never set, while each null
    // extension and a null mmsi are left out.
    jsonGenerator.writeBooleanField("highAccuracy", object.highAccuracy);
    if (object.mmsi != null) {
      jsonGenerator.writeNumberField("mmsi", object.mmsi);
    }
    if (object.mob != null) {
      jsonGenerator.writeFieldName("mob");
      MOB_EXTENSION__JSONOBJECTMAPPER.serialize(object.mob, jsonGenerator, true);
    }
    if (object.sar != null) {
      jsonGenerator.writeFieldName("sar");
      SAR_EXTENSION__JSONOBJECTMAPPER.serialize(object.sar, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("type", object.type);
    if (object.underway != null) {
      jsonGenerator.writeFieldName("underway");
      UNDERWAY_EXTENSION__JSONOBJECTMAPPER.serialize(object.underway, jsonGenerator, true);
    }
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
