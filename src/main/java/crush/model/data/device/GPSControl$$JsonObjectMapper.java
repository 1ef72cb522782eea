/*
 * Converts GPSControl objects to and from JSON. The three GPS flags are handled here, and every
 * other key goes to the ControlType mapper, so one flat JSON object carries both the subclass and
 * the inherited fields. Parsing and writing both follow that split: own keys first, then the
 * parent's.
 */
package crush.model.data.device;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.ControlType;

import java.io.IOException;

public final class GPSControl$$JsonObjectMapper extends JsonMapper<GPSControl> {
    /**
     * The ControlType mapper, looked up once, reads and writes the inherited fields on the same
     * object.
     */
    private static final JsonMapper<ControlType> parentObjectMapper = LoganSquare.mapperFor(ControlType.class);

    public GPSControl parse(JsonParser jp) throws IOException {
        GPSControl object = new GPSControl();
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
            // Skips any object or array value that neither this mapper nor the parent consumed,
            // keeping the loop aligned on keys.
            jp.skipChildren();
        }
        return object;
    }

    public void parseField(GPSControl object, String fieldName, JsonParser jp) throws IOException {
        if ("gpsFastUpdate".equals(fieldName)) {
            object.gpsFastUpdate = jp.getValueAsBoolean();
        } else if ("gpsSBAS".equals(fieldName)) {
            object.gpsSBAS = jp.getValueAsBoolean();
        } else if ("gpsSmooth".equals(fieldName)) {
            object.gpsSmooth = jp.getValueAsBoolean();
        } else {
            // Keys that are not GPS flags are passed to the parent, so inherited fields are read
            // from the same JSON object and nothing is lost.
            parentObjectMapper.parseField(object, fieldName, jp);
        }
    }

    public void serialize(GPSControl object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        jgen.writeBooleanField("gpsFastUpdate", object.gpsFastUpdate);
        jgen.writeBooleanField("gpsSBAS", object.gpsSBAS);
        jgen.writeBooleanField("gpsSmooth", object.gpsSmooth);
        // Passing false makes the parent add its fields to this open object without opening or
        // closing its own; it has to run before writeEndObject.
        parentObjectMapper.serialize(object, jgen, false);
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}
