/*
 * Maps TargetAlarm by handling the optional "mmsi" number itself and passing all other keys to the
 * Notification mapper. The CollisionAlarm and MobAlarm mappers forward their unknown keys here,
 * making this the middle of a three-level chain. mmsi is a boxed Integer, so its absence survives
 * a round trip: missing or null on input stays null, and null is left out on output.
 */
package crush.model.data.alarms;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TargetAlarm$$JsonObjectMapper extends JsonMapper<TargetAlarm> {
    private static final JsonMapper<Notification> parentObjectMapper = LoganSquare.mapperFor(Notification.class);

    @Override
    public TargetAlarm parse(JsonParser jsonParser) throws IOException {
        TargetAlarm instance = new TargetAlarm();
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
    public void parseField(TargetAlarm instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("mmsi".equals(fieldName)) {
            // Reset first, so an explicit JSON null clears any value set earlier.
            instance.mmsi = null;
            if (jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) {
                // Any non-null token goes through getValueAsInt, so a value it cannot convert
                // becomes 0 rather than null.
                instance.mmsi = (Integer) jsonParser.getValueAsInt();
            }
        } else {
            parentObjectMapper.parseField(instance, fieldName, jsonParser);
        }
    }

    @Override
    public void serialize(TargetAlarm object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.mmsi != null) {
            jsonGenerator.writeNumberField("mmsi", object.mmsi);
        }
        // The parent writes its fields without braces into this object.
        parentObjectMapper.serialize(object, jsonGenerator, false);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
