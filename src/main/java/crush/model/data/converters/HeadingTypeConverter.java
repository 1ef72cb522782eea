/*
 * Converts a Heading to and from a bare JSON number through OptionalFloatTypeConverter. Unlike COG
 * and Variation, it writes only a relativeTo of 0 and throws IllegalArgumentException otherwise.
 */
package crush.model.data.converters;

import crush.model.data.Heading;

public class HeadingTypeConverter extends OptionalFloatTypeConverter<Heading> {

    @Override
    public Heading getFromFloat(float value) {
        return new Heading(value);
    }

    @Override
    public float convertToFloat(Heading object) {
        if (object.relativeTo != 0) {
            throw new IllegalArgumentException("Heading must relative to magnetic north (" + object.datum + ")");
        }
        return object.direction;
    }

}
