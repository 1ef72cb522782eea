/*
 * Converts HeartBeat objects to and from JSON. The JSON key "time" maps to the field
 * deviceTimeMillis, and simulation is optional both ways. Any other key is ignored.
 */
package crush.model.data.device;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class HeartBeat$$JsonObjectMapper extends JsonMapper<HeartBeat> {

    public HeartBeat parse(JsonParser jp) throws IOException {
        HeartBeat object = new HeartBeat();
        if (jp.getCurrentToken() == null) {
            jp.nextToken();
        }
        // A non-object value gives null rather than an empty HeartBeat.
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

    public void parseField(HeartBeat object, String fieldName, JsonParser jp) throws IOException {
        if ("time".equals(fieldName)) {
            // Read as a long, so millisecond values larger than the int range fit.
            object.deviceTimeMillis = jp.getValueAsLong();
        } else if ("simulation".equals(fieldName)) {
        	// A JSON null, or any value that is not a scalar, gives null here through the default
        	// argument.
        	object.simulation = jp.getValueAsString(null);
        }
    }

    public void serialize(HeartBeat object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        jgen.writeNumberField("time", object.deviceTimeMillis);
        // When simulation is null the key is left out, while time is always written.
        if (object.simulation != null) {
        	jgen.writeStringField("simulation", object.simulation);
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}
