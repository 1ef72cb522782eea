/*
 * Keeps the latest instance of each navigation and device event seen on the Otto bus and replays
 * it to new subscribers. Each @Subscribe handler stores its event in the cache inherited from
 * AbstractCachingModel, and the matching @Produce method hands that stored instance back. A task
 * scheduled in the constructor runs checkHealth every second; it combines the cached reader
 * status, transmitter status and position with the current Wi-Fi state into a Health event, and
 * posts a TimeTick alongside it. DeviceModel events bypass the cache: the version string is parsed
 * into a TransponderCapabilities set that is kept in fields and posted.
 */
package com.beltanex.watchmate.model;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.beltanex.watchmate.model.v2.CollisionProfiles;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradeManager;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import crush.model.AbstractCachingModel;
import crush.model.app.TimeTick;
import crush.model.data.sensors.Depth;
import crush.util.Clock;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NMEAModel extends AbstractCachingModel {
    private final ConnectivityManager mConnectivityManager;
    private final Clock mClock;
    /**
     * Kept outside the cache and set only by the DeviceModel handler, so both stay null, and their
     * producers return null, until the first DeviceModel arrives.
     */
    private DeviceModel mDeviceModel = null;
    private TransponderCapabilities mTransponderCapabilities = null;


    public NMEAModel(final Bus bus,
                     final Clock clock,
                     final ScheduledExecutorService executor,
                     final ConnectivityManager connectivityManager) {
        super(bus, clock, null);
        mClock = clock;
        mConnectivityManager = connectivityManager;
        // Runs the first health check at once and then every second; each run reads whatever
        // events were cached before it, so Health lags incoming events by up to one interval.
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                checkHealth();
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    @Produce
    public Health produceHealth() {
        return getSafe(Health.class);
    }

    /**
     * Builds a fresh Health from cached values. A missing reader or transmitter status counts as
     * not connected and not transmitting, and hasPosition is true only when producePosition
     * returns non-null.
     */
    void checkHealth() {
        NMEASentenceReaderStatus s1 = produceNMEASentenceReaderStatus();
        TxStatus s2 = produceTxStatus();
        Health health = new Health();
        health.wifiOn = connectedToWifi();
        health.hasPosition = producePosition() != null;
        health.isConnected = (s1 != null) && s1.isReaderOK();
        health.isTransmitting = (s2 != null) && (s2.deviceStatus() != TxStatus.TRANSMITTER_STATUS_ERROR);
        // Stored before posting so a subscriber that registers later gets this same snapshot from
        // produceHealth.
        putSafe(health);
        mBus.post(health);

        // Add in a time tick piggyback
        TimeTick tt = new TimeTick(mClock);
        mBus.post(tt);
    }


    // Kitkat does not support getBoundNetworkForProcess
    @TargetApi(23)
    private boolean connectedToWifi() {
        // Below API 23 only the type-based lookup is used; the calls further down are reached only
        // on API 23 and above, which is why the method carries @TargetApi(23).
        if ( Build.VERSION.SDK_INT < 23) {
            NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return networkInfo.isConnected();
        }

        // Checks the network this process is bound to first and returns true only if it is
        // connected Wi-Fi; otherwise it falls through to scan every network.
        Network defaultNetwork = mConnectivityManager.getBoundNetworkForProcess();
        if (defaultNetwork != null) {
            NetworkInfo info = mConnectivityManager.getNetworkInfo(defaultNetwork);
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
                return true;
            }
        }

        // Now check from other wifi networks
        Network[] networks = mConnectivityManager.getAllNetworks();
        // Any connected Wi-Fi network counts, even one that is not the bound network; false is
        // returned only when none is found.
        for (Network network : networks) {
            NetworkInfo info = mConnectivityManager.getNetworkInfo(network);
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like every producer and subscriber pair below, this returns the last cached instance of its
     * type, while the matching on() handler replaces it; checkHealth also reads this one.
     */
    @Produce
    public NMEASentenceReaderStatus produceNMEASentenceReaderStatus() {
        return getSafe(NMEASentenceReaderStatus.class);
    }

    @Subscribe
    public void on(NMEASentenceReaderStatus event) {
        putSafe(event);
    }

    @Produce
    public TxStatus produceTxStatus() {
        return getSafe(TxStatus.class);
    }

    @Subscribe
    public void on(TxStatus status) {
        putSafe(status);
    }

    @Produce
    public Preferences producePreferences() {
        return getSafe(Preferences.class);
    }

    @Subscribe
    public void on(Preferences preferences) {
        putSafe(preferences);
    }

    @Produce
    public DeviceModel produceDeviceModel() {
        return mDeviceModel;
    }

    /**
     * Capabilities are rebuilt from scratch on every DeviceModel, so flags from an earlier device
     * never carry over; they are then posted and the device is recorded.
     */
    @Subscribe
    public void on(DeviceModel model) {
        mDeviceModel = model;
        mTransponderCapabilities = new TransponderCapabilities();
        boolean vision = model.type.equalsIgnoreCase("VISION");
        // Example: uiVersion "3.2.1" gives major 3 and minor 2, enabling both tiers below; "3.1.0"
        // enables only the first tier; "4.0.0" enables both because major is above 3.
        int majorVersion = majorVersion(model.uiVersion);
        int minorVersion = minorVersion(model.uiVersion);
        if (majorVersion >= 3) {
            mTransponderCapabilities.targetFiltering = true;
            mTransponderCapabilities.nmeaEcho = true;
            mTransponderCapabilities.advancedGps = true;
            mTransponderCapabilities.anchorWatch = true;
            mTransponderCapabilities.externalSwitchFunction = true;
            mTransponderCapabilities.simulation = true;
            mTransponderCapabilities.externalAlarmTest = true;
            mTransponderCapabilities.resetPreferences = true;
            mTransponderCapabilities.calibrateTouchScreen = vision;
            if (majorVersion > 3 || minorVersion >= 2) {
                mTransponderCapabilities.alarms = true;
                mTransponderCapabilities.partialTargetFiltering = true;
                mTransponderCapabilities.breadCrumbs = true;
                mTransponderCapabilities.alarmProfileEdit = true;
                mTransponderCapabilities.v3AnchorWatch = true;
            }
        }
        // Vision units get alarms and target filtering whatever their version, so a Vision unit
        // with major below 3 or an unparsable version still has these two flags.
        if (model.type.equalsIgnoreCase("VISION")) {
            mTransponderCapabilities.alarms = true;
            mTransponderCapabilities.targetFiltering = true;
        }

        mTransponderCapabilities.deviceModel = model;
        mBus.post(mTransponderCapabilities);

        // Stash this connected device for later when upgrading
        new TransponderUpgradeManager().storeConnectedDevice(model);
    }

    /**
     * Parses the text before the first dot, so "3.2.1" gives 3. With no dot, substring(0, -1)
     * throws, and any exception, a null string included, yields 0, which turns off every
     * version-based capability.
     */
    private int majorVersion(String s) {
        try {
            int dotIndex = s.indexOf('.');
            return Integer.parseInt(s.substring(0, dotIndex));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads the text between the first and second dots, so "3.2.1" gives 2. When either dot is
     * missing or the text is not a number, the exception is caught and 0 is returned.
     */
    private int minorVersion(String s) {
        try {
            int lastio = 1 + s.indexOf('.');
            int end = s.indexOf('.', lastio);
            return Integer.parseInt(s.substring(lastio, end));
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Returns the very object last posted by the DeviceModel handler, or null before any
     * DeviceModel.
     */
    @Produce
    public TransponderCapabilities produceTransponderCapabilities() {
        return mTransponderCapabilities;
    }

    @Produce
    public Vessel produceVessel() {
        return getSafe(Vessel.class);
    }

    @Subscribe
    public void on(Vessel vessel) {
        putSafe(vessel);
    }

    @Produce
    public Simulation produceSimulation() {
        return getSafe(Simulation.class);
    }


    @Subscribe
    public void on(Simulation simulation) {
        putSafe(simulation);
    }

    @Produce
    public GPSModel produceGPSModel() {
        return getSafe(GPSModel.class);
    }

    @Subscribe
    public void on(GPSModel gps) {
        putSafe(gps);
    }

    /**
     * Also read by checkHealth to set Health.hasPosition.
     */
    @Produce
    public Position producePosition() {
        return getSafe(Position.class);
    }

    @Subscribe
    public void on(Position position) {
        putSafe(position);
    }

    @Produce
    public GpsStatus produceGpsStatus() {
        return getSafe(GpsStatus.class);
    }

    @Subscribe
    public void on(GpsStatus status) {
        putSafe(status);
    }

    @Produce
    public RelativeWind produceRelativeWind() {
        return getSafe(RelativeWind.class);
    }

    @Subscribe
    public void on(RelativeWind wind) {
        putSafe(wind);
    }

    @Produce
    public Variation produceVariation() {
        return getSafe(Variation.class);
    }

    @Subscribe
    public void on(Variation variation) {
        putSafe(variation);
    }

    @Produce
    public Depth produceDepth() {
        return getSafe(Depth.class);
    }

    @Subscribe
    public void on(Depth depth) {
        putSafe(depth);
    }

    @Subscribe
    public void on(CollisionProfiles cp) {
        putSafe(cp);
    }

    @Produce
    public CollisionProfiles produceCollisionProfiles() {
        return getSafe(CollisionProfiles.class);
    }

    @Subscribe
    public void on(AnchorWatch watch) {
        putSafe(watch);
    }

    @Produce
    public AnchorWatch produceAnchorWatch() {
        return getSafe(AnchorWatch.class);
    }

}
