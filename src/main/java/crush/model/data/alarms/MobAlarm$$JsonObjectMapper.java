/*
 * Maps MobAlarm to JSON. It reads "safetyMsg", "type" and the "types" array itself, and passes
 * other keys down through the TargetAlarm and Notification mappers. Once all fields are read,
 * parse calls onParseComplete, which sets type from types when the input gave no "type". That call
 * has to wait until the loop ends, because the array may come after the single value or stand in
 * for it. serialize writes this class's fields and then the parent's, into the same object.
 */
package crush.model.data.alarms;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class MobAlarm$$JsonObjectMapper extends JsonMapper<MobAlarm> {
    private static final JsonMapper<TargetAlarm> parentObjectMapper = LoganSquare.mapperFor(TargetAlarm.class);

    @Override
    public MobAlarm parse(JsonParser jsonParser) throws IOException {
        MobAlarm instance = new MobAlarm();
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
        // By this point both type and types are settled, so input carrying only "types": [2] ends
        // with type 2.
        instance.onParseComplete();
        return instance;
    }

    @Override
    public void parseField(MobAlarm instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("safetyMsg".equals(fieldName)) {
            // With null as the default, safetyMsg stays null for JSON null or a non-scalar value.
            instance.safetyMsg = (String) jsonParser.getValueAsString(null);
        } else if ("type".equals(fieldName)) {
            instance.type = jsonParser.getValueAsInt();
        } else if ("types".equals(fieldName)) {
            // JSON null or a scalar sets types to null, and [] gives a zero-length array.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Integer> list8581605 = new ArrayList<Integer>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Integer _item8581605;
                    _item8581605 = jsonParser.getValueAsInt();
                    list8581605.add(_item8581605);
                }
                // Buffered Integers are unboxed into an exact-size int array, so [1, 2] becomes
                // int[]{1, 2}.
                int[] tmpList8581605 = new int[list8581605.size()];
                int _idx8581605 = 0;
                for (Integer _item : list8581605) {
                    tmpList8581605[_idx8581605] = _item;
                    _idx8581605++;
                }
                instance.types = tmpList8581605;
            } else {
                instance.types = null;
            }
        } else {
            parentObjectMapper.parseField(instance, fieldName, jsonParser);
        }
    }

    @Override
    public void serialize(MobAlarm object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.safetyMsg != null) {
            jsonGenerator.writeStringField("safetyMsg", object.safetyMsg);
        }
        // type is always written, so after a parse and write the derived value travels under
        // "type" and types no longer decides it.
        jsonGenerator.writeNumberField("type", object.type);
        int[] lslocaltypes = object.types;
        if (lslocaltypes != null) {
            jsonGenerator.writeFieldName("types");
            jsonGenerator.writeStartArray();
            for (int _item : lslocaltypes) {
                jsonGenerator.writeNumber(_item);
            }
            jsonGenerator.writeEndArray();
        }
        // Parent fields go into the same object because writeStartAndEnd is false.
        parentObjectMapper.serialize(object, jsonGenerator, false);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
