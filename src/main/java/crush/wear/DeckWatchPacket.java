package crush.wear;

import crush.model.data.COG;
import crush.model.data.Heading;
import crush.model.data.ObservedPosition;
import crush.model.data.SOG;
import crush.model.data.Variation;
import crush.model.data.alarms.VesselAlarm;
import crush.model.data.anchorwatch.AnchorWatch;

/**
 * The primary Deck Watch Packet sent to the Wearable
 */
public class DeckWatchPacket {
    public ObservedPosition position; // current position
    public COG cog;                   // current COG data
    public SOG sog;                   // current SOG data
    public Heading heading;           // current vessel heading data
    public Variation variation;       // current magnetic variation

    /**
     * Any of these may be null; the mapper then leaves the field out of the JSON.
     */
    public TargetSummary targetSummary;
    /**
     * A null array omits the field, while an empty array is written as [].
     */
    public VesselAlarm[] vesselAlarms;
    public AnchorWatch anchorWatch;


    public DeckWatchPacket() {

    }
}
