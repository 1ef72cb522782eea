/*
 * Runs the firmware update flow against two rules, StandInDevice for the transponder and
 * StandInFirmwareServer for the package host. Before each test the instance registers on the app's
 * bus and tracks from Health events whether the device is connected over Wi-Fi; runUpgrade waits
 * for that before pressing Update. download fetches the package for the last connected device and
 * waits until FileDownloader records it. The tests then drive UpgradeActivity and read its result
 * text, or post a port-switch event and wait for a connection on a local socket.
 */
package com.beltanex.watchmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.io.FileDownloader;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.DeviceModel;
import com.beltanex.watchmate.model.Health;
import com.beltanex.watchmate.model.events.SwitchUpgradePortRequestEvent;
import com.beltanex.watchmate.settings.SettingsFragment;
import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.TestApp;
import com.beltanex.watchmate.testing.StandInFirmwareServer;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradeManager;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradeRequester;
import com.beltanex.watchmate.xponder.upgrading.UpgradeManagerSettings;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    @Rule
    public StandInDevice device = new StandInDevice();
    @Rule
    public StandInFirmwareServer firmware = new StandInFirmwareServer();

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * volatile, so a value written on the bus's delivery thread is seen by the await loop that
     * polls it.
     */
    private volatile boolean mConnected;

    private ActivityController<TopActivity> mTop;

    @After
    public void closeTheApp() {
        // An activity left open goes on taking the events of the app of a finished test.
        if (mTop != null) {
            mTop.destroy();
        }
    }

    @Subscribe
    public void on(Health health) {
        // Both flags must hold, and every Health event overwrites the value, so a drop after
        // connecting is seen as false again.
        mConnected = health.isConnected && health.wifiOn;
    }

    @Before
    public void listen() {
        // Registered per test, so on(Health) receives each Health event the bus posts from then
        // on.
        Injector.INSTANCE.getApplicationComponent().bus().register(this);
    }

    @Test
    public void installFromTheSettingsTabUpdatesTheTransponderAndResumesTheReaders() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mTop = TestApp.launch();
        TopActivity top = mTop.get();
        // Once connected, the device is stored and the anchor watch tab is in, so the tabs stay.
        assertTrue(StandInDevice.await(top::hasAnchorWatch, 10000));
        download();
        TabLayout tabs = top.findViewById(R.id.tabs);
        // The last tab is chosen whatever the tab count, so the test does not depend on whether
        // anchor watch adds a tab.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        // Polls until the install preference exists and is enabled; it yields null while the
        // settings page or its fragment is not attached yet.
        Preference install = StandInDevice.await(() -> {
            Preference p = installPreferenceOf(top);
            return p != null && p.isEnabled() ? p : null;
        }, 10000);
        install.performClick();

        // Built from the intent the install click started, so the activity receives whatever that
        // intent carries.
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, shadowOf(mApp).getNextStartedActivity())
                .setup().get();
        assertEquals("Update succeeded\n(Reconnect after the device has restarted)", runUpgrade(upgrade));
        // The firmware server serves a one-file package, which gives "1 of 1:".
        assertEquals("1 of 1:", ((TextView) upgrade.findViewById(R.id.fileNumber)).getText().toString());
        assertEquals("Application", ((TextView) upgrade.findViewById(R.id.fileType)).getText().toString());
        // Only resumed readers bring the version the transponder now runs.
        assertTrue(StandInDevice.await(() -> UpgradeManagerSettings.getLastConnectedDevice().versionMinor == 3, 10000));
    }

    @Test
    public void aBlockTheTransponderRefusesFailsTheUpdate() throws Exception {
        // A stored device at 3.2.0 is older than the server's 3.3.12, so the download finds a
        // newer package without a launch.
        DeviceModel connected = new DeviceModel();
        connected.uiVersion = "3.2.0";
        new TransponderUpgradeManager().storeConnectedDevice(connected);
        download();
        device.transponder.refuseNextUpgradeBlock();

        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, new Intent(mApp, UpgradeActivity.class))
                .setup().get();
        assertEquals("Unable to complete update: block_error\n(Reconnect after the device has restarted)", runUpgrade(upgrade));
    }

    @Test
    public void theUpgradePortIsReachedWhileTheMainThreadWaits() throws Exception {
        DeviceModel connected = new DeviceModel();
        connected.uiVersion = "3.2.0";
        TransponderUpgradeManager manager = new TransponderUpgradeManager();
        manager.storeConnectedDevice(connected);
        download();
        manager.startUpgrade();
        // Port 0 picks a free loopback port, and the event passes its number as the last
        // comma-separated field.
        try (ServerSocket upgradePort = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // After 10 s accept throws, so the test fails instead of hanging when no connection
            // comes.
            upgradePort.setSoTimeout(10000);
            Injector.INSTANCE.getApplicationComponent().bus()
                    .post(new SwitchUpgradePortRequestEvent("UPGD_OK,1000,1,1024," + upgradePort.getLocalPort()));
            // The main looper is not run from here on, so only a connect made off it arrives.
            upgradePort.accept().close();
        }
    }

    private void download() throws InterruptedException {
        new TransponderUpgradeRequester().downloadIfNewVersionThere(mApp, UpgradeManagerSettings.getLastConnectedDevice());
        assertNotNull(StandInDevice.await(FileDownloader::getLastDownloadInfo, 10000));
    }

    /**
     * Presses Update once the transponder is connected, and returns the result shown. The clock
     * runs on, so the wait the transponder asks for before the upgrade port passes.
     */
    private String runUpgrade(UpgradeActivity upgrade) throws InterruptedException {
        assertTrue(StandInDevice.await(() -> mConnected, 10000));
        upgrade.findViewById(R.id.upgradeBtn).performClick();
        TextView result = upgrade.findViewById(R.id.operationResultText);
        return StandInDevice.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return result.getText().length() > 0 ? result.getText().toString() : null;
        }, 20000);
    }

    /**
     * Walks the top-level fragments and looks for the settings fragment among each one's children;
     * returns null until it is attached.
     */
    private static Preference installPreferenceOf(TopActivity top) {
        for (Fragment page : top.getSupportFragmentManager().getFragments()) {
            SettingsFragment settings = (SettingsFragment) page.getChildFragmentManager().findFragmentByTag("settings_preference");
            if (settings != null) {
                return settings.findPreference("install_updates");
            }
        }
        return null;
    }
}
