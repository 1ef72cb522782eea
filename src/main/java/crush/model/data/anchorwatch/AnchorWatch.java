package crush.model.data.anchorwatch;

import crush.model.RetainForSeconds;
import crush.model.data.JsonValueType;
import crush.model.data.position.VesselPosition;

/**
 * Observable anchor watch status.
 */
@RetainForSeconds(value = RetainForSeconds.DEFAULT, tickle = true)
public class AnchorWatch extends JsonValueType {

    /**
     * Previous vessel positions; not part of the JSON mapping.
     */
    public VesselPosition[] anchorPreviousPositions;

    /**
     * Whether the vessel is currently out of bounds.
     */
    public boolean outOfBounds;
}
