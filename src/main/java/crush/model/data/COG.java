package crush.model.data;

/**
 * Course over ground, in degrees from true north.
 */
public class COG extends Direction {

    public COG() {
    }

    public COG(float trueDegrees) {
        super(trueDegrees, 1, 1);
    }
}
