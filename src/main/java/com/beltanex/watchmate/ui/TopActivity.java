/*
 * Hosts the main tabbed screen, where a ViewPager2 with swiping turned off is linked to a
 * TabLayout and shows radar, targets, vessel, optional anchor-watch and settings pages. Events
 * from an Otto bus keep the tabs current: target lists set a danger count on the plotter tab, and
 * health colours the settings icon. Transponder capabilities plus the connection state decide
 * whether the anchor-watch page exists, which moves settings between positions 3 and 4. Incoming
 * intents select pages or a target, and firmware events drive download notifications and an
 * upgrade prompt. The bus is registered in onCreate after the pager and tabs are built, and
 * unregistered in onDestroy.
 */
package com.beltanex.watchmate.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.InflateException;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beltanex.watchmate.R;
import com.beltanex.watchmate.analytics.event.AnalyticsTabSelected;
import com.beltanex.watchmate.anchorwatch.AnchorFragment;
import com.beltanex.watchmate.android.PermissionsManager;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.Health;
import com.beltanex.watchmate.model.NoSelectedTarget;
import com.beltanex.watchmate.model.SelectedTarget;
import com.beltanex.watchmate.model.ShowHightlightEvent;
import com.beltanex.watchmate.model.Target;
import com.beltanex.watchmate.model.Targets;
import com.beltanex.watchmate.model.TransponderCapabilities;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.model.events.DeviceKey;
import com.beltanex.watchmate.model.events.DownloadFileEvent;
import com.beltanex.watchmate.model.events.NewFirmwareAvailableEvent;
import com.beltanex.watchmate.settings.SettingsContainerFragment;
import com.beltanex.watchmate.settings.SettingsFragment;
import com.beltanex.watchmate.ui.radar.RadarFragment;
import com.beltanex.watchmate.ui.targets.TargetsFragment;
import com.beltanex.watchmate.update.VersionCheckAndPrompt;
import com.beltanex.watchmate.xponder.TransponderTargetWatcher;
import com.beltanex.watchmate.xponder.upgrading.CheckForUpdateService;
import com.beltanex.watchmate.xponder.upgrading.TransponderKeySettings;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradeNotificationManager;
import com.beltanex.watchmate.xponder.upgrading.UpgradeManagerSettings;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import crush.alarm.CrushNotificationManager;
import crush.model.data.anchorwatch.AnchorWatch;
import crush.model.data.anchorwatch.AnchorWatchControl;
import crush.util.Clock;

public class TopActivity extends AppCompatActivity {
    /**
     * Position of the anchor-watch page; that page exists only while hasAnchorWatch() is true.
     */
    private static final int ANCHOR_WATCH_TAB_POSITION = 3;

    /**
     * Tag the mediator puts on the settings tab, so the selection listener can recognise it at
     * either position.
     */
    private static final String TAG_TAB_SETTINGS = "TAB_SETTINGS";

    /**
     * Bundle key for mLastMmsi, the last target number posted from an intent; 0 means none,
     * matching mmsiFrom's null for 0.
     */
    private static final String LAST_MMSI_FROM_INTENT = "last_mmsi";
    private int mLastMmsi = 0;

    /**
     * Set when the upgrade prompt is built; while it is non-null, onNewFirmwareAvailableEvent
     * returns early.
     */
    private MaterialDialog _upgradeRequestDialog;

    @Inject
    WatchmateSettings mSettings;
    @Inject
    SharedPreferences mSharedPreferences;
    @Inject
    Clock mClock;
    @Inject
    Bus mBus;
    @Inject
    CrushNotificationManager mNotificationManager;
    @Inject
    TransponderTargetWatcher mTransponderTargetWatcher;
    @Inject
    GoogleAnalytics mGoogleAnalytics;

    private static final int PLOTTER_TAB_POSITION = 0;

    /**
     * Request code matched in onRequestPermissionsResult for the storage request made by
     * doWeHaveStoragePermissions.
     */
    private final static int PERMISSION_CODE_TASKS_DOWNLOAD_FIRMWARE = 200;
    private VersionCheckAndPrompt mVersionCheckAndPrompt;

    private AckAlarmsSnackbarManager mAckAlarmsSnackbarManager;

    /**
     * Most recent highlight request, replayed whenever the targets tab (position 1) is selected.
     */
    private ShowHightlightEvent lastHightlightEvent;

    /**
     * True when the latest Health had a position, a connection and wifi; feeds
     * enableDisableAnchorWatchTab.
     */
    private boolean mTransponderConnected;
    private TabLayout mTabLayout;
    private TransponderCapabilities mTransponderCapabilities;
    /**
     * Whether the anchor-watch page is present; the adapter reads it through hasAnchorWatch for
     * its count and id mapping, so it changes only together with notifyDataSetChanged.
     */
    private boolean mAnchorWatchOn;
    /**
     * Reference used inside anonymous listeners, where this would mean the listener.
     */
    private final TopActivity finalThis = this;
    private ViewPagerStateAdapter mAdapter;
    private ViewPager2 mPager;

    /**
     * Injection runs in the constructor so the injected fields, mSettings in particular, are ready
     * at the start of onCreate.
     */
    public TopActivity() {
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views pick it
        // up.
        setTheme(mSettings.getThemeResourceId());

        try {
            // Writes the defaults from R.xml.settings into the named preferences only when they
            // have not been applied before (readAgain false); an inflation failure is ignored and
            // creation continues.
            PreferenceManager.setDefaultValues(this, WatchmateSettings.NAME, MODE_PRIVATE, R.xml.settings, false);
        } catch (InflateException e) {
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        // Snackbar manager anchored to the coordinator layout; onResume and onPause below drive
        // it.
        mAckAlarmsSnackbarManager = new AckAlarmsSnackbarManager(mBus, mNotificationManager, findViewById(R.id.coordinator));

        mVersionCheckAndPrompt = new VersionCheckAndPrompt(this, mBus, mClock, mSharedPreferences);

        mPager = (ViewPager2) findViewById(R.id.pager);
        mAdapter = new ViewPagerStateAdapter(this);
        mPager.setAdapter(mAdapter);
        // With swiping off, pages change only through the tabs or setCurrentItem.
        mPager.setUserInputEnabled(false);

        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        // A null tint keeps the icons' own colours, which carry the health and anchor-watch state.
        mTabLayout.setTabIconTint(null);


        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving the settings tab turns settings mode off on the target watcher;
                // onTabSelected turns it back on.
                if (TAG_TAB_SETTINGS.equals(tab.getTag())) {
                    mTransponderTargetWatcher.setSettingsMode(false);
                }
            }


            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position 1 is the targets tab, and a highlight received earlier is shown as a
                // showcase when the user arrives there.
                if (tab.getPosition() == 1 && lastHightlightEvent != null) {
                    ShowcaseManager.show(finalThis, lastHightlightEvent.stringResource);
                }

                if (TAG_TAB_SETTINGS.equals(tab.getTag())) {
                    mTransponderTargetWatcher.setSettingsMode(true);
                }

                // Each selection is reported with its position and a name from viewName, which
                // depends on whether anchor watch is present.
                mBus.post(new AnalyticsTabSelected(tab.getPosition(), viewName(tab.getPosition())));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // EMPTY BY DESIGN. Not used.
            }
        });

        // The mediator calls this for each position whenever the tabs are rebuilt, including after
        // notifyDataSetChanged.
        new TabLayoutMediator(mTabLayout, mPager, (tab, position) -> {
            // Chosen by page id, as settings moves to position 3 when there is no anchor watch.
            switch ((int) mAdapter.getItemId(position) - 101) {
                // Radar page (id 101): only a custom view, whose title text is filled in by
                // on(Targets).
                case 0:
                    tab.setCustomView(R.layout.radar_tab_view);
                    break;
                case 1:
                    tab.setIcon(android.R.drawable.ic_menu_sort_by_size);
                    tab.setCustomView(R.layout.tab_view);
                    break;
                case 2:
                    tab.setIcon(android.R.drawable.ic_menu_compass);
                    tab.setCustomView(R.layout.tab_view);
                    break;
                case 3:
                    tab.setIcon(R.drawable.ic_action_icons_31g);
                    tab.setCustomView(R.layout.tab_view);
                    break;
                // Settings page (id 105): the tag lets the listener find it at position 3 or 4,
                // and the red icon stands until a Health event arrives.
                case 4:
                    tab.setIcon(R.drawable.ic_menu_settings_red);
                    tab.setCustomView(R.layout.tab_view);
                    tab.setTag(TAG_TAB_SETTINGS);
                    break;
            }
        }).attach();

        // The starting plotter page is reported explicitly as the first viewed tab.
        mBus.post(new AnalyticsTabSelected(PLOTTER_TAB_POSITION, viewName(PLOTTER_TAB_POSITION)));

        // Registered only after the pager, adapter and tab layout exist, because the handlers read
        // them.
        mBus.register(this);

        // Aligns the page set with any capabilities and health received so far, then acts on the
        // launch intent.
        enableDisableAnchorWatchTab();
        processIntent(getIntent());

        // The check may also request the permission; if it is granted later,
        // onRequestPermissionsResult stores the new result.
        UpgradeManagerSettings.setWeHaveStoragePermission(doWeHaveStoragePermissions());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the firmware storage request is handled, and the flag is refreshed only on a grant,
        // so a denial leaves the false stored in onCreate.
        if (requestCode == PERMISSION_CODE_TASKS_DOWNLOAD_FIRMWARE) {

            if (PermissionsManager.isStorageAccessGrantedInPermissions(permissions, grantResults)) {
                UpgradeManagerSettings.setWeHaveStoragePermission(doWeHaveStoragePermissions());
            }
        }

    }


    @Subscribe
    public void onShowHighlightEvent(final ShowHightlightEvent event) {
        // Stored so onTabSelected can show it on a later visit to the targets tab.
        lastHightlightEvent = event;
        // The Targets page is built only once its tab is selected, so the highlight arrives there.
        if (mTabLayout.getSelectedTabPosition() == 1) {
            ShowcaseManager.show(finalThis, event.stringResource);
        }
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Requests for preferences named "settings" get the injected instance instead of the
        // context's own file.
        if ("settings".equals(name)) {
            return mSharedPreferences;
        } else {
            return super.getSharedPreferences(name, mode);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent; because the launch intents are
        // single-top, repeat launches arrive here.
        setIntent(intent);
        processIntent(intent);
    }

    private void processIntent(Intent intent) {
        // Intents without an action, such as a plain launch, select nothing.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        switch (intent.getAction()) {
            case TopActivityIntents.ACTION_SHOW_TARGETS:
            case TopActivityIntents.ACTION_SHOW_TARGET:
                // Both target actions show the plotter; showTargets carries no mmsi extra, so
                // mmsiFrom gives null and no target is posted.
                mPager.setCurrentItem(PLOTTER_TAB_POSITION);
                Integer mmsi = TopActivityIntents.mmsiFrom(intent);
                // A repeat of the same number is skipped: two intents for mmsi 42 post
                // SelectedTarget once, until NoSelectedTarget resets mLastMmsi to 0.
                if (mmsi != null && mmsi != mLastMmsi) {
                    mLastMmsi = mmsi;
                    mBus.post(new SelectedTarget(mmsi));
                }
                break;
            case TopActivityIntents.ACTION_SHOW_ANCHORWATCH:
                // Without anchor watch, position 3 holds settings, so the request is ignored.
                if (hasAnchorWatch()) {
                    mPager.setCurrentItem(ANCHOR_WATCH_TAB_POSITION);
                }
                break;
            case TopActivityIntents.ACTION_GOTO_UPGRADE_SETTINGS: {
                // Settings is always the last tab: index 3 with four tabs, 4 with five.
                int settingsPosition = mTabLayout.getTabCount() - 1;

                mPager.setCurrentItem(settingsPosition);

                // Looks up the page by the tag FragmentStateAdapter gives it, f plus the item id
                // (f105); this is null if the page has not been created yet, and then no upgrade
                // section opens.
                SettingsContainerFragment fragment = (SettingsContainerFragment) getSupportFragmentManager().findFragmentByTag(makeFragmentName(R.id.pager, mAdapter.getItemId(settingsPosition)));

                if (fragment != null) {

                    // The settings page holds the preference fragment as a child under the tag
                    // settings_preference.
                    SettingsFragment settingsFragment = (SettingsFragment) fragment.getChildFragmentManager().findFragmentByTag("settings_preference");
                    if (settingsFragment != null) {
                        settingsFragment.openForUpgrade();
                    }
                }

            }
            break;
            default:
                break;
        }
    }

    // Visable for testing
    public void processIntentForTesting(Intent intent) {
        // Runs the same intent handling without going through onNewIntent.
        processIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAckAlarmsSnackbarManager.onResume();
        Intent checkForUpdateIntent = new Intent(this, CheckForUpdateService.class);
        // The update-check service is started as a foreground service on every resume.
        ContextCompat.startForegroundService(this, checkForUpdateIntent);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAckAlarmsSnackbarManager.onPause();
    }

    @Override
    public void onDestroy() {
        // The bus is unregistered before super.onDestroy, so no handler runs against a destroyed
        // activity.
        mVersionCheckAndPrompt.onDestroy();
        mBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void on(SelectedTarget selectedTarget) {
        // Switch to the plotter tab.
        mPager.setCurrentItem(PLOTTER_TAB_POSITION);
    }

    @Subscribe
    public void on(NoSelectedTarget noSelectedTarget) {
        // Clears the repeat guard, so a later intent for the previously shown target posts it
        // again.
        mLastMmsi = 0;
    }

    /**
     * Last values seen from the bus, kept so icons and counts can be redrawn after the tabs are
     * rebuilt.
     */
    private AnchorWatch mAnchorWatch;
    private AnchorWatchControl mAnchorWatchControl;
    private Health mLastHealth;
    private Targets mLastTargets;


    @Subscribe
    public void on(AnchorWatchControl anchorWatchControl) {
        // The icon needs both this and the last AnchorWatch, so each handler stores its value and
        // redraws.
        mAnchorWatchControl = anchorWatchControl;
        setAnchorWatchTabIcon();
    }

    @Subscribe
    public void on(AnchorWatch anchorWatch) {
        mAnchorWatch = anchorWatch;
        setAnchorWatchTabIcon();
    }

    private void setAnchorWatchTabIcon() {
        // Nothing is drawn until anchor watch is on and both values have arrived.
        if (!mAnchorWatchOn || mAnchorWatch == null || mAnchorWatchControl == null) {
            return;
        }

        // With anchor watch on there are five pages, so 5 - 2 = 3 is the anchor-watch tab.
        TabLayout.Tab tab = mTabLayout.getTabAt(mAdapter.getItemCount() - 2);

        // Out of bounds takes priority over the set-anchor state; otherwise the plain icon is
        // used.
        if (mAnchorWatch.outOfBounds) {
            tab.setIcon(R.drawable.ic_action_icons_31r);
        } else if (mAnchorWatchControl.setAnchor) {
            tab.setIcon(R.drawable.ic_action_icons_31);
        } else {
            tab.setIcon(R.drawable.ic_action_icons_31g);
        }
    }

    @Subscribe
    public void on(Targets targetList) {
        mLastTargets = targetList;
        // Tab 0's custom view (radar_tab_view) holds the count label.
        TextView titleTextView = (TextView) mTabLayout.getTabAt(PLOTTER_TAB_POSITION).getCustomView().findViewById(R.id.tab_title);

        int alarmCount = 0;
        int warnCount = 0;

        // Danger state 3 is an alarm, 2 a caution.
        for (Target target : targetList) {
            if (target.dangerState == Target.DANGER_STATE_DANGER) {
                alarmCount++;
            } else if (target.dangerState == Target.DANGER_STATE_WARNING) {
                warnCount++;
            }

        }

        // An alarm count outranks warnings: 2 dangers and 5 warnings show a red 2, and 0 dangers
        // with 5 warnings show 5 in 0xffff8800; with neither, the text is cleared and the colour
        // is left as it was.
        if (alarmCount > 0) {
            titleTextView.setTextColor(Color.RED);
            titleTextView.setText(Integer.toString(alarmCount));
        } else if (warnCount > 0) {
            titleTextView.setTextColor(0xffff8800);
            titleTextView.setText(Integer.toString(warnCount));
        } else {
            titleTextView.setText("");
        }
    }

    @Subscribe
    public void on(Health health) {
        // Null arrives when enableDisableAnchorWatchTab replays mLastHealth before any Health
        // event has come in.
        if (health == null) {
            return;
        }
        mLastHealth = health;

        // The last tab is always settings, whether there are four tabs or five.
        TabLayout.Tab tab = mTabLayout.getTabAt(mTabLayout.getTabCount() - 1);


        // Connected needs a position fix, a connection and wifi; transmitting only upgrades the
        // icon from the connected state.
        boolean connected = health.hasPosition && health.isConnected && health.wifiOn;

        if (connected && health.isTransmitting) {
            tab.setIcon(R.drawable.ic_menu_settings_green);
        } else if (connected) {
            tab.setIcon(R.drawable.ic_menu_settings_yellow);
        } else {
            tab.setIcon(R.drawable.ic_menu_settings_red);
        }

        // The page set is recalculated only when the connection state changes, since doing so
        // rebuilds the tabs.
        if (mTransponderConnected != connected) {
            mTransponderConnected = connected;
            enableDisableAnchorWatchTab();
        }
    }


    @Subscribe
    public void onDownloadFileEvent(DownloadFileEvent event) {

        // A new notification manager is made for each event; statuses not listed are ignored.
        TransponderUpgradeNotificationManager notificationManager = new TransponderUpgradeNotificationManager();

        switch (event.getStatus()) {
            case DownloadFileEvent.STATUS_DOWNLOAD_START:
                notificationManager.startDownloadNotification();
                break;
            case DownloadFileEvent.STATUS_DOWNLOAD_PROGRESS_MADE:
                notificationManager.updatePercentage(event.getPercentage());
                break;
            case DownloadFileEvent.STATUS_DOWNLOAD_ERROR:
                notificationManager.error();
                break;
            case DownloadFileEvent.STATUS_DOWNLOAD_COMPLETED:
                notificationManager.downloadComplete();
                break;
        }

    }

    @Subscribe
    public void onNewFirmwareAvailableEvent(final NewFirmwareAvailableEvent event) {

        if (_upgradeRequestDialog != null) {
            return;
        }


        // Also skipped when the user was asked recently; declining records the date this check
        // reads.
        if (!UpgradeManagerSettings.wasLastUpgradeQuestionaWhileAgo()) {
            return;
        }


        // The prompt names the device from the event's info package and the version on offer.
        final StringBuilder contentText = new StringBuilder();
        contentText.append("Your ")
                .append(event.getInfoPackage().name)
                .append(" can be updated to V")
                .append(event.getVersion())
                .append(". The update will take about 10 minutes. Would you like to perform this now?");
        // Any exception while building or showing the dialog is swallowed, and the event then
        // passes without a prompt.
        try {
            this._upgradeRequestDialog = new MaterialDialog.Builder(TopActivity.this)
                    .title(R.string.upgrade_title)
                    .content(contentText.toString())
                    .positiveText(R.string.ok_got_it)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // User has agreed to upgrade. Start the upgrade process
                            Intent intentUpgrade = new Intent(TopActivity.this, UpgradeActivity.class);
                            startActivity(intentUpgrade);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // User does not want to upgrade at this time.
                            UpgradeManagerSettings.storeLastUpgradeQuestionDate();
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {

        }

    }

    @Subscribe
    public void on(TransponderCapabilities transponderCapabilities) {
        // The capabilities are always stored. The tab is updated only when their anchor watch flag
        // differs from the current tab state.
        mTransponderCapabilities = transponderCapabilities;
        if (transponderCapabilities.anchorWatch != mAnchorWatchOn) {
            enableDisableAnchorWatchTab();
        }
    }

    @Subscribe
    public void onDeviceKeyFoundEvent(DeviceKey deviceKey) {

        TransponderKeySettings transponderKeySettings = new TransponderKeySettings();
        // Persists the key carried by the event through TransponderKeySettings.
        transponderKeySettings.storeKey(deviceKey.key);
    }

    private void enableDisableAnchorWatchTab() {
        // Anchor watch needs capabilities reporting it and a connected transponder; losing either
        // removes the page.
        boolean anchorWatchEnabled = mTransponderCapabilities != null && mTransponderCapabilities.anchorWatch && mTransponderConnected;
        if (mAnchorWatchOn != anchorWatchEnabled) {
            // Captured before the flag changes, because id 105 sits at position 3 or 4 depending
            // on the flag.
            boolean onSettings = mAdapter.getItemId(mPager.getCurrentItem()) == 105;
            mAnchorWatchOn = anchorWatchEnabled;
            // With the new flag the adapter reports 4 or 5 items and containsItem drops or keeps
            // id 104, so the anchor page's fragment is removed or added.
            mAdapter.notifyDataSetChanged();
            // The mediator has rebuilt the tabs, so their icons and counts are set again.
            on(mLastHealth);
            setAnchorWatchTabIcon();
            if (mLastTargets != null) {
                on(mLastTargets);
            }
            // ViewPager2 keeps the position, so the settings page, which moves, is followed.
            if (onSettings) {
                // For example, settings at position 3 would land on the anchor page once it
                // appears, so this moves to position 4 without animation.
                mPager.setCurrentItem(mAdapter.getItemCount() - 1, false);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the repeat guard, so an intent redelivered after recreation does not post the
        // same target again.
        if (savedInstanceState.containsKey(LAST_MMSI_FROM_INTENT)) {
            mLastMmsi = savedInstanceState.getInt(LAST_MMSI_FROM_INTENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(LAST_MMSI_FROM_INTENT, mLastMmsi);
    }

    private boolean doWeHaveStoragePermissions() {
        // Returns true at once when access exists; otherwise it starts a request and returns
        // false.
        if (PermissionsManager.haveStorageAccessAlready(this)) {
            return true;
        } else {
            PermissionsManager.requestStorageAccessPermission(this, PERMISSION_CODE_TASKS_DOWNLOAD_FIRMWARE);
            return false;
        }
    }


    /**
     * Read by the adapter, viewName and processIntent; it reflects mAnchorWatchOn only.
     */
    public boolean hasAnchorWatch() {
        return mAnchorWatchOn;
    }

    /**
     * Builds the tag FragmentStateAdapter gives its pages, f followed by the item id; viewId plays
     * no part.
     */
    public static String makeFragmentName(int viewId, long index) {
        return "f" + index;
    }

    /**
     * Maps tab positions to stable ids 101 to 105, so page state follows a page when settings
     * shifts position.
     */
    public class ViewPagerStateAdapter extends FragmentStateAdapter {

        private final long[] mID = {101, 102, 103, 104, 105};
        /**
         * Each page's fragment is created once, in the constructor, and createFragment hands back
         * the same instance for an id.
         */
        private final LongSparseArray<Fragment> mFragments = new LongSparseArray<>();

        public ViewPagerStateAdapter(@NonNull FragmentActivity fa) {
            super(fa);
            mFragments.put(101, new RadarFragment());
            mFragments.put(102, new TargetsFragment());
            mFragments.put(103, new VesselFragment());
            mFragments.put(104, new AnchorFragment());
            mFragments.put(105, new SettingsContainerFragment());
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            long itemId = positionToItemId(position);
            return mFragments.get(itemId);
        }

        @Override
        public int getItemCount() {
            // Five pages with anchor watch, four without.
            return hasAnchorWatch() ? 5 : 4;
        }

        @Override
        public long getItemId(int position) {
            return positionToItemId(position);
        }

        @Override
        public boolean containsItem(long itemId) {
            // Every id except 104 is always valid; 104 is valid only while anchor watch is on, so
            // its fragment is dropped when the page goes away.
            return itemId != 104 || hasAnchorWatch();
        }

        // Without anchor watch, position 3 shows the settings fragment.
        private long positionToItemId(int position) {

            // Without anchor watch, position 3 maps to index 4 (id 105); otherwise position n
            // gives id 101 + n.
            int index = (!hasAnchorWatch() && position == 3) ? 4 : position;
            return mID[index];
        }
    }


    private String viewName(int tabPostion) {

        // Names follow positions, so position 3 reports Settings when anchor watch is absent.
        switch (tabPostion) {

            case PLOTTER_TAB_POSITION:
                return "Plotter";
            case 1:
                return "Targets";
            case 2:
                return "Data";
            case 3:
                return hasAnchorWatch() ? "AnchorWatch" : "Settings";

            case 4:
                return "Settings";
            default:
                return "unknown";
        }

    }

}
