/*
 * Converts an SOG to and from a bare JSON number holding speedKts, with no datum check.
 */
package crush.model.data.converters;

import crush.model.data.SOG;

public class SogTypeConverter extends OptionalFloatTypeConverter<SOG> {

    @Override
    public SOG getFromFloat(float value) {
        return new SOG(value);
    }

    @Override
    public float convertToFloat(SOG object) {
        return object.speedKts;
    }

}
