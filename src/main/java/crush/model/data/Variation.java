/*
 * A Direction subtype annotated with 3600 in place of RetainForSeconds.DEFAULT, adding no fields.
 */
package crush.model.data;

import crush.model.RetainForSeconds;

@RetainForSeconds(3600)
public class Variation extends Direction {

    public Variation() {

    }

    public Variation(float degrees) {
        super(degrees, 0, 1);
    }
}
