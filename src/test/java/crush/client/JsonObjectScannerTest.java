/*
 * Tests JsonObjectScanner on a stream of framed records, each being the byte length of its JSON, a
 * colon, a model class name, the JSON and a newline. A caller first reads the header until read()
 * gives -1 and takes the model class from it. The caller then resets the scanner and lets
 * LoganSquare parse the JSON body from it. A bad length or an empty stream must raise IOException.
 * The last test checks LoganSquare alone on optional null keys and on a serialize/parse round
 * trip.
 */
package crush.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.bluelinelabs.logansquare.LoganSquare;

import crush.model.data.alarms.CollisionAlarm;
import crush.model.data.device.HeartBeat;
import crush.model.data.position.VesselPositionUnderway;
import crush.model.data.profiles.AlarmCriteriaControl;
import crush.model.data.target.TargetName;
import crush.util.MmsiUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class JsonObjectScannerTest {

    /**
     * The length counts only the UTF-8 bytes of the JSON. For example, frame("HeartBeat",
     * "{\"time\":1}") gives "10:HeartBeat{\"time\":1}\n".
     */
    private static String frame(String modelClass, String json) {
        return json.getBytes(StandardCharsets.UTF_8).length + ":" + modelClass + json + "\n";
    }

    /** Reads one record header as SubscriptionChannel does and returns its model class. */
    private static String nextModelClass(JsonObjectScanner scanner) throws IOException {
        // The empty loop relies on read() giving -1 at the end of the header, not at the end of
        // the stream. resetAfterPreamble() then lets the JSON body be read.
        while (scanner.read() != -1) {
        }
        String modelClass = scanner.getModelClass();
        scanner.resetAfterPreamble();
        return modelClass;
    }

    @Test
    public void framesOfTheChannelBecomeModelObjects() throws IOException {
        String channel = frame("VesselPositionUnderway",
                "{\"a\":476020500,\"o\":-1223408000,\"t\":1700000000,\"cog\":45.5,\"hdg\":40,\"sog\":6.2,\"var\":15.5}")
                + frame("CollisionAlarm", "{\"notificationId\":77,\"time\":1700000001,\"mmsi\":366123456,\"types\":[1]}")
                + frame("HeartBeat", "{\"time\":1700000002000,\"simulation\":null}")
                + frame("HeartBeat", "{\"time\":1700000003000}");
        JsonObjectScanner scanner = new JsonObjectScanner(
                new ByteArrayInputStream(channel.getBytes(StandardCharsets.UTF_8)));

        assertEquals("VesselPositionUnderway", nextModelClass(scanner));
        assertFalse(scanner.isArray());
        // The scanner itself is the input stream LoganSquare parses. The integer "a" and "o"
        // values come out divided by 10^7, for example 476020500 → 47.60205.
        VesselPositionUnderway position = LoganSquare.parse(scanner, VesselPositionUnderway.class);
        assertEquals(47.60205, position.latitude, 1e-7);
        assertEquals(-122.3408, position.longitude, 1e-7);
        assertEquals(45.5f, position.cog.direction, 0f);
        assertEquals(1, position.cog.relativeTo);
        assertEquals(0, position.hdg.relativeTo);
        assertEquals(15.5f, position.var.direction, 0f);
        assertEquals(6.2f, position.sog.speedKts, 1e-6f);

        assertEquals("CollisionAlarm", nextModelClass(scanner));
        // The JSON key "notificationId" lands in eventId, and the type 1 in the list equals
        // CollisionAlarm.TYPE_CPA.
        CollisionAlarm alarm = LoganSquare.parse(scanner, CollisionAlarm.class);
        assertEquals(77, alarm.eventId);
        assertEquals(366123456, (int) alarm.mmsi);
        assertArrayEquals(new int[] {CollisionAlarm.TYPE_CPA}, alarm.types);

        assertEquals("HeartBeat", nextModelClass(scanner));
        // The millisecond time is kept as given, and an explicit null "simulation" parses to null.
        // The fourth frame is left unread.
        HeartBeat heartBeat = LoganSquare.parse(scanner, HeartBeat.class);
        assertEquals(1700000002000L, heartBeat.deviceTimeMillis);
        assertNull(heartBeat.simulation);
    }

    @Test
    public void aBadLengthOrTheEndOfTheStreamIsAnError() {
        // "x7" is not a number, and the empty stream ends before any header. The test expects an
        // IOException for each.
        for (String channel : new String[] {"x7:HeartBeat{\"time\":1}", ""}) {
            JsonObjectScanner scanner = new JsonObjectScanner(
                    new ByteArrayInputStream(channel.getBytes(StandardCharsets.UTF_8)));
            try {
                nextModelClass(scanner);
                fail("no error for \"" + channel + "\"");
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void optionalKeysParseAndNamesSurviveARoundTrip() throws IOException {
        // A null mmsi still parses, and targetType then equals MmsiUtil.IS_OTHER.
        TargetName name = LoganSquare.parse("{\"name\":\"SEA WITCH\",\"mmsi\":null}", TargetName.class);
        assertEquals("SEA WITCH", name.name);
        assertEquals(MmsiUtil.IS_OTHER, name.targetType);

        AlarmCriteriaControl criteria = LoganSquare.parse(
                "{\"profileName\":\"harbor\",\"criteriaName\":\"danger\",\"cpa\":0.5}", AlarmCriteriaControl.class);
        // The test serializes and reparses the criteria. The copy must keep the profile name, the
        // cpa and "danger" as CRITERIA_NAME_DANGER.
        AlarmCriteriaControl copy = LoganSquare.parse(LoganSquare.serialize(criteria), AlarmCriteriaControl.class);
        assertEquals("harbor", copy.profileName);
        assertEquals(AlarmCriteriaControl.CRITERIA_NAME_DANGER, copy.criteriaName);
        assertEquals(0.5f, copy.cpa, 0f);
    }
}
