/*
 * Converts a Simulations object, which holds the current simulation name and a list of simulation
 * names, to and from JSON. parse reads one object, passes each key to parseField and ignores
 * unknown keys. serialize leaves out a null name, a null list and null entries within the list.
 */
package crush.model.data.device;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class Simulations$$JsonObjectMapper extends JsonMapper<Simulations> {

    public Simulations parse(JsonParser jp) throws IOException {
        Simulations object = new Simulations();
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

    public void parseField(Simulations object, String fieldName, JsonParser jp) throws IOException {
        if ("currentSimulation".equals(fieldName)) {
            // The default argument turns a JSON null into a null field.
            object.currentSimulation = jp.getValueAsString(null);
        } else if ("simulation".equals(fieldName)) {
            // A value that is not an array, JSON null included, sets the list to null, while []
            // gives an empty array.
            if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
            	ArrayList<String> collection1 = new ArrayList<String>();
            	while (jp.nextToken() != JsonToken.END_ARRAY) {
            		// A JSON null entry becomes a null String in the array.
            		String value1 = jp.getValueAsString(null);
                    collection1.add(value1);
            	}
            	// Sized exactly to the collected names, so ["a","b"] becomes a two-element array.
            	object.simulation = collection1.toArray(new String[collection1.size()]);
            } else {
            	object.simulation = null;
            }
        }
    }

    public void serialize(Simulations object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        if (object.currentSimulation != null) {
        	jgen.writeStringField("currentSimulation", object.currentSimulation);
        }
        String[] array1 = object.simulation;
        if (array1 != null) {
            jgen.writeFieldName("simulation");
            jgen.writeStartArray();
            for (String value2 : array1) {
                // Null entries are left out, so an array of "a", null and "b" is written as
                // ["a","b"].
                if (value2 != null) {
                	jgen.writeString(value2);
                }
            }
            jgen.writeEndArray();
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}
