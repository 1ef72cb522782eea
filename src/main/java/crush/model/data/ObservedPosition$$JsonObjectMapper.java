/*
 * Converts ObservedPosition to and from a JSON object where each coordinate is sent as a whole
 * number scaled by ten million, under the keys "a" and "o". Time goes under "t", and the optional
 * user strings go under their own names. parse walks the object's fields, hands each one to
 * parseField, and then calls onParseComplete to turn the scaled integers into the double latitude
 * and longitude. serialize calls onPreJsonSerialize first, so the integers are rebuilt from the
 * doubles before anything is written.
 */
package crush.model.data;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ObservedPosition$$JsonObjectMapper extends JsonMapper<ObservedPosition> {
    @Override
    public ObservedPosition parse(JsonParser jsonParser) throws IOException {
        ObservedPosition instance = new ObservedPosition();
        // A fresh parser has no current token yet, so it is advanced once to reach the opening
        // brace.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Input that is not an object, such as a JSON null, is skipped whole and yields null
        // rather than a partly filled instance.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Every known key holds a scalar, so this does nothing for them; for an unknown key
            // holding an object or array it consumes the nested content, so the loop resumes at
            // the next field name.
            jsonParser.skipChildren();
        }
        // Without this call latitude and longitude would stay 0, because JSON only fills the E7
        // fields.
        instance.onParseComplete();
        return instance;
    }

    @Override
    public void parseField(ObservedPosition instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("latUserString".equals(fieldName)) {
            instance.latUserString = (String) jsonParser.getValueAsString(null);
        }
        else if ("a".equals(fieldName)) {
            instance.latitudeE7 = jsonParser.getValueAsLong();
        }
        else if ("lngUserString".equals(fieldName)) {
            instance.lngUserString = (String) jsonParser.getValueAsString(null);
        }
        else if ("o".equals(fieldName)) {
            instance.longitudeE7 = jsonParser.getValueAsLong();
        }
        else if ("t".equals(fieldName)) {
            instance.time = jsonParser.getValueAsLong();
        }
    }

    @Override
    public void serialize(ObservedPosition object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        object.onPreJsonSerialize();
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // A null user string is left out of the output, while the three numeric fields are always
        // written.
        if (object.latUserString != null) {
            jsonGenerator.writeStringField("latUserString", object.latUserString);
        }
        jsonGenerator.writeNumberField("a", object.latitudeE7);
        if (object.lngUserString != null) {
            jsonGenerator.writeStringField("lngUserString", object.lngUserString);
        }
        jsonGenerator.writeNumberField("o", object.longitudeE7);
        jsonGenerator.writeNumberField("t", object.time);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
