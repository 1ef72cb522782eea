/*
 * Checks that storing a connected device posts a firmware offer only when the device runs a
 * version older than the downloaded package. The test instance subscribes to the application bus
 * itself and collects the offers. It sets the last download to 3.3.12 and stores devices with
 * different UI versions.
 */
package com.beltanex.watchmate.xponder.upgrading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltanex.watchmate.io.FileDownloader;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.DeviceModel;
import com.beltanex.watchmate.model.events.NewFirmwareAvailableEvent;
import com.beltanex.watchmate.model.upgrade.UpdateInfoPackage;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransponderUpgradeManagerTest {

    private final List<NewFirmwareAvailableEvent> mOffers = new ArrayList<>();

    /**
     * Receives events only after the test registers this instance with the bus.
     */
    @Subscribe
    public void on(NewFirmwareAvailableEvent event) {
        mOffers.add(event);
    }

    @Test
    public void aConnectedDeviceIsOfferedTheDownloadOnlyWhileItRunsAnOlderVersion() {
        Injector.INSTANCE.getApplicationComponent().bus().register(this);
        UpdateInfoPackage download = new UpdateInfoPackage();
        download.deviceTag = "XB8000";
        download.versionMajor = 3;
        download.versionMinor = 3;
        download.versionBuild = 12;
        // The package stands for version 3.3.12 for the tag "XB8000".
        FileDownloader.setLastDownloadInfo(download);

        connect("3.3.12");
        // A device already on 3.3.12 gets no offer.
        assertTrue(mOffers.isEmpty());

        connect("3.2.0");
        // The offered version is written with the minor part padded to two digits: 3, 3, 12
        // becomes "3.03.12".
        assertEquals("3.03.12", mOffers.get(0).getVersion());
    }

    private void connect(String uiVersion) {
        DeviceModel device = new DeviceModel();
        device.uiVersion = uiVersion;
        new TransponderUpgradeManager().storeConnectedDevice(device);
    }
}
