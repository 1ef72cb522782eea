/*
 * Maps Variation by handing all field work to the Direction mapper, since Variation declares no
 * fields of its own. parse creates a Variation, so the result keeps its subtype, and feeds every
 * field to Direction's parseField. serialize wraps Direction's output in its own braces.
 */
package crush.model.data;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Variation$$JsonObjectMapper extends JsonMapper<Variation> {
    /**
     * Looked up once when the class loads and shared by all calls.
     */
    private static final JsonMapper<Direction> parentObjectMapper = LoganSquare.mapperFor(Direction.class);

    @Override
    public Variation parse(JsonParser jsonParser) throws IOException {
        Variation instance = new Variation();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            // Non-object input yields null after its content is skipped.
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
    public void parseField(Variation instance, String fieldName, JsonParser jsonParser) throws IOException {
        parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }

    @Override
    public void serialize(Variation object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Passing false makes the parent write only its fields, so the braces written here are the
        // only ones and the output stays one flat object.
        parentObjectMapper.serialize(object, jsonGenerator, false);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
