package crush.model.data;

import crush.model.data.position.VesselPositionUnderway;

/**
 * An angle in degrees and the reference it is measured from (relativeTo): 0 magnetic north,
 * 1 true north, 2 relative to the vessel's heading and 3 relative to its course over ground.
 * Relative angles are signed, negative to port. datum tags where the value came from.
 */
public class Direction {

    public float direction;
    public int datum;
    public int relativeTo;

    public Direction() {
    }

    public Direction(float direction, int datum, int relativeTo) {
        this.direction = direction;
        this.datum = datum;
        this.relativeTo = relativeTo;
    }

    /**
     * What a conversion needs from the vessel: variation (true = magnetic + variation, east
     * positive), heading and course. status is 0 after a conversion that could be made, and 1
     * when a value it needed was missing.
     */
    public static class ConversionContext {
        public int status;
        final Variation variation;
        final Heading heading;
        final COG cog;

        public ConversionContext(VesselPositionUnderway position) {
            variation = position.var;
            heading = position.hdg;
            cog = position.cog;
        }
    }

    /**
     * Writes this angle, measured from the given reference, into out and returns out. When the
     * context lacks a value the conversion needs, out gets this angle unconverted and the
     * context's status is 1.
     */
    public <T extends Direction> T makeRelativeTo(ConversionContext context, T out, int relativeTo) {
        context.status = 0;
        float value = direction;
        if (this.relativeTo != relativeTo) {
            Float north = trueOf(context, direction, this.relativeTo);
            Float converted = (north == null) ? null : fromTrue(context, north, relativeTo);
            if (converted == null) {
                context.status = 1;
                relativeTo = this.relativeTo;
            } else {
                value = converted;
            }
        }
        out.direction = value;
        out.datum = datum;
        out.relativeTo = relativeTo;
        return out;
    }

    private static Float trueOf(ConversionContext context, float value, int relativeTo) {
        switch (relativeTo) {
            case 0:
                return (context.variation == null) ? null : normalize(value + context.variation.direction);
            case 1:
                return normalize(value);
            case 2:
                Float heading = (context.heading == null) ? null
                        : trueOf(context, context.heading.direction, context.heading.relativeTo);
                return (heading == null) ? null : normalize(heading + value);
            case 3:
                return (context.cog == null) ? null : normalize(context.cog.direction + value);
            default:
                return null;
        }
    }

    private static Float fromTrue(ConversionContext context, float trueValue, int relativeTo) {
        switch (relativeTo) {
            case 0:
                return (context.variation == null) ? null : normalize(trueValue - context.variation.direction);
            case 1:
                return trueValue;
            case 2:
            case 3:
                Float reference = trueOf(context, 0f, relativeTo);
                return (reference == null) ? null : signed(trueValue - reference);
            default:
                return null;
        }
    }

    private static float normalize(float degrees) {
        float value = degrees % 360f;
        return (value < 0f) ? value + 360f : value;
    }

    private static float signed(float degrees) {
        float value = normalize(degrees);
        return (value > 180f) ? value - 360f : value;
    }
}
