/*
 * Reads and writes CancelNotification as a JSON object with a single integer "notificationId".
 * parse moves to the opening brace if the parser has not started and returns null for anything
 * other than an object. Otherwise it loops over the fields, ignoring unknown keys and skipping
 * their nested content.
 */
package crush.model.data.alarms;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CancelNotification$$JsonObjectMapper extends JsonMapper<CancelNotification> {
    @Override
    public CancelNotification parse(JsonParser jsonParser) throws IOException {
        CancelNotification instance = new CancelNotification();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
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
    public void parseField(CancelNotification instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("notificationId".equals(fieldName)) {
            // Jackson's getValueAsInt gives 0 for a value it cannot convert, including JSON null.
            instance.notificationId = jsonParser.getValueAsInt();
        }
    }

    @Override
    public void serialize(CancelNotification object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Always written, so an id missing on input comes back out as 0.
        jsonGenerator.writeNumberField("notificationId", object.notificationId);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
