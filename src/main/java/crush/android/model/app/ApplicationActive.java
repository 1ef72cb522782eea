/*
 * Holds one immutable int state meant to be ACTIVE or INACTIVE; the constructor does not check it.
 */
package crush.android.model.app;

public class ApplicationActive {

    public static final int ACTIVE = 1;
    public static final int INACTIVE = 2;

    public final int active;

    public ApplicationActive(int active) {
        this.active = active;
    }

}
