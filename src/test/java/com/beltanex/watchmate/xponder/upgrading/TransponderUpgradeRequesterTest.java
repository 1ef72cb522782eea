package com.beltanex.watchmate.xponder.upgrading;

import static org.junit.Assert.assertEquals;

import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.DeviceModel;
import com.beltanex.watchmate.model.events.UpgradeCheckEvent;
import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.StandInFirmwareServer;
import com.squareup.otto.Subscribe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TransponderUpgradeRequesterTest {

    @Rule
    public StandInFirmwareServer firmware = new StandInFirmwareServer();

    /**
     * Events may be posted from the requester's thread while the test reads, hence the
     * copy-on-write list.
     */
    private final List<UpgradeCheckEvent> mEvents = new CopyOnWriteArrayList<>();

    @Subscribe
    public void on(UpgradeCheckEvent event) {
        mEvents.add(event);
    }

    @Test
    public void theCheckTellsATooOldDeviceAnUpToDateOneAndAStreamWithoutFirmware() throws Exception {
        Injector.INSTANCE.getApplicationComponent().bus().register(this);
        // A device on 2.3.0 gets status 12.
        assertEquals(12, check("2.3.0"));
        // The list offers 3.3.12: a device that runs it is up to date, one build older is offered it.
        assertEquals(10, check("3.3.12"));
        assertEquals(11, check("3.3.11"));

        // A development signing key selects the "dev" stream, which the list does not offer.
        new TransponderKeySettings().storeKey("039088437563327d528def626ec4bb4bc450cba5");
        // With no firmware in that stream, 3.2.0 gets 10, the same status as an up-to-date device.
        assertEquals(10, check("3.2.0"));
    }

    private int check(String uiVersion) throws InterruptedException {
        DeviceModel device = new DeviceModel();
        device.uiVersion = uiVersion;
        new TransponderUpgradeManager().storeConnectedDevice(device);
        // Cleared after the device is stored, so only an event from the requester below is
        // counted.
        mEvents.clear();
        new TransponderUpgradeRequester().DetermineUpdatesList(UpgradeManagerSettings.getLastConnectedDevice(),
                RuntimeEnvironment.getApplication());
        // A timeout makes await return null, and getStatus then throws, failing the test.
        return StandInDevice.await(() -> mEvents.isEmpty() ? null : mEvents.get(0), 10000).getStatus();
    }
}
