/*
 * Converts a Variation to and from a bare JSON number through OptionalFloatTypeConverter.
 * Serializing throws IllegalArgumentException unless relativeTo is 1, the same rule as COG.
 */
package crush.model.data.converters;

import crush.model.data.Variation;

public class VariationTypeConverter extends OptionalFloatTypeConverter<Variation> {

    @Override
    public Variation getFromFloat(float value) {
        return new Variation(value);
    }

    @Override
    public float convertToFloat(Variation object) {
        if (object.relativeTo != 1) {
            throw new IllegalArgumentException("Variation must relative to true north (" + object.datum + ")");
        }
        return object.direction;
    }

}
