/*
 * Reads and writes VesselControl as JSON. parse loops over the object's fields and passes each one
 * to parseField. parseField fills callSign, mmsi, name and type itself, sends size to the nested
 * VesselSize mapper, and gives any other key to the ControlType mapper so inherited fields are
 * filled as well. serialize writes this class's fields and then the ControlType fields inside the
 * same pair of braces.
 */
package crush.model.data.vessel;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.ControlType;

import java.io.IOException;

public final class VesselControl$$JsonObjectMapper extends JsonMapper<VesselControl> {
  /**
   * Mapper for the ControlType superclass, looked up once per class; it handles keys this class
   * doesn't know and writes the inherited fields.
   */
  private static final JsonMapper<ControlType> parentObjectMapper = LoganSquare.mapperFor(ControlType.class);
  private static final JsonMapper<VesselControl.VesselSize> vesselSizeMapper = LoganSquare.mapperFor(VesselControl.VesselSize.class);

  @Override
  public VesselControl parse(JsonParser jsonParser) throws IOException {
    VesselControl instance = new VesselControl();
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
  public void parseField(VesselControl instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("callSign".equals(fieldName)) {
      instance.callSign = jsonParser.getValueAsString(null);
    } else if ("mmsi".equals(fieldName)) {
      instance.mmsi = jsonParser.getValueAsInt();
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("size".equals(fieldName)) {
      // The nested parse starts at the value's START_OBJECT and consumes through its END_OBJECT; a
      // non-object value leaves size null.
      instance.size = vesselSizeMapper.parse(jsonParser);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsInt();
    } else {
      // Unknown keys fall through to the superclass mapper instead of being dropped here.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(VesselControl object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null strings are left out rather than written as JSON null; on parse, an absent key leaves
    // the field null.
    if (object.callSign != null) {
      jsonGenerator.writeStringField("callSign", object.callSign);
    }
      jsonGenerator.writeNumberField("mmsi", object.mmsi);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.size != null) {
      jsonGenerator.writeFieldName("size");
      // true here because size needs its own braces, unlike the parent call below.
      vesselSizeMapper.serialize(object.size, jsonGenerator, true);
    }
      jsonGenerator.writeNumberField("type", object.type);
      // false so ControlType's fields land in the object opened above and not in a separate nested
      // object.
      parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
