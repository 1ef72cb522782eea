/*
 * Maps CollisionAlarm to and from JSON. It handles its own "types" integer array and passes every
 * other key to the TargetAlarm mapper, which in turn passes keys on to the Notification mapper.
 * parse builds a CollisionAlarm, so the inherited fields land on the subtype instance. serialize
 * writes "types" first and then lets the parent add its fields inside the same object.
 */
package crush.model.data.alarms;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class CollisionAlarm$$JsonObjectMapper extends JsonMapper<CollisionAlarm> {
    private static final JsonMapper<TargetAlarm> parentObjectMapper = LoganSquare.mapperFor(TargetAlarm.class);

    @Override
    public CollisionAlarm parse(JsonParser jsonParser) throws IOException {
        CollisionAlarm instance = new CollisionAlarm();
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
    public void parseField(CollisionAlarm instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("types".equals(fieldName)) {
            // Only an array is read; JSON null or any scalar sets types to null, while [] gives an
            // empty array rather than null.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Integer> list8581605 = new ArrayList<Integer>();
                // Each element goes through getValueAsInt, so an entry Jackson cannot convert
                // becomes 0.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Integer _item8581605;
                    _item8581605 = jsonParser.getValueAsInt();
                    list8581605.add(_item8581605);
                }
                // The size is only known at END_ARRAY, so values are first gathered as boxed
                // Integers; for example [1, 3] is then copied into int[]{1, 3}.
                int[] tmpList8581605 = new int[list8581605.size()];
                int _idx8581605 = 0;
                for (Integer _item : list8581605) {
                    tmpList8581605[_idx8581605] = _item;
                    _idx8581605++;
                }
                // The parser now sits on END_ARRAY, so the skipChildren in parse has nothing left
                // to skip.
                instance.types = tmpList8581605;
            } else {
                instance.types = null;
            }
        } else {
            // Keys this class does not own go to TargetAlarm's parseField, which handles "mmsi"
            // and forwards the rest.
            parentObjectMapper.parseField(instance, fieldName, jsonParser);
        }
    }

    @Override
    public void serialize(CollisionAlarm object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        int[] lslocaltypes = object.types;
        // A null array is omitted and so reads back as null; an empty one is written as [].
        if (lslocaltypes != null) {
            jsonGenerator.writeFieldName("types");
            jsonGenerator.writeStartArray();
            for (int _item : lslocaltypes) {
                jsonGenerator.writeNumber(_item);
            }
            jsonGenerator.writeEndArray();
        }
        // false keeps the parent from opening a second object.
        parentObjectMapper.serialize(object, jsonGenerator, false);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
