/*
 * Speed in knots, with an optional user-entered text form.
 */
package crush.model.data;

import crush.model.RetainForSeconds;

@RetainForSeconds(RetainForSeconds.DEFAULT)
public class SOG {
    public float speedKts;
    public String userString;

    public SOG() {
    }

    public SOG(float speedKts) {
        this.speedKts = speedKts;
    }
}
