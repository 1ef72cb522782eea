/*
 * Checks AIS decoding end to end from hand-built input: each test packs field values into a bit
 * string with bits, armours it into !AIVDM sentences with vdm, feeds them to a Vdm and reads the
 * result through AisMessage.getInstance. Position reports are checked field by field through
 * assertReport, multi-sentence messages for fragment order, and bad input for an invalid flag or a
 * SentenceException.
 */
package com.beltanex.watchmate.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.beltanex.watchmate.model.Position;

import org.junit.Test;

public class AisDecodingTest {

    private static final int MMSI = 244123456;

    @Test
    public void classAReportGivesMmsiPositionCogAndSog() throws Exception {
        for (int type = 1; type <= 3; type++) {
            // Speed 123 and course 1234 are in tenths, so 12.3 knots and 123.4 degrees are
            // expected; types 1 to 3 share one layout.
            VesselPositionMessage report = (VesselPositionMessage) decode(vdm(classA(type, 123, -4.5, 52.25, 1234), 1));
            assertTrue(report.isMessageValid());
            assertReport(report, -4.5, 52.25, 123.4f, 12.3f);
        }
    }

    @Test
    public void classBReportGivesMmsiPositionCogAndSog() throws Exception {
        // The class B layout differs from class A: after the MMSI come 8 zero bits, then speed 65
        // (6.5 knots) in 10 bits, and course 2705 gives 270.5 degrees.
        String type18 = bits(168, 18, 6, 0, 2, MMSI, 30, 0, 8, 65, 10, 0, 1,
                minutesE4(151.2093), 28, minutesE4(-33.8688), 27, 2705, 12, 511, 9);
        VesselPositionMessage report = (VesselPositionMessage) decode(vdm(type18, 1));
        assertTrue(report.isMessageValid());
        assertReport(report, 151.2093, -33.8688, 270.5f, 6.5f);
    }

    @Test
    public void twoFragmentsCompleteOneMessage() throws Exception {
        // A 424-bit static data report (type 5) needs 71 characters, the last with 2 fill bits.
        String[] fragments = vdm(bits(424, 5, 6, 0, 2, MMSI, 30), 2);
        assertTrue(fragments[1].endsWith(",2"));
        Vdm vdm = new Vdm();
        // parse returns false while the message still lacks fragments and true once the last one
        // arrives.
        assertFalse(vdm.parse(fragments[0]));
        assertTrue(vdm.parse(fragments[1]));

        AisMessage message = AisMessage.getInstance(vdm);
        assertFalse(message instanceof VesselPositionMessage);
        assertEquals(MMSI, message.getUserId());
    }

    @Test
    public void notAvailableOrOutOfRangeValuesAreInvalid() throws Exception {
        // Each report changes one field of the valid report in the first test: longitude 181,
        // latitude 91, speed 1023, course 3600 and longitude -180.5.
        String[] reports = {
                classA(1, 123, 181, 52.25, 1234),
                classA(1, 123, -4.5, 91, 1234),
                classA(1, 1023, -4.5, 52.25, 1234),
                classA(1, 123, -4.5, 52.25, 3600),
                classA(1, 123, -180.5, 52.25, 1234),
        };
        for (String report : reports) {
            assertFalse(report, ((VesselPositionMessage) decode(vdm(report, 1))).isMessageValid());
        }
    }

    @Test
    public void malformedOrOutOfOrderSentencesThrow() throws Exception {
        String single = vdm(classA(1, 123, -4.5, 52.25, 1234), 1)[0];
        String noFillBits = single.substring(0, single.lastIndexOf(','));
        assertThrows(SentenceException.class, () -> new Vdm().parse(noFillBits));

        String[] fragments = vdm(bits(424, 5, 6, 0, 2, MMSI, 30), 2);
        // A second fragment with no first before it throws, and so does the first fragment given
        // twice.
        assertThrows(SentenceException.class, () -> new Vdm().parse(fragments[1]));
        Vdm vdm = new Vdm();
        vdm.parse(fragments[0]);
        assertThrows(SentenceException.class, () -> vdm.parse(fragments[0]));
    }

    private static void assertReport(VesselPositionMessage report, double lon, double lat, float cog, float sog) {
        Position position = report.getPosition();
        assertEquals(MMSI, report.getUserId());
        assertEquals(lat, position.lat.degrees, 1e-6);
        assertEquals(lon, position.lng.degrees, 1e-6);
        assertEquals(cog, report.getCOG(), 1e-4f);
        assertEquals(sog, report.getSOG(), 1e-4f);
    }

    private static AisMessage decode(String... sentences) throws Exception {
        Vdm vdm = new Vdm();
        for (String sentence : sentences) {
            vdm.parse(sentence);
        }
        return AisMessage.getInstance(vdm);
    }

    /**
     * A class A position report (types 1-3) as a bit string; sog and cog in tenths.
     */
    private static String classA(int type, int sog, double lon, double lat, int cog) {
        // Fields in order: type, repeat 0, MMSI, status 0, -128 in 8 bits, speed, accuracy 0,
        // longitude, latitude, course, and 511 in 9 bits; the last 31 of the 168 bits are zeros.
        return bits(168, type, 6, 0, 2, MMSI, 30, 0, 4, -128, 8, sog, 10, 0, 1,
                minutesE4(lon), 28, minutesE4(lat), 27, cog, 12, 511, 9);
    }

    private static long minutesE4(double degrees) {
        // Degrees to ten-thousandths of a minute, 60 × 10000 per degree: -4.5 gives -2700000.
        return Math.round(degrees * 600000);
    }

    /**
     * Packs value, width pairs most significant bit first, then pads with zeros to totalBits.
     */
    private static String bits(int totalBits, long... valueWidth) {
        StringBuilder bits = new StringBuilder();
        for (int i = 0; i < valueWidth.length; i += 2) {
            for (int bit = (int) valueWidth[i + 1] - 1; bit >= 0; bit--) {
                // value >> bit & 1 picks one bit, and the arithmetic shift makes a negative value
                // come out in two's complement over its width.
                bits.append((valueWidth[i] >> bit & 1) == 1 ? '1' : '0');
            }
        }
        while (bits.length() < totalBits) {
            bits.append('0');
        }
        return bits.toString();
    }

    /**
     * Armours the bits (0-39 as '0'..'W', 40-63 as '`'..'w') and splits them into sentences
     * without checksum, sequence id 3 when there is more than one.
     */
    private static String[] vdm(String bits, int fragments) {
        // Fill bits bring the length to a multiple of 6: 168 bits need 0 and 424 need 2.
        int fill = (6 - bits.length() % 6) % 6;
        String padded = bits + "00000".substring(0, fill);
        StringBuilder payload = new StringBuilder();
        for (int i = 0; i < padded.length(); i += 6) {
            int value = Integer.parseInt(padded.substring(i, i + 6), 2);
            payload.append((char) (value < 40 ? '0' + value : '`' + value - 40));
        }
        String[] sentences = new String[fragments];
        // Ceiling division: 71 characters over 2 fragments gives 36 and then 35.
        int size = (payload.length() + fragments - 1) / fragments;
        for (int f = 0; f < fragments; f++) {
            String part = payload.substring(f * size, Math.min(payload.length(), (f + 1) * size));
            sentences[f] = "!AIVDM," + fragments + "," + (f + 1) + "," + (fragments > 1 ? "3" : "") + ",A,"
                    + part + "," + (f == fragments - 1 ? fill : 0);
        }
        return sentences;
    }
}
