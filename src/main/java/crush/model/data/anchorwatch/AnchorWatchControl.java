package crush.model.data.anchorwatch;

import crush.model.RetainForSeconds;
import crush.model.data.ControlType;
import crush.model.data.position.VesselPosition;

/**
 * Anchor watch control settings.
 */
@RetainForSeconds(value = RetainForSeconds.DEFAULT, tickle = true)
public class AnchorWatchControl extends ControlType {


    /**
     * Alarm radius around the anchor position.
     */
    public float alarmRadius;


    /**
     * Whether the alarm is enabled.
     */
    public boolean alarmsEnabled;

    /**
     * Position of the anchor.
     */
    public VesselPosition anchorPosition;


    /**
     * Set anchor flag.
     */
    public boolean setAnchor;


    /**
     * Always returns a new instance; a null argument gives one with default values. Only the four
     * fields declared here are copied, and anchorPosition is shared by reference.
     */
    public static AnchorWatchControl copyOf(AnchorWatchControl anchorWatch) {
        AnchorWatchControl _new = new AnchorWatchControl();
        if (anchorWatch != null) {
            _new.alarmsEnabled = anchorWatch.alarmsEnabled;
            _new.setAnchor = anchorWatch.setAnchor;
            _new.anchorPosition = anchorWatch.anchorPosition;
            _new.alarmRadius = anchorWatch.alarmRadius;

        }
        return _new;
    }
}
