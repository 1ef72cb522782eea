/*
 * Reads and writes Direction as a flat JSON object for LoganSquare. parse creates an instance,
 * walks the object's keys and hands each value to parseField, and serialize always writes all
 * three fields, so a zero is written like any other value.
 */
package crush.model.data;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Maps the keys "direction", "datum" and "relativeTo"; any other key is skipped whole.
 */
public final class Direction$$JsonObjectMapper extends JsonMapper<Direction> {
    @Override
    public Direction parse(JsonParser jsonParser) throws IOException {
        Direction instance = new Direction();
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
            // A key whose value is an object or array is stepped over whole, so the loop's next
            // nextToken lands on the following key; for a scalar value this does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(Direction instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("direction".equals(fieldName)) {
            instance.direction = (float) jsonParser.getValueAsDouble();
        } else if ("datum".equals(fieldName)) {
            // getValueAsInt truncates a fractional number, so 1.9 becomes 1, and a key missing
            // from the JSON leaves its field at 0.
            instance.datum = jsonParser.getValueAsInt();
        } else if ("relativeTo".equals(fieldName)) {
            instance.relativeTo = jsonParser.getValueAsInt();
        }
    }

    @Override
    public void serialize(Direction object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        jsonGenerator.writeNumberField("direction", object.direction);
        jsonGenerator.writeNumberField("datum", object.datum);
        jsonGenerator.writeNumberField("relativeTo", object.relativeTo);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
