/*
 * Keeps one long-lived HTTP stream open to the transponder on a background daemon thread, splits
 * it into JSON records, parses each by its model class name and posts the resulting objects to the
 * event bus. start creates and launches the reader, which begins paused; resume lets it connect,
 * pause closes the stream and parks it, and stop asks it to exit and drops it. start must come
 * before the other three and can run again only after stop. Connect and read failures post
 * SubscriptionChannelStatus values and retry, a TransponderCapabilities event decides whether
 * connecting is attempted at all, and the async subscription manager is told each time the channel
 * opens or closes.
 */
package com.beltanex.watchmate.xponder;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.beltanex.watchmate.model.SubscriptionChannelStatus;
import com.beltanex.watchmate.model.TransponderCapabilities;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.bluelinelabs.logansquare.LoganSquare;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.client.JsonObjectScanner;
import crush.model.data.ObservedPosition;
import crush.model.data.alarms.CollisionAlarm;
import crush.model.data.alarms.MobAlarm;
import crush.model.data.alarms.Notification;
import crush.model.data.alarms.VesselAlarm;
import crush.model.data.anchorwatch.AnchorWatch;
import crush.model.data.anchorwatch.AnchorWatchControl;
import crush.model.data.device.HeartBeat;
import crush.model.data.position.VesselPosition;
import crush.model.data.position.VesselPositionAccumulator;
import crush.model.data.position.VesselPositionHistory;
import crush.model.data.position.VesselPositionUnderway;
import crush.util.Clock;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SubscriptionChannel {

    private static final String TAG = "SubscriptionChannel";

    /**
     * A connect attempt gives up after 5 s; a read that gets no data for 60 s throws, which the
     * reader handles like any other read error by closing and reconnecting.
     */
    private static final int SOCKET_CONNECT_TIMEOUT_MILLIS = 5000;
    private static final int SOCKET_READ_TIMEOUT_MILLIS = 60000;

    /**
     * Guards mReaderThread across start, resume, pause and stop so those calls never see a
     * half-replaced reader; the reader thread itself never takes this lock.
     */
    private final Object mLock = new Object();
    private final Clock mClock;
    private final Bus mBus;
    private final AsyncSubscriptionManager mAsyncSubscriptionManager;
    private final ConnectivityManager mConnectivityManager;
    /**
     * Written on whatever thread posts TransponderCapabilities and read by the reader, hence
     * volatile; it starts true so the first connection is tried before any capabilities event
     * arrives.
     */
    private volatile boolean mDeviceSupportsSubscriptions = true;
    /**
     * Read by the reader through getBaseUrl and passed to channelOpened on every connect.
     */
    private WatchmateSettings mSettings;
    /**
     * Non-null exactly between start and stop; each lifecycle method checks it and throws
     * IllegalStateException when it is in the wrong state.
     */
    private ReaderThread mReaderThread;

    // -------------------------------------------------------------
    // constructor
    // -------------------------------------------------------------

    public SubscriptionChannel(
        Context context,
        Clock clock,
        Bus bus,
        AsyncSubscriptionManager asyncSubscriptionManager)
    {
        mClock = clock;
        mBus = bus;

        mAsyncSubscriptionManager = asyncSubscriptionManager;
        // Used only by maybeForceToWifiNetwork to inspect and rebind the process network.
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    }

    // -------------------------------------------------------------
    // start
    // -------------------------------------------------------------

    public void start(WatchmateSettings settings) {

        // Stored before the thread starts, so Thread.start makes the value visible to the reader
        // without further locking.
        mSettings = settings;

        synchronized (mLock) {
            // Only one reader at a time: a second start without an intervening stop throws.
            if (mReaderThread != null) throw new IllegalStateException();
            mReaderThread = new ReaderThread();
            mReaderThread.start();

            // Registering enables the TransponderCapabilities handler at the end of the class;
            // stop unregisters, so a later start registers again.
            mBus.register(this);
        }
    }

    // -------------------------------------------------------------
    // resume
    // -------------------------------------------------------------

    public void resume() {

        synchronized (mLock) {
            if (mReaderThread == null) throw new IllegalStateException();
            // Clearing the flag and notifying under the flag's own monitor wakes the reader from
            // mPause.wait() in run so it goes on to connect.
            synchronized (mReaderThread.mPause) {
                mReaderThread.mPause.set(false);
                mReaderThread.mPause.notifyAll();
            }
        }
    }

    // -------------------------------------------------------------
    // pause
    // -------------------------------------------------------------

    public void pause() {

        synchronized (mLock) {
            if (mReaderThread == null) throw new IllegalStateException();
            synchronized (mReaderThread.mPause) {
                // Setting the flag makes the reader close its stream and wait at the top of its
                // next loop pass.
                mReaderThread.mPause.set(true);
                mReaderThread.mPause.notifyAll();
            }
            // The interrupt cuts a retry sleep short with InterruptedException, which run catches
            // and loops straight back to the pause check.
            mReaderThread.interrupt();
        }
    }

    // -------------------------------------------------------------
    // stop
    // -------------------------------------------------------------

    public void stop() {

        synchronized (mLock) {
            if (mReaderThread == null) throw new IllegalStateException();
            // mExit is tested at the top of each loop pass; the interrupt ends any sleep or pause
            // wait, e.g. a paused reader throws out of wait(), continues, finds mExit true and
            // leaves the loop.
            mReaderThread.mExit = true;
            mReaderThread.interrupt();
            // Clearing the reference lets a later start build a fresh reader; the old one finishes
            // on its own and closes its stream on the way out of run.
            mReaderThread = null;

            mBus.unregister(this);
        }
    }

    // -------------------------------------------------------------
    // ::ReaderThread
    // -------------------------------------------------------------

    private final class ReaderThread extends Thread {

        // -------------------------------------------------------------
        // member variables
        // -------------------------------------------------------------
        volatile boolean mExit = false;
        /**
         * Starts true, so a freshly started reader stays disconnected until resume is called; also
         * serves as the monitor for wait and notifyAll.
         */
        final AtomicBoolean mPause = new AtomicBoolean(true);
        /**
         * True whenever the next pass must open a new stream: at start, after each pause and after
         * a read error.
         */
        boolean mInitializing = true;

        // -------------------------------------------------------------
        // constructor
        // -------------------------------------------------------------
        ReaderThread() {
            super("SubscriptionReader");
            // Daemon, so a reader still blocked in a read does not keep the process alive.
            setDaemon(true);
        }

        // -------------------------------------------------------------
        // run
        // -------------------------------------------------------------
        @Override
        public void run() {
            // Only this thread touches the stream; null means no connection is open.
            JsonObjectScanner stream = null;

            while (!mExit) {
                try {
                    // If paused, disconnect the stream then wait on the local monitor
                    synchronized (mPause) {
                        // The while loop re-checks the flag after every wakeup; closing a null
                        // stream does nothing, but channelClosed is reported again on each pass
                        // through.
                        while (mPause.get()) {
                            maybeCloseStream(stream);
                            stream = null;
                            mAsyncSubscriptionManager.channelClosed();
                            // Being paused constitutes a new connection
                            mInitializing = true;
                            mPause.wait();
                        }
                    }

                    if (mInitializing) {

                        // False when the last TransponderCapabilities event had v3AnchorWatch
                        // false; the reader then checks once a second until it turns true again.
                        if (mDeviceSupportsSubscriptions) {

                            try {
                                // -----------------------------
                                // connect to the subscription API
                                // -----------------------------
                                stream = openSubscriptionStream();
                                // Continuing sends the loop back through the pause check before
                                // the first read, so a pause that arrived during the connect takes
                                // effect at once.
                                mInitializing = false;
                                continue;
                            } catch (Exception error) {

                                // force watchmate to use network bound wifi when connecting to xponder
                                maybeForceToWifiNetwork();

                                // wait before retrying the connection
                                Thread.sleep(TimeUnit.SECONDS.toMillis(5));
                                // After a failed connect the process may be rebound to Wi-Fi and
                                // the reader waits 5 s; an interrupt during that sleep lands in
                                // the outer catch.
                                continue;
                            }

                        } else {
                            // subscriptions not supported on the connected xponder, wait a bit and try again
                            Thread.sleep(TimeUnit.SECONDS.toMillis(1));
                            continue;
                        }
                    }
                } catch (InterruptedException error) {
                    // interrupted by pause or stop, re-check the thread state
                    continue;
                }

                // Reading proceeds only when an open stream is held.
                if (stream == null) continue;

                try {
                    // -----------------------------
                    // read a record from the stream
                    // -----------------------------
                    // limit the number of reads allowed before the next record starts
                    int maxNextBraceSearchIterations = 1024;
                    int searchCount = 0;
                    // Reads from the scanner until it returns -1, then takes the model class; 1024
                    // non-terminal reads are tolerated and the 1025th throws, which the catch
                    // below turns into a reconnect.
                    while (stream.read() != -1) {
                        if (searchCount == maxNextBraceSearchIterations) {
                            throw new IOException("Corrupt subscription channel");
                        }
                        searchCount++;
                    }

                    // A null class name would make the switch throw NullPointerException, handled
                    // like any other read error.
                    String modelClass = stream.getModelClass();

                    // Called after the class name is taken and before any parse of the record
                    // body.
                    stream.resetAfterPreamble();

                    // Class names not listed here post nothing, and the next pass reads the
                    // following record.
                    switch (modelClass) {
                        case "VesselPositionHistory":
                            // An array is posted as one VesselPositionHistory[] event and a single
                            // object as one VesselPositionHistory event, so subscribers receive
                            // different event types for the two forms.
                            if (stream.isArray()) {
                                List<VesselPositionHistory> positions = LoganSquare.parseList(stream, VesselPositionHistory.class);
                                if (positions != null) {
                                    VesselPositionHistory[] arrayOfPositions = new VesselPositionHistory[positions.size()];
                                    arrayOfPositions = positions.toArray(arrayOfPositions);
                                    mBus.post(arrayOfPositions);
                                }
                            } else {
                                VesselPositionHistory vesselPositionHistory = LoganSquare.parse(stream, VesselPositionHistory.class);
                                if (vesselPositionHistory != null) mBus.post(vesselPositionHistory);
                            }
                            break;

                        case "VesselPositionUnderway": {
                            // if the position broadcast from xponder was good
                            ObservedPosition gpsPosition;
                            VesselPositionUnderway vesselPositionUnderway = LoganSquare.parse(stream, VesselPositionUnderway.class);
                            // A latitude or longitude of exactly 0 drops the whole record, so
                            // neither the position nor its history copy is posted; e.g. lat 0 with
                            // lon 12.5 is discarded.
                            if (vesselPositionUnderway != null
                                && vesselPositionUnderway.latitude != 0
                                && vesselPositionUnderway.longitude != 0)
                            {
                                // post the observed position
                                gpsPosition = vesselPositionUnderway;
                                mBus.post(gpsPosition);

                                // post the same record as a history position
                                VesselPositionHistory derivedCoursePosition = LoganSquare.parse(stream.getJsonEncoding(), VesselPositionHistory.class);
                                if (derivedCoursePosition != null) {
                                    mBus.post(derivedCoursePosition);
                                }
                            }
                            break;
                        }

                        // Both spellings map to the same model class.
                        case "MOBAlarm":
                        case "MobAlarm":
                            parseAndPost(stream, MobAlarm.class);
                            break;

                        // Both names are parsed as CollisionAlarm.
                        case "CollisionAlarm":
                        case "TargetAlarm":
                            parseAndPost(stream, CollisionAlarm.class);
                            break;

                        case "VesselAlarm":
                            parseAndPost(stream, VesselAlarm.class);
                            break;

                        case "AnchorWatch":
                            parseAndPost(stream, AnchorWatch.class);
                            break;

                        case "AnchorWatchControl":
                            parseAndPost(stream, AnchorWatchControl.class);
                            break;

                        case "HeartBeat":
                            parseAndPost(stream, HeartBeat.class);
                            break;
                    }

                } catch (Exception error) {
                    // Any failure while reading or parsing lands here: the stream is closed,
                    // READ_ERROR is posted, and mInitializing makes the next pass reconnect at
                    // once, with no delay, unlike a failed connect.
                    maybeCloseStream(stream);
                    mAsyncSubscriptionManager.channelClosed();
                    // the subscription channel failed, report the failure
                    postStatus(SubscriptionChannelStatus.READ_ERROR);
                    Log.w(TAG, "Error reading from subscription channel", error);
                    mInitializing = true;

                    // dump the scanner diagnostics
                    stream.dumpDiagnosticsLines(System.out);
                }
            }

            // Clean-up when shutting down
            maybeCloseStream(stream);

        }

        // -------------------------------------------------------------
        // maybeForceToWifiNetwork
        // -------------------------------------------------------------
        @TargetApi(Build.VERSION_CODES.M)
        private void maybeForceToWifiNetwork() {
            // getBoundNetworkForProcess and bindProcessToNetwork need API 23, so earlier devices
            // return without changes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

            boolean forcedNetworkAlreadyAvailable = false;

            // check if we are already rebound to a wifi network
            Network forcedNetwork = mConnectivityManager.getBoundNetworkForProcess();
            // If the process is already bound to a connected Wi-Fi network nothing is changed.
            if (forcedNetwork != null) {
                NetworkInfo forcedNetworkInfo = mConnectivityManager.getNetworkInfo(forcedNetwork);
                forcedNetworkAlreadyAvailable =
                    forcedNetworkInfo != null
                        && forcedNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        && forcedNetworkInfo.isConnected();
            }

            if (!forcedNetworkAlreadyAvailable) {
                // Cycle through all of the available networks looking for a wifi network
                boolean foundWifi = false;
                // Binds to the first connected Wi-Fi network in getAllNetworks order and stops
                // looking.
                for (Network network: mConnectivityManager.getAllNetworks()) {
                    NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
                    if (networkInfo != null
                        && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    {
                        // if the wifi network is connected, bind to it
                        if (networkInfo.isConnected()) {
                            mConnectivityManager.bindProcessToNetwork(network);
                            foundWifi = true;
                            break;
                        }
                    }
                }
                // if we didn't find a wifi network that is connected, unbind from forced network and hope we can connect
                if (!foundWifi) {
                    // Passing null clears any process binding so default routing applies again,
                    // including a binding left from an earlier pass that is no longer usable.
                    mConnectivityManager.bindProcessToNetwork(null);
                }
            }
        }

        // -------------------------------------------------------------
        // maybeCloseStream
        // -------------------------------------------------------------

        private void maybeCloseStream(InputStream stream) {
            try {
                // Close errors are swallowed so the pause, error and shutdown paths carry on.
                if (stream != null) stream.close();
            } catch (IOException e) { /* ignore this */ }
        }

        // -------------------------------------------------------------
        // openSubscriptionStream
        // -------------------------------------------------------------

        private JsonObjectScanner openSubscriptionStream() throws IOException {
            InputStream inputStream;
            try {
                // Each attempt posts ATTEMPTING_CONNECTION, then either CONNECTED or
                // CONNECTION_ERROR.
                postStatus(SubscriptionChannelStatus.ATTEMPTING_CONNECTION);
                inputStream = getInputStreamFor("v3/openChannel");

                // buffer the incoming data
                JsonObjectScanner stream = new JsonObjectScanner(new BufferedInputStream(inputStream));
                postStatus(SubscriptionChannelStatus.CONNECTED);

                // Posted after CONNECTED and before channelOpened, and before any record from this
                // connection is read.
                mBus.post(VesselPositionAccumulator.CLEAR_HISTORY);

                // let the async subscription manager know the channel is open
                mAsyncSubscriptionManager.channelOpened(mSettings);

                return stream;
            } catch (Exception error) {
                postStatus(SubscriptionChannelStatus.CONNECTION_ERROR);
                Log.w(TAG, "Error connecting to subscription channel", error);
                // Rethrown so run applies its Wi-Fi check and 5 s retry delay.
                throw error;
            }
        }

        // -------------------------------------------------------------
        // parseAndPost
        // -------------------------------------------------------------

        private void parseAndPost(JsonObjectScanner stream, Class<?> modelClass) throws IOException {
            // An array posts each element as its own event and a single object posts once; in both
            // forms Notification and AnchorWatchControl models are adjusted in place before
            // posting.
            if (stream.isArray()) {
                List models = LoganSquare.parseList(stream, modelClass);
                if (models != null) {
                    for (Object model: models) {

                        if (model instanceof Notification) {
                            conditionNotification((Notification) model);
                        } else if (model instanceof AnchorWatchControl) {
                            conditionAnchorWatchControl((AnchorWatchControl) model);
                        }

                        mBus.post(model);
                    }
                }
            } else {
                Object model = LoganSquare.parse(stream, modelClass);

                if (model != null) {

                    if (model instanceof Notification) {
                        conditionNotification((Notification) model);
                    } else if (model instanceof AnchorWatchControl) {
                        conditionAnchorWatchControl((AnchorWatchControl) model);
                    }

                    mBus.post(model);
                }
            }
        }


        // -------------------------------------------------------------
        // conditionAnchorWatchControl
        // -------------------------------------------------------------

        private void conditionAnchorWatchControl(AnchorWatchControl anchorWatchControl) {
            // clear any bow offset from the anchor position
            VesselPosition anchorPosition = anchorWatchControl.anchorPosition;
            // Only positions flagged hasBowOffset are touched: both offsets are zeroed and the
            // flag cleared, so the posted position carries no bow offset.
            if (anchorPosition != null && anchorPosition.hasBowOffset) {
                anchorPosition.latBowOffsetMeters = 0;
                anchorPosition.lonBowOffsetMeters = 0;
                anchorPosition.hasBowOffset = false;
            }
        }

        // -------------------------------------------------------------
        // conditionNotification
        // -------------------------------------------------------------

        private void conditionNotification(Notification notification) {

            // use the time at which it was received if the payload time is missing or too old
            if (notification.time < 1484260134) {
                // A time below the fixed threshold is replaced with the device clock in whole
                // seconds, e.g. 1700000123456 ms becomes 1700000123, and invalidate is then called
                // on the notification.
                final int uxTimeStampSeconds =
                    (int) TimeUnit.MILLISECONDS.toSeconds(mClock.getDeviceTimeMillis());
                notification.time = uxTimeStampSeconds;
                notification.invalidate();
            }

        }

        // -------------------------------------------------------------
        // postStatus
        // -------------------------------------------------------------

        private void postStatus(int status) {
            // Statuses go out on the same bus as the parsed data.
            mBus.post(new SubscriptionChannelStatus(status));
        }

        // -------------------------------------------------------------
        // getInputStreamFor
        // -------------------------------------------------------------

        private InputStream getInputStreamFor(String requestUri) throws IOException {
            URLConnection connection = connectTo(requestUri);
            // getResponseCode waits for the response headers; anything other than 200 disconnects
            // and throws, which openSubscriptionStream reports as CONNECTION_ERROR.
            int responseCode = ((HttpURLConnection) connection).getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                ((HttpURLConnection) connection).disconnect();
                throw new IOException("Subscription channel failed with HTTP status: " + responseCode);
            }
            return connection.getInputStream();
        }

        // -------------------------------------------------------------
        // connectTo
        // -------------------------------------------------------------

        private URLConnection connectTo(String requestUri) throws IOException {
            String urlString = Uri.parse(getBaseUrl() + requestUri).buildUpon().build().toString();
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(SOCKET_CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(SOCKET_READ_TIMEOUT_MILLIS);
            connection.setUseCaches(false);
            // Asks the server not to keep the connection alive, so each open uses a new
            // connection.
            connection.setRequestProperty("Connection", "Close");
            connection.connect();
            return connection;
        }

        // -------------------------------------------------------------
        // getBaseUrl
        // -------------------------------------------------------------

        private String getBaseUrl() {
            // Settings are read on each call, so every reconnect uses whatever address and port
            // they return at that time.
            return "http://" + mSettings.getTransponderAddress() + ":" + mSettings.getTransponderHttpPort() + "/";
        }

    }

    // -------------------------------------------------------------
    // @Subscribe TransponderCapabilities
    // -------------------------------------------------------------

    @SuppressWarnings("unused")
    @Subscribe
    public void on(TransponderCapabilities capabilities) {
        // Setting false only stops new connection attempts; a stream that is already open keeps
        // being read until it fails or is paused.
        mDeviceSupportsSubscriptions = capabilities.v3AnchorWatch;
    }

}
