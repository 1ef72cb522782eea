/*
 * Polls an AIS transponder on a background thread and posts each result (targets, GPS data, device
 * model, preferences and so on) as an event on an Otto bus. `start` creates the reader thread in a
 * paused state and registers for `TransponderCapabilities` events, and `resume` wakes it. `pause`
 * parks it again at the top of its next loop, and `stop` ends it. `start` must be called before
 * `resume`, `pause`, `stop` or `setSettingsMode`, each of which throws `IllegalStateException`
 * otherwise. Callers queue targets for detail lookup, and the reader thread drains that queue in
 * its spare polling slots. Capability events set which optional requests the thread makes.
 */
package com.beltanex.watchmate.xponder;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.beltanex.watchmate.model.AnchorWatch;
import com.beltanex.watchmate.model.DeviceChange;
import com.beltanex.watchmate.model.DeviceModel;
import com.beltanex.watchmate.model.GPSModel;
import com.beltanex.watchmate.model.NMEAModel;
import com.beltanex.watchmate.model.Position;
import com.beltanex.watchmate.model.Preferences;
import com.beltanex.watchmate.model.Target;
import com.beltanex.watchmate.model.Targets;
import com.beltanex.watchmate.model.TransponderCapabilities;
import com.beltanex.watchmate.model.TxStatus;
import com.beltanex.watchmate.model.Vessel;
import com.beltanex.watchmate.model.v2.CollisionProfiles;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class TransponderTargetWatcher {

    private static final String TAG = "TargetWatcher";

    /**
     * Preference keys sent on every `getPreferences` request.
     */
    private static final String[] STD_PREFERENCES = {
            "display.metric",
            "profile.current"
    };

    // Every 400ms, make a request of the transponder, so we don't spam it.
    private static final long POLLING_INTERVAL_MS = 400L;

    /**
     * Guards `mReaderThread` so that the lifecycle calls and `setSettingsMode` see a consistent
     * thread reference.
     */
    private final Object mLock = new Object();
    private final NMEAModel mNMEAModelCache;
    private final TransponderClient mTransponderClient;
    private final Bus mBus;
    private ReaderThread mReaderThread;
    /**
     * Holds at most 250 targets. When it is full, `offer` returns false and the target is dropped,
     * but its MMSI stays in `mPendingTargetsServiced` until that set is next cleared.
     */
    private final BlockingQueue<Target> mPendingTargetsQueue = new ArrayBlockingQueue<>(250);
    /**
     * MMSIs already queued since the last clear, so a target asked for repeatedly is fetched only
     * once per round. It is cleared on `resume` and whenever the reader finds the queue empty.
     */
    private final Set<String> mPendingTargetsServiced = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Written from bus events and read by the reader thread, so it is volatile rather than
     * lock-protected.
     */
    private volatile boolean mPollForAnchorWatch = false;
    private volatile boolean mPollForCollisionProfiles = false;
    private ConnectivityManager mConnectivityManager;

    public TransponderTargetWatcher(NMEAModel nmeaModel, TransponderClient transponderClient, Bus bus) {
        mNMEAModelCache = nmeaModel;
        mTransponderClient = transponderClient;
        mBus = bus;
    }

    /**
     * Queue an AIS target for detail retrieval
     *
     * @param target target to queue
     */
    public void queueTargetDetails(Target target) {
        // `add` returns false for an MMSI already in the set, so a second call for the same MMSI
        // does not queue the target again.
        if (mPendingTargetsServiced.add(target.mmsi))
            mPendingTargetsQueue.offer(target);
    }

    public void start(Context context) {
        // Kept for the reader thread's Wi-Fi rebinding after a failed device-model request.
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        synchronized (mLock) {
            // A second `start` without a `stop` in between is rejected.
            if (mReaderThread != null)
                throw new IllegalStateException();

            // The new thread's `mPause` starts true, so nothing is polled until `resume` is
            // called.
            mReaderThread = new ReaderThread();
            mReaderThread.start();

            // Registration is what lets `onTransponderCapabilities` enable anchor-watch and
            // collision-profile polling.
            mBus.register(this);
        }
    }

    public void resume() {
        synchronized (mLock) {
            if (mReaderThread == null)
                throw new IllegalStateException();

            // Clears the MMSIs from earlier rounds so their targets can be queued again after
            // resuming.
            mPendingTargetsServiced.clear();

            // Takes the same monitor the reader waits on, which `notifyAll` requires, so the
            // thread wakes and rechecks the flag.
            synchronized (mReaderThread.mPause) {
                mReaderThread.mPause.set(false);
                mReaderThread.mPause.notifyAll();
            }
        }
    }

    public void pause() {
        synchronized (mLock) {
            if (mReaderThread == null)
                throw new IllegalStateException();

            synchronized (mReaderThread.mPause) {
                // The reader checks the flag only at the top of its loop, so any request already
                // in progress finishes before it parks.
                mReaderThread.mPause.set(true);
                mReaderThread.mPause.notifyAll();
            }
        }
    }

    public void stop() {
        synchronized (mLock) {
            if (mReaderThread == null)
                throw new IllegalStateException();

            // Setting `mExit` ends the loop after the current pass, and the interrupt breaks a
            // pending `sleep` or `wait`; the resulting `InterruptedException` also sets `mExit`.
            mReaderThread.mExit = true;
            mReaderThread.interrupt();
            // Clearing the reference lets a later `start` create a fresh thread.
            mReaderThread = null;
            mBus.unregister(this);
        }
    }

    @Subscribe
    public void onTransponderCapabilities(TransponderCapabilities capabilities) {
        // Anchor watch is polled only when it is supported and `v3AnchorWatch` is false.
        mPollForAnchorWatch = capabilities.anchorWatch && !capabilities.v3AnchorWatch;
        mPollForCollisionProfiles = capabilities.alarmProfileEdit;
    }

    public void setSettingsMode(boolean enabled) {
        synchronized (mLock) {
            if (mReaderThread == null)
                throw new IllegalStateException();

            // Read at the start of each loop pass, so the next pass already uses the other
            // schedule.
            mReaderThread.mSettingsMode = enabled;
        }
    }

    /*
     * Background thread that fires periodically and updates the target list
     * from the transponder
     */
    private final class ReaderThread extends Thread {
        // Create an "interlock" object separate from the main thread lock
        // for pausing and resuming the reader thread
        AtomicBoolean mPause = new AtomicBoolean(true);
        /**
         * Volatile because `stop` writes it from another thread.
         */
        volatile boolean mExit = false;
        volatile boolean mSettingsMode = false;
        /**
         * Compared with each fetched serial number, and a mismatch posts `DeviceChange` before the
         * model itself is posted.
         */
        private String currentSerialNumber = "";

        ReaderThread() {
            super("TargetReader");
            // As a daemon, the thread does not keep the process alive by itself.
            setDaemon(true);
        }

        @Override
        public void run() {
            // Selects which request this pass makes, with each pass spaced at least
            // `POLLING_INTERVAL_MS` apart.
            int cycle = 0;
            // Starts at 0, and since boot-relative time is normally already past 400 ms, the first
            // wait usually does not sleep.
            long lastIterationTime = 0;
            // Forces one device-model read once a position is known, and again after any
            // exception.
            boolean forceFetchDeviceModel = true;
            while (!mExit) {
                try {
                    //
                    // Pause thread to save network and processing resources
                    // while we're not in "focus"
                    //
                    synchronized (mPause) {
                        // The loop guards against spurious wakeups, so the thread leaves only when
                        // `mPause` is actually false.
                        while (mPause.get()) {
                            mPause.wait();
                        }
                    }
                    //
                    // Wait the polling interval to keep from swamping the transponder
                    //
                    lastIterationTime = waitUntilNextSlot(lastIterationTime);

                    //
                    //  Different polling paths for settings viewing vs. navigation
                    //
                    if (mSettingsMode) {
                        // The settings schedule rotates through 10 slots of about 400 ms each, or
                        // roughly 4 s per round, and slot 7 makes no request. For example, cycle
                        // 23 gives slot 3, which reads the device model.
                        switch (cycle % 10) {
                            case 0:
                                getTxStatus();
                                break;

                            case 1:
                                getGPSPosition();
                                break;

                            case 2:
                                getVesselInfo();
                                break;

                            case 3:
                                getDeviceModel();
                                break;

                            case 4:
                                getPreferences();
                                break;

                            case 5:
                                getGPSAdvancedModel();
                                break;

                            case 6:
                                // The targets request is built from own position, so it is skipped
                                // while no position is cached.
                                Position ownPosition = mNMEAModelCache.getSafe(Position.class);
                                if (ownPosition != null)
                                    getTargets(ownPosition);
                                break;
                            case 8:
                                if (mPollForAnchorWatch) {
                                    getAnchorWatch();
                                }
                                break;
                            case 9:
                                if (mPollForCollisionProfiles) {
                                    getCollisionProfiles();
                                }
                                break;
                        }
                    } else {
                        Position ownPosition = mNMEAModelCache.getSafe(Position.class);
                        // Until a position is cached, every pass reads the GPS, device model and
                        // preferences together so that setup data arrives quickly.
                        if (ownPosition == null) {
                            getGPSPosition();
                            getDeviceModel();
                            getPreferences();
                        } else {
                            if (forceFetchDeviceModel) {
                                getDeviceModel();
                                forceFetchDeviceModel = false;
                            }
                            // The navigation schedule rotates through 15 slots. Slots 0 to 3 are
                            // fixed. Slot 5 polls anchor watch or, when that is off, one target
                            // detail, and every other slot drains one queued target detail. The
                            // `default` case matches any unlisted slot regardless of where it
                            // appears in the switch.
                            switch (cycle % 15) {
                                case 0:
                                    getTxStatus();
                                    break;

                                case 1:
                                    getGPSPosition();
                                    break;

                                case 2:
                                    getGPSAdvancedModel();
                                    break;

                                case 3:
                                    getTargets(ownPosition);
                                    break;

                                default:
                                    if (!serviceGetTargetDetails()) {
                                        // `cycle % 5 == 0` falls into `default` only at slot 10
                                        // (for example, cycle 25 gives 25 % 15 = 10), so an idle
                                        // queue adds one anchor-watch poll per round.
                                        if (cycle % 5 == 0 && mPollForAnchorWatch) {
                                            getAnchorWatch();
                                        }
                                    }
                                    break;

                                case 5:
                                    if (mPollForAnchorWatch)
                                        getAnchorWatch();
                                    else {
                                        serviceGetTargetDetails();
                                    }
                                    break;
                            }
                        }
                    }
                    // Wrapping keeps the counter from overflowing. Since 999999 % 15 = 9, the wrap
                    // moves from slot 9 straight to slot 0, skipping slots 10 to 14 once.
                    cycle = (cycle + 1) % 1000000;
                } catch (InterruptedException ie) {
                    // Reached from `stop`'s interrupt during `wait` or `sleep`, and it ends the
                    // loop.
                    mExit = true;
                } catch (Exception e) {
                    // Any other exception, such as an unchecked one from the client, is logged,
                    // and the loop keeps polling on the next pass.
                    Log.e(TAG, "HTTP get error", e);
                    // Re-read the device model after an error
                    forceFetchDeviceModel = true;
                }
            }
        }

        /**
         * Delay until the next "slot"
         *
         * @param lastIterationTime last time we did anything
         * @return the new iteration start time
         * @throws InterruptedException
         */
        long waitUntilNextSlot(long lastIterationTime) throws InterruptedException {
            // Has enough time elapsed to read again?
            long delay = SystemClock.elapsedRealtime() - lastIterationTime;

            // For example, if the last pass started 100 ms ago, this sleeps 300 ms; if 400 ms or
            // more have passed, it does not sleep.
            if (delay < POLLING_INTERVAL_MS)
                Thread.sleep(POLLING_INTERVAL_MS - delay);

            // The time after any sleep becomes the base that the next call measures from.
            return SystemClock.elapsedRealtime();
        }

        private void getPreferences() {
            try {
                Preferences preferences = mTransponderClient.getPreferences(STD_PREFERENCES);
                mBus.post(preferences);
            } catch (IOException | SAXException | ParserConfigurationException e) {
                Log.w(TAG, "Error getting preferences from transponder", e);
            }
        }

        private void getDeviceModel() {
            try {
                DeviceModel deviceModel = mTransponderClient.getDeviceModel();
                // The first read, or a swap to a transponder with another serial number, posts a
                // `DeviceChange` ahead of the model.
                if (!currentSerialNumber.equals(deviceModel.serialNumber)) {
                    currentSerialNumber = deviceModel.serialNumber;
                    mBus.post(new DeviceChange());
                }
                mBus.post(deviceModel);
            } catch (IOException e) {
                Log.w(TAG, "Error GPS Model from transponder", e);
                // A failed device-model request is taken as a cue to check which network the
                // process is bound to.
                maybeForceToWifiNetwork();
            }

        }

        @TargetApi(23)
        private void maybeForceToWifiNetwork() {
            // Process network binding exists only from API 23, so older devices skip this
            // entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean wifiCurrentOrForced = false;
                // If the process is already bound to a connected Wi-Fi network, nothing is
                // changed.
                Network network = mConnectivityManager.getBoundNetworkForProcess();

                if (network != null) {
                    NetworkInfo ni = mConnectivityManager.getNetworkInfo(network);

                    if (ni != null &&
                            ni.getType() == ConnectivityManager.TYPE_WIFI &&
                            ni.isConnected()) {
                        wifiCurrentOrForced = true;
                    }
                }

                if (!wifiCurrentOrForced) {
                    boolean wifiFound = false;

                    // check the wifi network, and bind to it if necessary
                    Network[] networks = mConnectivityManager.getAllNetworks();
                    // Binds to the first connected Wi-Fi network in `getAllNetworks` order.
                    for (Network n : networks) {
                        NetworkInfo ni = mConnectivityManager.getNetworkInfo(n);
                        if (ni != null &&
                                ni.getType() == ConnectivityManager.TYPE_WIFI &&
                                ni.isConnected()) {
                            mConnectivityManager.bindProcessToNetwork(n);
                            wifiFound = true;
                            break;
                        }
                    }

                    // With no connected Wi-Fi network, the binding is cleared so that the system's
                    // default routing applies.
                    if (!wifiFound) {
                        // Restore default network binding
                        mConnectivityManager.bindProcessToNetwork(null);
                    }
                }
            }
        }

        private void getVesselInfo() {
            try {
                Vessel vessel = mTransponderClient.getVessel();
                mBus.post(vessel);
            } catch (IOException e) {
                Log.w(TAG, "Error GPS Model from transponder", e);
            }
        }

        private void getCollisionProfiles() {
            try {
                CollisionProfiles profiles = mTransponderClient.getCollisionProfiles();
                mBus.post(profiles);
            } catch (IOException e) {
                Log.w(TAG, "Error collision profiles from transponder", e);
            }
        }

        private void getAnchorWatch() {
            try {
                AnchorWatch watch = mTransponderClient.getAnchorWatch();
                mBus.post(watch);
            } catch (IOException e) {
                Log.w(TAG, "Error anchor watch from transponder", e);
            }
        }

        private void getGPSPosition() {
            try {
                GPSModel gpsModel = mTransponderClient.getGPSModel();
                // Each non-null part of the GPS model is posted as its own event, so subscribers
                // receive only the fields the transponder returned.
                if (gpsModel.position != null) {
                    mBus.post(gpsModel.position);
                }
                if (gpsModel.cog != null) {
                    mBus.post(gpsModel.cog);
                }
                if (gpsModel.sog != null) {
                    mBus.post(gpsModel.sog);
                }
                if (gpsModel.runningSim != null) {
                    mBus.post(gpsModel.runningSim);
                }
                if (gpsModel.variation != null) {
                    mBus.post(gpsModel.variation);
                }
            } catch (IOException e) {
                Log.w(TAG, "Error GPS Model from transponder", e);
            }
        }

        private void getGPSAdvancedModel() {
            try {
                GPSModel advanced = mTransponderClient.getAdvancedModel();
                mBus.post(advanced);
            } catch (IOException e) {
                Log.w(TAG, "Error GPS Model from transponder", e);
            }
        }

        private void getTargets(Position position) {
            try {
                Targets targets = mTransponderClient.getTargets(position.toObservedPosition());
                mBus.post(targets);
            } catch (IOException e) {
                Log.w(TAG, "Error getting targets from transponder", e);
            }
        }

        /**
         * Returns true whenever a target was taken from the queue, even if fetching its details
         * failed, and false only when the queue was empty.
         */
        private boolean serviceGetTargetDetails() {
            boolean serviced = true;
            Target target = mPendingTargetsQueue.poll();
            if (target != null) {
                try {
                    // A fresh `Target` holding only the MMSI is passed to the client to fill, so
                    // the queued object itself is not changed.
                    Target details = new Target();
                    details.mmsi = target.mmsi;
                    mTransponderClient.getTargetDetails(details);
                    mBus.post(details);
                } catch (IOException e) {
                    Log.w(TAG, "Error getting target details from transponder", e);
                }
            } else {
                serviced = false;
                // An empty queue means every queued target has been handled, so the clear lets
                // those MMSIs be queued again.
                mPendingTargetsServiced.clear();
            }

            return serviced;
        }

        private void getTxStatus() {
            try {
                TxStatus txStatus = mTransponderClient.getTxStatus();
                mBus.post(txStatus);
            } catch (IOException e) {
                Log.w(TAG, "Error getting TxStatus from transponder", e);
                // On failure, an empty `Targets` is posted so subscribers receive a target list
                // with no entries.
                mBus.post(new Targets());
            }
        }
    }

}
