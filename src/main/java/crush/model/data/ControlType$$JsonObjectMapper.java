/*
 * Reads and writes ControlType as JSON for LoganSquare. parse walks one object and keeps none of
 * its keys, and serialize writes an empty object or, when the caller opens and closes the object
 * itself, nothing.
 */
package crush.model.data;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * ControlType has no keys of its own: parsing skips every key, and serialize writes nothing but
 * the braces when asked for them.
 */
public final class ControlType$$JsonObjectMapper extends JsonMapper<ControlType> {
    @Override
    public ControlType parse(JsonParser jsonParser) throws IOException {
        ControlType instance = new ControlType();
        // A parser that has not been advanced yet has no current token, so it is moved onto the
        // first one before the check below.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything but an object, such as a JSON null or an array, is skipped whole and gives null
        // rather than an instance.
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
    public void parseField(ControlType instance, String fieldName, JsonParser jsonParser) throws IOException {
    }

    @Override
    public void serialize(ControlType object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
            jsonGenerator.writeEndObject();
        }
    }
}
