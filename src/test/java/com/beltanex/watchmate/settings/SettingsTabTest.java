/*
 * Drives the settings tab of the running app, connected to the transponder of the StandInDevice
 * rule, and checks each setting both on the device and in what the tab reads back. openSettingsTab
 * launches TopActivity, registers a Reports counter on the bus, selects the last tab and waits for
 * the resumed SettingsFragment. The helpers click, editText, pickNumber and ok then work through
 * the preference dialogs. afterTheChanges waits for the queued settings tasks and lets the quiet
 * seconds pass after a change. Each check then reads the device over HTTP with device() or waits
 * through Reports for a fresh report. closeActivity destroys the activity after each test so that
 * the readers of this test's app cannot post into the next one.
 */
package com.beltanex.watchmate.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.TxStatus;
import com.beltanex.watchmate.model.Vessel;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.model.v2.CollisionProfiles;
import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.TestApp;
import com.beltanex.watchmate.ui.TopActivity;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/**
 * The settings tab of the running app, connected to the stand-in transponder. Each job is driven
 * as a user would (click the row, fill in the dialog, OK) and then checked on the device and in
 * what the tab reads back from it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    /**
     * Upper bound for each single wait in these tests, including the wait for queued settings
     * tasks.
     */
    private static final long TIMEOUT_MILLIS = 20_000;

    @Rule
    public final StandInDevice device = new StandInDevice();

    private ActivityController<TopActivity> mController;
    private TopActivity mActivity;
    private SettingsFragment mSettings;
    private final Reports mReports = new Reports();
    /**
     * Cleared by tests that disable positions; the anchor watch tab, and with it the fifth tab,
     * then never appears, so openSettingsTab does not wait for it.
     */
    private boolean positionsOn = true;

    @Test
    public void statusRowsShowTheDevicesState() throws Exception {
        // Positions are off before launch, so the tab first shows the no-position state.
        device.transponder.setPositionsEnabled(false);
        positionsOn = false;
        openSettingsTab();

        // Without a position the transmitter's GPS row is yellow while the GPS status row is red.
        awaitEquals(R.drawable.ic_menu_settings_yellow, () -> icon("tx_status_gps"));
        assertEquals(R.drawable.ic_menu_settings_green, icon("tx_status_vswr"));
        assertEquals(R.drawable.ic_menu_settings_green, icon("tx_status_mmsi"));
        assertEquals(R.drawable.ic_menu_settings_red, icon("gps_status"));
        assertEquals(getString(R.string.no_gps_position), pref("gps_status").getTitle());
        awaitEquals(R.drawable.ic_menu_settings_green, () -> icon("wifi_status"));
        awaitEquals(getString(R.string.pref_nmea_status_reading), () -> summary("nmea_status"));
        assertEquals(R.drawable.ic_menu_settings_green, icon("nmea_status"));
        // The connected-device summary is built from the device type, two version strings and the
        // serial number that the transponder reports.
        awaitEquals(getString(R.string.pref_connected_device_summary, "AIS-STANDIN", "3.2.0", "2.1.0", "SI0000001"),
                () -> summary("connected_device"));

        // Dropping Wi-Fi turns the Wi-Fi row red and adds a hint to open the Wi-Fi settings.
        StandInDevice.setWifi(false);
        awaitEquals(R.drawable.ic_menu_settings_red, () -> icon("wifi_status"));
        assertEquals(getString(R.string.tap_for_wifi_settings), summary("wifi_status"));
        // Back on Wi-Fi, the hint goes.
        StandInDevice.setWifi(true);
        awaitEquals(R.drawable.ic_menu_settings_green, () -> icon("wifi_status"));
        assertNull(summary("wifi_status"));
        // With positions back on, the GPS status row and the transmitter's GPS row both turn
        // green.
        device.transponder.setPositionsEnabled(true);
        awaitEquals(R.drawable.ic_menu_settings_green, () -> icon("gps_status"));
        assertEquals(getString(R.string.gps_position_received), pref("gps_status").getTitle());
        awaitEquals(R.drawable.ic_menu_settings_green, () -> icon("tx_status_gps"));
    }

    @Test
    public void vesselDataReachesTheDeviceAndReadsBack() throws Exception {
        // Units 2 with true is shown as "Imperial (US)", so lengths are entered and shown in feet.
        settings().setUnits(2, true);
        openSettingsTab();
        // The length row stays disabled until the device's data has arrived.
        awaitEquals(true, () -> pref("vessel_length").isEnabled());

        editText("vessel_name", "Blue Heron");
        editText("vessel_length", "50");
        afterTheChanges();

        String ownShip = device("datamodel/getModel?OwnStaticData");
        // The name is sent upper-cased.
        assertTrue(ownShip, ownShip.contains("<Name>BLUE HERON</Name>"));
        // 50 ft is 15.24 m, sent as 15 m: a is the length less the antenna's 3 m from the stern.
        assertTrue(ownShip, ownShip.contains("<a>12</a><b>3</b>"));
        mReports.awaitNext(mReports.vessels);
        assertEquals("BLUE HERON", summary("vessel_name"));
        // The 15 m stored on the device reads back as 15 / 0.3048 = 49.2 ft, shown as 49'.
        assertEquals("49'", summary("vessel_length"));
        // Stored in metres, to the foot shown.
        assertEquals(15f, mActivity.getSharedPreferences(WatchmateSettings.NAME, 0).getFloat("vessel_length", 0), 0.3f);

        // 300 ft of beam is 91 m, over the 63 m limit: refused with the reason, nothing is sent.
        editText("vessel_beam", "300");
        // The refusal is shown as a toast with the reason.
        assertEquals(getString(R.string.invalid_vdim_beam), ShadowToast.getTextOfLatestToast());
        afterTheChanges();
        ownShip = device("datamodel/getModel?OwnStaticData");
        // c and d still read 2 and 2, so nothing from the refused beam reached the device.
        assertTrue(ownShip, ownShip.contains("<c>2</c><d>2</d>"));
    }

    @Test
    public void transmitterAndAlarmSettingsReachTheDeviceAndReadBack() throws Exception {
        openSettingsTab();
        awaitEquals(true, () -> pref("silent_mode").isEnabled());
        // The NMEA input baud rate must have arrived from the device before the wheel is used.
        awaitEquals("38400", () -> summary("nmea_in_baud_rate"));
        awaitEquals(true, () -> pref("alarm_profiles").isEnabled());

        click("silent_mode");
        // pickNumber returns the value the wheel opened on, so this also checks the earlier device
        // value of 38400.
        assertEquals("38400", pickNumber("nmea_in_baud_rate", "4800"));
        // The external switch moves from Silent mode to Mute alarms, which the device stores as
        // extSwitchFunc 2.
        assertEquals("Silent mode", pickNumber("external_switch_function", "Mute alarms"));
        click("alarm_profiles");
        // The first EditText found in the profiles dialog is the coastal danger CPA, which opens
        // on 0.5.
        EditText coastalDangerCpa = find(dialog().getWindow().getDecorView(), EditText.class);
        assertEquals("0.5", coastalDangerCpa.getText().toString());
        coastalDangerCpa.setText("0.75");
        ok();
        afterTheChanges();

        String tx = device("datamodel/getModel?TxStatus");
        assertTrue(tx, tx.contains("<warnSilent>1</warnSilent>"));
        // Only the input rate changed; the output rate keeps 38400.
        assertTrue(tx, tx.contains("<nmeaInBaud>4800</nmeaInBaud><nmeaOutBaud>38400</nmeaOutBaud>"));
        assertTrue(tx, tx.contains("<extSwitchFunc>2</extSwitchFunc>"));
        String profiles = device("v3/watchMate/collisionProfiles");
        // The new CPA of 0.75 is on the device, and the danger TCPA of 900 is unchanged.
        assertTrue(profiles, profiles.contains("\"coastal\":{\"danger\":{\"cpa\":0.75,\"tcpa\":900"));

        // Waits for a TxStatus report that comes after the change, so the rows below reflect the
        // device and not the local edits.
        mReports.awaitNext(mReports.txStatus);
        assertTrue(((TwoStatePreference) pref("silent_mode")).isChecked());
        assertEquals(getString(R.string.not_reporting_position), summary("silent_mode"));
        assertEquals(R.drawable.ic_menu_settings_yellow, icon("tx_status_silent"));
        assertEquals("4800", summary("nmea_in_baud_rate"));
        assertEquals("38400", summary("nmea_out_baud_rate"));
        assertEquals("Mute alarms", summary("external_switch_function"));
        mReports.awaitNext(mReports.collisionProfiles);
        // The summary rounds the CPA to one decimal, so 0.75 is shown as 0.8.
        assertTrue(summary("alarm_profiles"), summary("alarm_profiles").startsWith("Coastal, danger: CPA 0.8"));

        // A change the device does not take is undone, and the user is told.
        device.transponder.stop();
        click("silent_mode");
        afterTheChanges();
        // With the device stopped the toggle is turned back; it was checked before the click and
        // is checked again after.
        assertTrue(((TwoStatePreference) pref("silent_mode")).isChecked());
        assertEquals(getString(R.string.settings_change_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appSettingsAreStoredAndReadBack() throws Exception {
        settings().setUnits(2, true);
        openSettingsTab();
        assertEquals("Imperial (US)", summary("units"));

        click("units");
        clickListEntry(0);
        // Entry 0 of the list stores units 1, so the list index and the stored value differ.
        assertEquals(1, settings().getUnits());
        assertEquals("Metric", summary("units"));
        click("units");
        // Reopening the list shows entry 0 checked, matching the stored units.
        assertEquals(0, ((AlertDialog) dialog()).getListView().getCheckedItemPosition());
        dialog().dismiss();

        click("on_watch");
        assertTrue(settings().getOnWatch());

        // The wheel runs from 90° W to 90° E and opens on the stored variation.
        assertEquals("0°", pickNumber("default_variation", "10° (E)"));
        // "10° (E)" is stored as +10.
        assertEquals(10, settings().getDefaultVariation());
        click("default_variation");
        assertEquals("10° (E)", pickerValue());
        dialog().dismiss();

        // Another name of the stand-in's address: the readers reconnect to it.
        editText("xponder_addr", "localhost");
        assertEquals("localhost", settings().getTransponderAddress());
        assertEquals(getString(R.string.connecting_to_transponder), pref("xponder_addr").getTitle());
        assertEquals("localhost", summary("xponder_addr"));
        // Three seconds of main-looper time let the readers reconnect to the new address before
        // the title is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitEquals(getString(R.string.transponder_connected), () -> pref("xponder_addr").getTitle().toString());
    }

    /**
     * Counts the device reports the app receives, so a check can wait for one that came after a
     * change was made.
     */
    public static final class Reports {
        /**
         * One counter for each report type; bus deliveries increment them while the test thread
         * reads them.
         */
        final AtomicInteger txStatus = new AtomicInteger();
        final AtomicInteger vessels = new AtomicInteger();
        final AtomicInteger collisionProfiles = new AtomicInteger();

        @Subscribe
        public void on(TxStatus report) {
            txStatus.incrementAndGet();
        }

        @Subscribe
        public void on(Vessel report) {
            vessels.incrementAndGet();
        }

        @Subscribe
        public void on(CollisionProfiles report) {
            collisionProfiles.incrementAndGet();
        }

        /**
         * Snapshots the count when it is called, so only a report that arrives afterwards ends the
         * wait. For example, a count of 3 waits until it reaches 4.
         */
        void awaitNext(AtomicInteger count) throws InterruptedException {
            int seen = count.get();
            assertTrue(StandInDevice.await(() -> count.get() > seen, TIMEOUT_MILLIS));
        }
    }

    private void openSettingsTab() throws InterruptedException {
        mController = TestApp.launch();
        mActivity = mController.get();
        // Registration comes after launch, so reports already delivered at startup are not
        // counted.
        Injector.INSTANCE.getApplicationComponent().bus().register(mReports);
        TabLayout tabs = mActivity.findViewById(R.id.tabs);
        // Once connected with a position the anchor watch tab comes in before settings
        StandInDevice.await(() -> tabs.getTabCount() == 5, positionsOn ? TIMEOUT_MILLIS : 0);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        // The page is laid out on the next frames; and the preferences take no device report in
        // the first seconds of uptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Found by the "settings_preference" tag inside the SettingsContainerFragment. It is
        // returned only once resumed, and null keeps the wait going.
        mSettings = StandInDevice.await(() -> {
            for (Fragment page : mActivity.getSupportFragmentManager().getFragments()) {
                if (page instanceof SettingsContainerFragment) {
                    Fragment settings = page.getChildFragmentManager().findFragmentByTag("settings_preference");
                    return settings != null && settings.isResumed() ? (SettingsFragment) settings : null;
                }
            }
            return null;
        }, TIMEOUT_MILLIS);
    }

    /**
     * Takes the activity off the bus, where the readers of this test's app could still post to it
     * in the next test. Not paused first: the app would pause the readers the rule stops.
     */
    @After
    public void closeActivity() {
        if (mController != null) {
            mController.destroy();
        }
    }

    /**
     * Waits for the settings tasks sent so far, then lets the seconds pass in which a preference
     * takes no report after its change.
     */
    private static void afterTheChanges() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks in order, so the latch drops only after every settings
        // task queued before it has run.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS));
        // The first idle delivers the main-thread results of those tasks, and the six-second idle
        // then covers the time in which the preferences ignore device reports.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /**
     * Scrolls the row into view and taps it.
     */
    private void click(String key) {
        // Scrolling binds the row's view holder; without it findViewHolderForAdapterPosition can
        // return null for a row off screen.
        mSettings.scrollToPreference(key);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = mSettings.getListView();
        // The preference adapter gives the adapter position for the key.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void editText(String key, String text) {
        click(key);
        ((EditText) dialog().findViewById(android.R.id.edit)).setText(text);
        ok();
    }

    /**
     * Turns the row's wheel to the entry and confirms; returns the entry the wheel opened on.
     */
    private String pickNumber(String key, String entry) {
        click(key);
        String openedOn = pickerValue();
        NumberPicker picker = find(dialog().getWindow().getDecorView(), NumberPicker.class);
        // The entry's index among the displayed values becomes the wheel value; an entry that is
        // not in the list gives -1.
        picker.setValue(java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(entry));
        ok();
        return openedOn;
    }

    private String pickerValue() {
        NumberPicker picker = find(dialog().getWindow().getDecorView(), NumberPicker.class);
        // The value is an index into the displayed strings, so this returns the text shown, such
        // as "10° (E)".
        return picker.getDisplayedValues()[picker.getValue()];
    }

    private void clickListEntry(int index) {
        ListView list = ((AlertDialog) dialog()).getListView();
        // The child's index, position and id are the same number, so this works only for entries
        // laid out from the top of the list.
        list.performItemClick(list.getChildAt(index), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog() {
        // Preference dialogs are shown under this fixed tag in the parent fragment manager of the
        // settings fragment.
        DialogFragment fragment = (DialogFragment) mSettings.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        return (AlertDialog) fragment.getDialog();
    }

    private void ok() {
        // Pressing OK applies the dialog's value, and the idle runs the change listeners it
        // queues.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Preference pref(String key) {
        return mSettings.findPreference(key);
    }

    private String summary(String key) {
        CharSequence summary = pref(key).getSummary();
        // Converted to a String so that equals works in awaitEquals; null stays null for a row
        // without a summary.
        return summary == null ? null : summary.toString();
    }

    private int icon(String key) {
        // The icon is compared by the drawable resource it was created from.
        return shadowOf(pref(key).getIcon()).getCreatedFromResId();
    }

    private String getString(int id, Object... args) {
        return mActivity.getString(id, args);
    }

    private static WatchmateSettings settings() {
        return Injector.INSTANCE.getApplicationComponent().settings();
    }

    private String device(String path) throws Exception {
        // A plain HTTP GET to the transponder's port on the loopback address; the whole body is
        // read as ISO-8859-1 text.
        try (InputStream in = new URL("http://127.0.0.1:" + device.transponder.httpPort() + "/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    private static <T> void awaitEquals(T expected, Supplier<T> actual) throws InterruptedException {
        // The wait's result is ignored, and the assertEquals below reports expected and actual
        // values if the wait ran out.
        StandInDevice.await(() -> expected.equals(actual.get()), TIMEOUT_MILLIS);
        assertEquals(expected, actual.get());
    }

    /**
     * Depth-first search in child order; it returns the first view of the type, which may be the
     * root itself, or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
