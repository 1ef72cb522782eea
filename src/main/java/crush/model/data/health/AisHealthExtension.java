/*
 * Four package-private health flags; the JSON mapper neither reads nor writes any of them.
 */
package crush.model.data.health;

import crush.model.RetainForSeconds;
import crush.model.data.JsonValueType;

@SuppressWarnings("unused") @RetainForSeconds(RetainForSeconds.LONG_TIME)
public class AisHealthExtension extends JsonValueType {

    boolean mmsiNotSet;
    boolean gpsFail;
    int vswrStatus;
    boolean silentMode;
}
