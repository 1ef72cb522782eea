/*
 * Converts NMEA2000Control objects to and from JSON. The four int settings are handled here, and
 * any other key goes to the ControlType mapper. serialize writes these four numbers first, then
 * lets the parent add its fields inside the same object.
 */
package crush.model.data.device;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.ControlType;

import java.io.IOException;

public final class NMEA2000Control$$JsonObjectMapper extends JsonMapper<NMEA2000Control> {
    /**
     * The ControlType mapper, looked up once, covers the inherited fields.
     */
    private static final JsonMapper<ControlType> parentObjectMapper = LoganSquare.mapperFor(ControlType.class);

    public NMEA2000Control parse(JsonParser jp) throws IOException {
        NMEA2000Control object = new NMEA2000Control();
        if (jp.getCurrentToken() == null) {
            jp.nextToken();
        }
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            jp.skipChildren();
            return null;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            parseField(object, fieldName, jp);
            jp.skipChildren();
        }
        return object;
    }

    public void parseField(NMEA2000Control object, String fieldName, JsonParser jp) throws IOException {
        if ("cogRate".equals(fieldName)) {
            object.cogRate = jp.getValueAsInt();
        } else
        	if ("deviceInstance".equals(fieldName)) {
            object.deviceInstance = jp.getValueAsInt();
        } else if ("positionRate".equals(fieldName)) {
            object.positionRate = jp.getValueAsInt();
        } else if ("systemInstance".equals(fieldName)) {
            object.systemInstance = jp.getValueAsInt();
        } else {
        	// Unmatched keys fall through to the parent, so inherited fields are parsed from the
        	// same JSON object.
        	parentObjectMapper.parseField(object, fieldName, jp);
        }
    }

    public void serialize(NMEA2000Control object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        jgen.writeNumberField("cogRate", object.cogRate);
        jgen.writeNumberField("deviceInstance", object.deviceInstance);
        jgen.writeNumberField("positionRate", object.positionRate);
        jgen.writeNumberField("systemInstance", object.systemInstance);
        // false stops the parent from opening a second object, so its fields join this one before
        // writeEndObject closes it.
        parentObjectMapper.serialize(object, jgen, false);
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}
