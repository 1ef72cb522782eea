/*
 * Converts GPS readings between JSON and GPS objects with the Jackson streaming parser and
 * generator. parse walks one JSON object and hands each key and its value token to parseField,
 * which fills the matching GPS field. The satsInView array is delegated element by element to the
 * Satellite mapper. serialize writes the same keys back, leaving out accuracyMeters, fixIds and
 * satsInView when they are null.
 */
package crush.model.data.device;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.device.GPS.Satellite;

import java.io.IOException;
import java.util.ArrayList;

public final class GPS$$JsonObjectMapper extends JsonMapper<GPS> {
    /**
     * Looked up once through LoganSquare and shared by parse and serialize for every element of
     * satsInView.
     */
    private static final JsonMapper<Satellite> CRUSH_MODEL_DATA_DEVICE_GPS_SATELLITE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Satellite.class);

    public GPS parse(JsonParser jp) throws IOException {
        GPS object = new GPS();
        // A fresh parser has no current token yet, so it is advanced once; when a caller has
        // already positioned it on the object, this step is skipped.
        if (jp.getCurrentToken() == null) {
            jp.nextToken();
        }
        // Any non-object value, including a JSON null, is skipped whole and yields null rather
        // than an empty GPS.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            jp.skipChildren();
            return null;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            parseField(object, fieldName, jp);
            // After a scalar, or an array that parseField has read through to END_ARRAY, this does
            // nothing; it only skips an object or array value under a key that parseField ignored,
            // so the loop's next token is the following key.
            jp.skipChildren();
        }
        return object;
    }

    public void parseField(GPS object, String fieldName, JsonParser jp) throws IOException {
        if ("accuracyMeters".equals(fieldName)) {
            // Kept as a boxed Float so that JSON null stays null and can be told apart from 0.0,
            // for example {"accuracyMeters":null} leaves the field null.
            object.accuracyMeters = jp.getCurrentToken() != JsonToken.VALUE_NULL ? new Float(jp.getValueAsDouble()) : null;
        } else if ("autoMode".equals(fieldName)) {
            object.autoMode = jp.getValueAsInt();
        } else if ("fixIds".equals(fieldName)) {
            // Any value other than an array, JSON null included, clears fixIds to null, while []
            // gives an empty array.
            if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
            	ArrayList<Integer> collection1 = new ArrayList<Integer>();
            	while (jp.nextToken() != JsonToken.END_ARRAY) {
            		collection1.add(jp.getValueAsInt());
            	}
            	// The list of boxed ints is copied into a primitive array, so [3,7] becomes
            	// int[]{3,7}.
            	int[] array1 = new int[collection1.size()];
            	int index1 = 0;
            	for (int item1 : collection1) {
            		array1[index1] = item1;
            		index1++;
            	}
            	object.fixIds = array1;
            } else {
               	object.fixIds = null;
            }
        } else if ("fixType".equals(fieldName)) {
            object.fixType = jp.getValueAsInt();
        } else if ("hdop".equals(fieldName)) {
            object.hdop = (float) jp.getValueAsDouble();
        } else if ("pdop".equals(fieldName)) {
            object.pdop = (float) jp.getValueAsDouble();
        } else if ("satsInView".equals(fieldName)) {
            if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
            	ArrayList<Satellite> collection1 = new ArrayList<Satellite>();
            	while (jp.nextToken() != JsonToken.END_ARRAY) {
            		// An element that is not an object comes back null from the Satellite mapper
            		// and is stored as a null entry.
            		Satellite value1 = CRUSH_MODEL_DATA_DEVICE_GPS_SATELLITE__JSONOBJECTMAPPER.parse(jp);
            		collection1.add(value1);
            	}
            	object.satsInView = collection1.toArray(new Satellite[collection1.size()]);
            } else {
               	object.satsInView = null;
            }
        } else if ("vdop".equals(fieldName)) {
            object.vdop = (float) jp.getValueAsDouble();
        }
    }

    public void serialize(GPS object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        // Only accuracyMeters among the scalars is optional; autoMode, fixType and the three
        // dilution values are always written, even when 0.
        if (object.accuracyMeters != null) {
          jgen.writeNumberField("accuracyMeters", object.accuracyMeters);
        }
        jgen.writeNumberField("autoMode", object.autoMode);
        int[] array1 = object.fixIds;
        if (array1 != null) {
            jgen.writeFieldName("fixIds");
            jgen.writeStartArray();
            for (int value2 : array1) {
                jgen.writeNumber(value2);
            }
            jgen.writeEndArray();
        }
        jgen.writeNumberField("fixType", object.fixType);
        jgen.writeNumberField("hdop", object.hdop);
        jgen.writeNumberField("pdop", object.pdop);
        Satellite[] array2 = object.satsInView;
        if (array2 != null) {
            jgen.writeFieldName("satsInView");
            jgen.writeStartArray();
            int length2 = array2.length;
            for (int i = 0; i < length2; i++) {
                Satellite value3 = array2[i];
                // Null entries are dropped, so an array holding one satellite and one null is
                // written as a one-element JSON array.
                if (value3 != null) {
                	CRUSH_MODEL_DATA_DEVICE_GPS_SATELLITE__JSONOBJECTMAPPER.serialize(value3, jgen, true);
                }
            }
            jgen.writeEndArray();
        }
        jgen.writeNumberField("vdop", object.vdop);
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}
