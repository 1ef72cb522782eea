/*
 * Maps an AnchorWatchControl to and from JSON. It handles alarmRadius, alarmsEnabled,
 * anchorPosition and setAnchor itself and passes other fields to the ControlType mapper.
 * anchorPosition is a nested object that the VesselPosition mapper reads and writes. parse loops
 * over fields through parseField, and serialize writes the four own fields, then the parent's
 * fields into the same object.
 */
package crush.model.data.anchorwatch;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.ControlType;
import crush.model.data.position.VesselPosition;

import java.io.IOException;

public final class AnchorWatchControl$$JsonObjectMapper extends JsonMapper<AnchorWatchControl> {
  private static final JsonMapper<ControlType> parentObjectMapper = LoganSquare.mapperFor(ControlType.class);

  private static final JsonMapper<VesselPosition> vesselPositionObjectMapper = LoganSquare.mapperFor(VesselPosition.class);

  @Override
  public AnchorWatchControl parse(JsonParser jsonParser) throws IOException {
    AnchorWatchControl instance = new AnchorWatchControl();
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
  public void parseField(AnchorWatchControl instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("alarmRadius".equals(fieldName)) {
      // The number is read as a double and narrowed to float, so 2.5 stays exact but 0.1 keeps
      // only float precision.
      instance.alarmRadius = (float) jsonParser.getValueAsDouble();
    } else if ("alarmsEnabled".equals(fieldName)) {
      instance.alarmsEnabled = jsonParser.getValueAsBoolean();
    } else if ("anchorPosition".equals(fieldName)) {
      // A JSON null here makes the nested parse return null, which leaves anchorPosition null. A
      // nested object is read through its END_OBJECT, so the outer skipChildren then does nothing.
      instance.anchorPosition = vesselPositionObjectMapper.parse(jsonParser);
    } else if ("setAnchor".equals(fieldName)) {
      instance.setAnchor = jsonParser.getValueAsBoolean();
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(AnchorWatchControl object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("alarmRadius", object.alarmRadius);
    jsonGenerator.writeBooleanField("alarmsEnabled", object.alarmsEnabled);
    // A null anchorPosition omits the field entirely rather than writing null. The nested mapper
    // gets true so that it opens and closes its own object.
    if (object.anchorPosition != null) {
      jsonGenerator.writeFieldName("anchorPosition");
      vesselPositionObjectMapper.serialize(object.anchorPosition, jsonGenerator, true);
    }
    jsonGenerator.writeBooleanField("setAnchor", object.setAnchor);
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
