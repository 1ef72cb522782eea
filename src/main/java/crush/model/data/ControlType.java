package crush.model.data;

/**
 * Base of the values the app can send to the device to change its settings (the *Control
 * types). It adds no JSON keys; its mapper is the parent mapper of theirs.
 */
public class ControlType extends JsonValueType {

    public ControlType() {
    }
}
