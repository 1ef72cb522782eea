package crush.model.data;

/**
 * The vessel's heading, in degrees from magnetic north.
 */
public class Heading extends Direction {

    public Heading() {
    }

    public Heading(float magneticDegrees) {
        super(magneticDegrees, 0, 0);
    }
}
