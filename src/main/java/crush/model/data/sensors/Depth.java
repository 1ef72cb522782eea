/*
 * Holds one depth reading as two depths plus a datum code, and derives that code by comparing the
 * two depths.
 */
package crush.model.data.sensors;

public class Depth
{
    public static final int DATUM_UNKNOWN = 0;
    public static final int DATUM_WATERLINE = 1;
    public static final int DATUM_KEEL = 2;
    public static final int DATUM_TRANSDUCER = 3;

    public float correctedDepth;
    public int datum;
    public float dbtDepth;

    public float greatestDepth()
    {
        // The corrected value is returned only for the waterline datum; keel, transducer and
        // unknown datums return dbtDepth.
        return this.datum == DATUM_WATERLINE ? this.correctedDepth : this.dbtDepth;
    }

    public void inferDatum()
    {
        // Equal depths give the transducer datum. A smaller corrected value, e.g. 4.5 against 5.0,
        // gives keel, and a larger one gives waterline.
        if (this.correctedDepth == this.dbtDepth)
        {
            this.datum = DATUM_TRANSDUCER;
        }
        else if (this.correctedDepth < this.dbtDepth)
        {
            this.datum = DATUM_KEEL;
        }
        else
        {
            this.datum = DATUM_WATERLINE;
        }
    }

    public void onParseComplete()
    {
        inferDatum();
    }
}
