/*
 * Converts NMEA0183Control objects to and from JSON. It reads and writes five echo flags and the
 * input and output baud rates. Every other key goes to the ControlType mapper, which also writes
 * the inherited fields into the same object during serialize.
 */
package crush.model.data.device;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.ControlType;

import java.io.IOException;

public final class NMEA0183Control$$JsonObjectMapper extends JsonMapper<NMEA0183Control> {
    /**
     * The ControlType mapper, looked up once, handles the inherited fields of the same object.
     */
    private static final JsonMapper<ControlType> parentObjectMapper = LoganSquare.mapperFor(ControlType.class);

    public NMEA0183Control parse(JsonParser jp) throws IOException {
        NMEA0183Control object = new NMEA0183Control();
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
            // Skips any nested value under a key that no mapper consumed, so the next token is the
            // next key.
            jp.skipChildren();
        }
        return object;
    }

    public void parseField(NMEA0183Control object, String fieldName, JsonParser jp) throws IOException {
        if ("echoAIS".equals(fieldName)) {
            object.echoAIS = jp.getValueAsBoolean();
        } else if ("echoGPS".equals(fieldName)) {
            object.echoGPS = jp.getValueAsBoolean();
        } else if ("echoN2K".equals(fieldName)) {
            object.echoN2K = jp.getValueAsBoolean();
        } else if ("echoNMEA".equals(fieldName)) {
            object.echoNMEA = jp.getValueAsBoolean();
        } else if ("echoVDO".equals(fieldName)) {
            object.echoVDO = jp.getValueAsBoolean();
        } else if ("inBaud".equals(fieldName)) {
            // Baud rates are copied as plain ints; nothing here checks them against BAUD_RATES.
            object.inBaud = jp.getValueAsInt();
        } else if ("outBaud".equals(fieldName)) {
            object.outBaud = jp.getValueAsInt();
        } else {
        	// The parent mapper gets every unmatched key, so inherited control fields are read
        	// from the same JSON object.
        	parentObjectMapper.parseField(object, fieldName, jp);
        }
    }

    public void serialize(NMEA0183Control object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        jgen.writeBooleanField("echoAIS", object.echoAIS);
        jgen.writeBooleanField("echoGPS", object.echoGPS);
        jgen.writeBooleanField("echoN2K", object.echoN2K);
        jgen.writeBooleanField("echoNMEA", object.echoNMEA);
        jgen.writeBooleanField("echoVDO", object.echoVDO);
        jgen.writeNumberField("inBaud", object.inBaud);
        jgen.writeNumberField("outBaud", object.outBaud);
       	// With false, the parent writes only its fields inside the object opened above, so the
       	// output stays one flat object.
       	parentObjectMapper.serialize(object, jgen, false);
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}
