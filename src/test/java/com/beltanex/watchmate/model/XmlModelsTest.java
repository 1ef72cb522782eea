/*
 * Parses XML reports into the model classes and checks the results. The first test merges a
 * Targets report against a fixed own-ship position: each kept target is placed from its bearing
 * and range, and the test checks which entries are kept and how the danger state and TCPA are
 * read. The second test fills DeviceModel objects from XML, posts them on the application bus, and
 * reads back the TransponderCapabilities that a bus subscriber receives. It compares the
 * capability flags across device types and UI versions.
 */
package com.beltanex.watchmate.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltanex.watchmate.main.Injector;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.model.data.ObservedPosition;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlModelsTest {

    /**
     * ISO-8859-1 encodes each character of these ASCII test strings as one byte.
     */
    private static ByteArrayInputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void targetsAreParsedAndPlacedFromBearingAndRange() throws Exception {
        ObservedPosition own = new ObservedPosition();
        own.latitude = 47.6;
        own.longitude = -122.4;
        Targets targets = new Targets();
        // Three entries: a full Target, a Target of type 2 with only a bearing, and an Alarm
        // element whose MMSI, state and type are attributes rather than child elements.
        targets.mergeFromXML(own, xml("<Targets>"
                + "<Target><MMSI>366123456</MMSI><TargetType>1</TargetType><Name>ALPHA</Name>"
                + "<Bearing>90</Bearing><Range>1.5</Range><CPA>0.2</CPA><TCPA>05:30</TCPA><DangerState>warning</DangerState></Target>"
                + "<Target><MMSI>211000111</MMSI><TargetType>2</TargetType><Bearing>10</Bearing></Target>"
                + "<Alarm MMSI=\"972000105\" state=\"danger\" type=\"mob\"><TargetType>7</TargetType><Bearing>180</Bearing><Range>0.5</Range></Alarm>"
                + "</Targets>"));

        // Two of the three entries are kept, ALPHA and the MOB alarm; the bearing-only type-2
        // target is absent, as the assertNull below checks.
        assertEquals(2, targets.size());
        Target alpha = targets.getTargetByMMSI("366123456");
        assertEquals("ALPHA", alpha.name);
        assertEquals(Target.DANGER_STATE_WARNING, alpha.dangerState);
        assertEquals(47.6, alpha.position.getLatitude(), 1e-9);
        // Bearing 90 puts ALPHA due east at 1.5 nm. A minute of longitude spans cos(latitude) nm,
        // so the longitude grows by 1.5 / (60 × cos 47.6°), about 1.5 / 40.45 = 0.0371 degrees,
        // and the latitude stays 47.6.
        assertEquals(-122.4 + 1.5 / (60 * Math.cos(Math.toRadians(47.6))), alpha.position.getLongitude(), 1e-9);
        // TCPA "05:30" is 5 min 30 s, that is 330 s. It is stored as an absolute time in seconds
        // on the device clock, and one second of slack covers a second boundary being crossed.
        assertEquals(Target.sClock.getDeviceTimeMillis() / 1000 + 330, (long) alpha.tcpa, 1);
        assertNull(targets.getTargetByMMSI("211000111"));
        Target mob = targets.getTargetByMMSI("972000105");
        assertEquals(Target.DANGER_STATE_DANGER, mob.dangerState);
        // The Alarm element's target is set to be shown.
        assertEquals(Target.FILTERED_STATE_SHOW, mob.filteredState);
        // Bearing 180 at 0.5 nm moves the MOB due south by 0.5 / 60, about 0.0083 degrees of
        // latitude.
        assertEquals(47.6 - 0.5 / 60, mob.position.getLatitude(), 1e-9);
    }

    @Test
    public void theDeviceModelsVersionAndTypeGiveTheCapabilities() throws Exception {
        Bus bus = Injector.INSTANCE.getApplicationComponent().bus();
        // A one-element array, so that the anonymous subscriber can hand the last capabilities it
        // received back to the test method.
        TransponderCapabilities[] received = new TransponderCapabilities[1];
        bus.register(new Object() {
            @Subscribe public void on(TransponderCapabilities capabilities) { received[0] = capabilities; }
        });

        TransponderCapabilities v32 = capabilitiesOf(bus, received, "XB-8000", "3.2.0");
        // With UI version 3.2.0 an XB-8000 has all four of these flags set, but not
        // calibrateTouchScreen.
        assertTrue(v32.anchorWatch && v32.alarms && v32.v3AnchorWatch && v32.alarmProfileEdit);
        assertFalse(v32.calibrateTouchScreen);
        // With 3.1.5 the device keeps anchorWatch and nmeaEcho but has neither alarms nor the V3
        // anchor watch.
        TransponderCapabilities v31 = capabilitiesOf(bus, received, "XB-8000", "3.1.5");
        assertTrue(v31.anchorWatch && v31.nmeaEcho);
        assertFalse(v31.alarms || v31.v3AnchorWatch);
        // A VISION device gets alarms and target filtering but no anchor watch, even with a 2.x
        // version.
        TransponderCapabilities vision = capabilitiesOf(bus, received, "VISION", "2.5.0");
        assertTrue(vision.alarms && vision.targetFiltering);
        assertFalse(vision.anchorWatch);
    }

    private static TransponderCapabilities capabilitiesOf(Bus bus, TransponderCapabilities[] received,
            String type, String uiVersion) throws Exception {
        DeviceModel model = new DeviceModel();
        model.mergeFromXML(xml("<DeviceModel><connectedDeviceType>" + type + "</connectedDeviceType>"
                + "<connectedDeviceUiVersion>" + uiVersion + "</connectedDeviceUiVersion>"
                + "<connectedDeviceSerialNumber>1234</connectedDeviceSerialNumber></DeviceModel>"));
        // Posting the model leads a bus subscriber to publish TransponderCapabilities. Idling the
        // main looper runs any work queued to the main thread before received[0] is read.
        bus.post(model);
        shadowOf(Looper.getMainLooper()).idle();
        // Proves that received[0] was built from this model and is not left over from an earlier
        // call in the same test.
        assertEquals(model, received[0].deviceModel);
        return received[0];
    }
}
