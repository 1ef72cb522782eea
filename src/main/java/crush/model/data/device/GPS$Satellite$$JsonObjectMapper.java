/*
 * Converts a single satellite entry between a JSON object and a GPS.Satellite. It is called by the
 * GPS mapper for each element of satsInView, and it can also be used on its own. Unknown keys are
 * ignored, and all four fields are always written.
 */
package crush.model.data.device;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class GPS$Satellite$$JsonObjectMapper extends JsonMapper<GPS.Satellite> {

    public GPS.Satellite parse(JsonParser jp) throws IOException {
        GPS.Satellite object = new GPS.Satellite();
        if (jp.getCurrentToken() == null) {
            jp.nextToken();
        }
        // A non-object value is skipped and null is returned, which leaves a null entry in the
        // caller's satellite array.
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

    public void parseField(GPS.Satellite object, String fieldName, JsonParser jp) throws IOException {
        if ("azimuth".equals(fieldName)) {
            object.azimuth = jp.getValueAsInt();
        } else if ("elevation".equals(fieldName)) {
            object.elevation = jp.getValueAsInt();
        } else if ("id".equals(fieldName)) {
            object.id = jp.getValueAsInt();
        } else if ("snr".equals(fieldName)) {
            // snr is read as a double and narrowed to float, while the other three fields are read
            // as ints.
            object.snr = (float) jp.getValueAsDouble();
        }
    }

    public void serialize(GPS.Satellite object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        jgen.writeNumberField("azimuth", object.azimuth);
        jgen.writeNumberField("elevation", object.elevation);
        jgen.writeNumberField("id", object.id);
        jgen.writeNumberField("snr", object.snr);
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}
