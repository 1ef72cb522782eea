/*
 * Reads and writes SOG as a JSON object with a numeric "speedKts" and an optional "userString".
 * parse moves to the opening brace if needed, loops over field names and sends each value through
 * parseField, ignoring unknown keys and skipping their nested content. No completion hook runs, so
 * the fields are used exactly as read.
 */
package crush.model.data;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SOG$$JsonObjectMapper extends JsonMapper<SOG> {
    @Override
    public SOG parse(JsonParser jsonParser) throws IOException {
        SOG instance = new SOG();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Non-object input, including JSON null, is skipped and returns null.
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
    public void parseField(SOG instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("speedKts".equals(fieldName)) {
            // The value is read as a double and narrowed, so precision beyond float is lost; a
            // value Jackson cannot convert gives 0.
            instance.speedKts = (float) jsonParser.getValueAsDouble();
        }
        else if ("userString".equals(fieldName)) {
            instance.userString = (String) jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(SOG object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Always written, so a speed that was absent on input comes back out as 0.0.
        jsonGenerator.writeNumberField("speedKts", object.speedKts);
        // userString is omitted when null.
        if (object.userString != null) {
            jsonGenerator.writeStringField("userString", object.userString);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
