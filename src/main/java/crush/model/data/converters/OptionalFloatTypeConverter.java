/*
 * Base for LoganSquare type converters that store a value as a single JSON number. Subclasses
 * supply getFromFloat and convertToFloat, and this class handles nulls and field names.
 */
package crush.model.data.converters;

import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public abstract class OptionalFloatTypeConverter<T> implements TypeConverter<T> {

    public abstract T getFromFloat(float value);

    public abstract float convertToFloat(T object);

    @Override
    public T parse(JsonParser p) throws IOException {
        // A JSON null gives a null object rather than a zero value.
        if (p.getCurrentToken() == JsonToken.VALUE_NULL) {
            return null;
        }
        return getFromFloat((float) p.getValueAsDouble());
    }

    @Override
    public void serialize(T object, String fieldName, boolean writeFieldNameForObject,
                          JsonGenerator jsonGenerator) throws IOException {
        // A null object writes nothing, not even the field name. A null fieldName writes a bare
        // number, as inside an array.
        if (object != null) {
            if (fieldName != null) {
                jsonGenerator.writeNumberField(fieldName, convertToFloat(object));
            } else {
                jsonGenerator.writeNumber(convertToFloat(object));
            }
        }
    }

}
