/*
 * Maps Notification to a flat JSON object of four integers. The JSON keys and the Java fields are
 * paired unevenly: "notificationId" fills eventId and "slotId" fills notificationId, while
 * "assignedId" and "time" map directly. serialize uses the same pairing, so a round trip keeps
 * each value in its field. This parseField is also the last stop for keys forwarded by the
 * TargetAlarm mapper, so any key no mapper knows is dropped.
 */
package crush.model.data.alarms;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Notification$$JsonObjectMapper extends JsonMapper<Notification> {
    @Override
    public Notification parse(JsonParser jsonParser) throws IOException {
        Notification instance = new Notification();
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
    public void parseField(Notification instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("assignedId".equals(fieldName)) {
            // getValueAsInt yields 0 for JSON null or any value it cannot convert.
            instance.assignedId = jsonParser.getValueAsInt();
        } else if ("notificationId".equals(fieldName)) {
            instance.eventId = jsonParser.getValueAsInt();
        } else if ("slotId".equals(fieldName)) {
            instance.notificationId = jsonParser.getValueAsInt();
        } else if ("time".equals(fieldName)) {
            instance.time = jsonParser.getValueAsInt();
        }
    }

    @Override
    public void serialize(Notification object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // All four fields are always written; as primitives they have no null case to leave out.
        jsonGenerator.writeNumberField("assignedId", object.assignedId);
        jsonGenerator.writeNumberField("notificationId", object.eventId);
        jsonGenerator.writeNumberField("slotId", object.notificationId);
        jsonGenerator.writeNumberField("time", object.time);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
