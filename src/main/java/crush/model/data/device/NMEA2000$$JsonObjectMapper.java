/*
 * Converts NMEA2000 bus status between JSON and NMEA2000 objects. The three int fields address,
 * busState and productCode are read and written by name. Unknown keys are ignored, and all three
 * fields are always written.
 */
package crush.model.data.device;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class NMEA2000$$JsonObjectMapper extends JsonMapper<NMEA2000> {

    public NMEA2000 parse(JsonParser jp) throws IOException {
        NMEA2000 object = new NMEA2000();
        if (jp.getCurrentToken() == null) {
            jp.nextToken();
        }
        // A non-object value is skipped and parse returns null.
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

    public void parseField(NMEA2000 object, String fieldName, JsonParser jp) throws IOException {
        if ("address".equals(fieldName)) {
            object.address = jp.getValueAsInt();
        } else if ("busState".equals(fieldName)) {
            // Stored as a raw int; the parser does not limit it to the BUS_STATE constants, so an
            // unlisted number such as 5 is kept as it is.
            object.busState = jp.getValueAsInt();
        } else if ("productCode".equals(fieldName)) {
            object.productCode = jp.getValueAsInt();
        }
    }

    public void serialize(NMEA2000 object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        jgen.writeNumberField("address", object.address);
        jgen.writeNumberField("busState", object.busState);
        jgen.writeNumberField("productCode", object.productCode);
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}
