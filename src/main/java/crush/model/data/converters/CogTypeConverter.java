/*
 * Converts a COG to and from a bare JSON number through OptionalFloatTypeConverter, and refuses
 * with IllegalArgumentException to write one whose relativeTo is not 1.
 */
package crush.model.data.converters;

import crush.model.data.COG;

public class CogTypeConverter extends OptionalFloatTypeConverter<COG> {

    @Override
    public COG getFromFloat(float value) {
        return new COG(value);
    }

    @Override
    public float convertToFloat(COG object) {
        if (object.relativeTo != 1) {
            throw new IllegalArgumentException("COG must relative to true north (" + object.datum + ")");
        }
        return object.direction;
    }

}
