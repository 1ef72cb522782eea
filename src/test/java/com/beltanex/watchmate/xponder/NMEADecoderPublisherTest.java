/*
 * Feeds NMEA 0183 and AIS text lines into the decoder and checks the model events it posts. The
 * decoder is built on a bus whose post only records events, so each event is captured
 * synchronously and in order. The helper decode clears the record, feeds one or more lines and
 * requires that exactly one event came out. That single-event rule is what shows that
 * multi-sentence groups publish only once they are complete, and that malformed input publishes
 * nothing.
 */
package com.beltanex.watchmate.xponder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltanex.watchmate.model.Constants;
import com.beltanex.watchmate.model.GpsStatus;
import com.beltanex.watchmate.model.Position;
import com.beltanex.watchmate.model.PositionReport;
import com.beltanex.watchmate.model.RelativeWind;
import com.beltanex.watchmate.model.SOG;
import com.beltanex.watchmate.model.Variation;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import crush.model.data.COG;
import crush.model.data.Heading;
import crush.model.data.sensors.Depth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NMEADecoderPublisherTest {

    private final List<Object> mPosted = new ArrayList<>();
    /**
     * Overriding post without calling super keeps events from being dispatched, so mPosted holds
     * every event exactly as the decoder produced it.
     */
    private final NMEADecoderPublisher mDecoder = new NMEADecoderPublisher(new Bus(ThreadEnforcer.ANY) {
        @Override
        public void post(Object event) {
            mPosted.add(event);
        }
    });

    private <T> T decode(Class<T> expected, String... lines) {
        mPosted.clear();
        for (String line : lines) {
            mDecoder.decodeAndPublish(line, Collections.emptySet());
        }
        // Several lines yielding exactly one event means the decoder held back until the last line
        // of the group.
        assertEquals(1, mPosted.size());
        return expected.cast(mPosted.get(0));
    }

    @Test
    public void sentencesOfEachKindBecomeTheirModels() {
        // NMEA positions are ddmm.mmm: 4736.000 N is 47 + 36.000/60 = 47.6, and 12220.400 W is
        // -(122 + 20.4/60) = -122.34.
        Position position = decode(Position.class, "$GPGLL,4736.000,N,12220.400,W,123519,A*21");
        assertEquals(47.6, position.lat.degrees, 1e-6);
        assertEquals(-122.34, position.lng.degrees, 1e-6);

        mPosted.clear();
        // One RMC sentence publishes three events in the order COG, SOG and then variation, so it
        // is checked by hand instead of through decode.
        mDecoder.decodeAndPublish("$GPRMC,123519,A,4736.000,N,12220.400,W,6.5,84.4,230394,15.5,E", Collections.emptySet());
        assertEquals(84.4f, ((COG) mPosted.get(0)).direction, 1e-4f);
        assertEquals(3, mPosted.size());
        assertTrue(mPosted.get(1) instanceof SOG);
        assertTrue(mPosted.get(2) instanceof Variation);

        assertEquals(76.5f, decode(Heading.class, "$HCHDG,76.5,,,15.5,E*7C").direction, 1e-4f);

        // A relative angle of 213.2 lies past 180, so the wind is on the port side at 360 - 213.2
        // = 146.8 degrees. The speed is in metres per second, and 10.0 × 1.94384 = 19.4384 knots.
        RelativeWind wind = decode(RelativeWind.class, "$IIMWV,213.2,R,10.0,M,A");
        assertEquals(146.8f, wind.mDirection, 1e-3f);
        assertEquals(Constants.PORT, wind.mSide);
        assertEquals(19.4384f, wind.mSpeedKnts, 1e-3f);

        // The depth below the transducer is 12.5; the 0.5 offset field is not added to it.
        assertEquals(12.5f, decode(Depth.class, "$SDDPT,12.5,0.5").dbtDepth, 1e-4f);

        // GSA gives fix type 3 and active satellites 04 and 05. GSV announces five satellites over
        // two messages, four in the first and satellite 17 alone in the second, whose empty signal
        // field reads as 0.
        GpsStatus gps = decode(GpsStatus.class,
                "$GPGSA,A,3,04,05,,,,,,,,,,,1.8,1.0,1.5",
                "$GPGSV,2,1,05,04,45,120,42,05,30,045,38,09,60,300,45,12,15,200,30",
                "$GPGSV,2,2,05,17,10,090,");
        assertEquals(GpsStatus.FIX_TYPE_3D, gps.fixType);
        assertEquals(5, gps.satellites.size());
        assertTrue(gps.satellites.get("04").active);
        assertEquals(0, gps.satellites.get("17").signal);

        // A last satellite with no elevation, azimuth or signal still completes the status.
        gps = decode(GpsStatus.class,
                "$GPGSA,A,3,04,,,,,,,,,,,,1.8,1.0,1.5",
                "$GPGSV,1,1,02,04,45,120,42,17,,,");
        assertEquals(0, gps.satellites.get("17").elevation);
    }

    @Test
    public void aisPositionReportsInOneAndInTwoFragments() {
        // A single-fragment message is marked 1,1 and decodes on its own.
        PositionReport one = decode(PositionReport.class, "!AIVDM,1,1,,A,15M:Ih0P1sG??E0K;P81hgwp0000,0*45");
        assertEquals("366123456", one.mmsi);
        assertEquals(47.5, one.position.lat.degrees, 1e-6);
        assertEquals(-122.5, one.position.lng.degrees, 1e-6);
        assertEquals(45f, one.cog.direction, 1e-4f);
        assertEquals(12.3f, one.sog, 1e-4f);

        // Fragments 1 and 2 of 2 share sequence id 7 on channel B; only the second completes the
        // report.
        PositionReport two = decode(PositionReport.class,
                "!AIVDM,2,1,7,B,15MwrR@P1@G?Mv,0*2D",
                "!AIVDM,2,2,7,B,PK?qH:TOwp0000,0*29");
        assertEquals("367000201", two.mmsi);
        assertEquals(270.5f, two.cog.direction, 1e-4f);
    }

    @Test
    public void aMalformedLineIsIgnoredAndDecodingGoesOn() {
        // These three are, in turn, a position with a non-numeric latitude, a sentence cut short
        // and a second AIS fragment whose first never came; none may publish.
        mDecoder.decodeAndPublish("$GPGLL,47x6.000,N,12220.400,W,123519,A", Collections.emptySet());
        mDecoder.decodeAndPublish("$G", Collections.emptySet());
        mDecoder.decodeAndPublish("!AIVDM,2,2,7,B,PK?qH:TOwp0000,0*29", Collections.emptySet());
        assertTrue(mPosted.isEmpty());
        // A good line afterwards still decodes, so earlier failures left no stuck state.
        decode(Position.class, "$GPGLL,4736.000,N,12220.400,W,123519,A");
    }
}
