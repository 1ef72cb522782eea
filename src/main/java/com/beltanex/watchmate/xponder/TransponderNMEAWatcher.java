/*
 * Keeps a TCP connection open to the transponder's NMEA port on a background daemon thread, reads
 * it one line at a time and passes each sentence to the decoder; connection and read status are
 * posted on the event bus. Callers must call start() with settings before resume(), pause() or
 * stop(). The thread begins paused, so it makes no connection until resume() is called. While
 * started, the bus also delivers simulation on/off events, which choose the sentence filter, and
 * outgoing NMEA requests, which are written to the socket the reader last opened.
 */
package com.beltanex.watchmate.xponder;

import android.os.SystemClock;
import android.util.Log;

import com.beltanex.watchmate.model.NMEASentenceReaderStatus;
import com.beltanex.watchmate.model.Simulation;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.model.events.SendNMEARequestEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.util.Clock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TransponderNMEAWatcher {

    /**
     * A connect that takes longer than this throws IOException, which posts CONNECTION_ERROR, and
     * the reader sleeps 5 s before it tries again.
     */
    private static final int SOCKET_CONNECT_TIMEOUT_MILLIS = 5000;
    /**
     * This is set as SO_TIMEOUT, so a readLine that waits 15 s with no data throws
     * SocketTimeoutException; that posts READ_ERROR and the next pass reconnects.
     */
    private static final int SOCKET_READ_TIMEOUT_MILLIS = 15000;
    /**
     * At most one SENTENCE_READ status is posted per interval, so a busy stream posts a bounded
     * number of health events.
     */
    private static final int READ_HEALTH_INTERVAL_MILLIS = 5000;

    private static final String TAG = "TransponderNMEAWatcher";

    /**
     * Passed to the decoder in place of the empty set while a simulation is running.
     */
    private static final Set<String> SIMULATION_SENTENCE_BLACKLIST =
            new HashSet<>();

    static {
        SIMULATION_SENTENCE_BLACKLIST.add("GLL");
        SIMULATION_SENTENCE_BLACKLIST.add("GSA");
        SIMULATION_SENTENCE_BLACKLIST.add("GSV");
        SIMULATION_SENTENCE_BLACKLIST.add("GLL");
        SIMULATION_SENTENCE_BLACKLIST.add("RMG");
    }

    NMEADecoderPublisher mDecoder;
    Bus mBus;
    Clock mClock;

    /**
     * Guards mReaderThread across start/stop/pause/resume; the pause flag uses its own monitor,
     * which is always taken inside this one.
     */
    private final Object mLock = new Object();
    private ReaderThread mReaderThread;
    private volatile boolean mSimulationRunning;
    /**
     * The socket the reader last created, also used to send requests; it stays null until the
     * first connection attempt.
     */
    private Socket socket = null;

    private WatchmateSettings mSettings;

    TransponderNMEAWatcher(Clock clock) {
        mClock = clock;
    }

    /**
     * Throws IllegalStateException if already started; stop() clears mReaderThread, so the watcher
     * can be started again. Bus events arrive only between start() and stop().
     */
    public void start(WatchmateSettings settings) {
        this.mSettings = settings;

        synchronized (mLock) {
            if (mReaderThread != null) {
                throw new IllegalStateException();
            }
            mReaderThread = new ReaderThread();
            mReaderThread.start();
            mBus.register(this);
        }
    }

    /**
     * Clears the flag and wakes the reader from mPause.wait(); pausing set mInitializing, so the
     * reader reconnects next.
     */
    public void resume() {
        synchronized (mLock) {
            if (mReaderThread == null) {
                throw new IllegalStateException();
            }
            synchronized (mReaderThread.mPause) {
                mReaderThread.mPause.set(false);
                mReaderThread.mPause.notifyAll();
            }
        }
    }

    /**
     * The reader sees the flag at the top of its next pass, then closes the socket and waits; a
     * reader blocked in readLine or sleep sees it only after that call returns.
     */
    public void pause() {
        synchronized (mLock) {
            if (mReaderThread == null) {
                throw new IllegalStateException();
            }
            synchronized (mReaderThread.mPause) {
                mReaderThread.mPause.set(true);
                mReaderThread.mPause.notifyAll();
            }
        }
    }

    /**
     * The interrupt ends a paused or sleeping reader at once; a reader blocked in a socket read
     * leaves after the read returns or times out.
     */
    public void stop() {
        synchronized (mLock) {
            if (mReaderThread == null) {
                throw new IllegalStateException();
            }
            mReaderThread.mExit = true;
            mReaderThread.interrupt();
            mReaderThread = null;
            mBus.unregister(this);
        }
    }

    @Subscribe
    public void onSimulation(Simulation simulation) {
        // Written on the bus thread and read by the reader thread, hence volatile.
        mSimulationRunning = simulation.isRunning;
    }

    @Subscribe
    public void onSendUpgradeRequestEvent(SendNMEARequestEvent event) {
       // Before the first connection attempt there is no socket, so the request is dropped.
       if (socket == null) {
           return;
       }
        TransponderNMEAPublisher publisher = new TransponderNMEAPublisher();
       publisher.sendNMEAMessage(socket, event.getRequestMessage());
    }

    final class ReaderThread extends Thread {
        volatile boolean mExit = false;
        /**
         * Starts true, so a new thread waits for resume() before it connects.
         */
        final AtomicBoolean mPause = new AtomicBoolean(true);

        ReaderThread() {
            super("NMEAReader");
            setDaemon(true);
        }

        /**
         * Starts at 0, so the first sentence posts SENTENCE_READ once uptime exceeds 5000 ms.
         */
        long mLastHealthReportMillis;
        /**
         * True whenever the next pass must (re)connect: at first, after a pause, at end of stream
         * and after a read error.
         */
        boolean mInitializing = true;
        long mLastConnectAttemptMillis;

        @Override
        public void run() {
            BufferedReader reader = null;
            Socket ownSocket = null;

            // Each pass does exactly one of three things: wait while paused, try to connect, or
            // read one line.
            while (!mExit) {
                try {
                    synchronized (mPause) {
                        while (mPause.get()) {
                            // This drops the connection while paused; the same socket is still
                            // held in ownSocket and is closed again before a reconnect.
                            if (socket != null) {
                                try {
                                    socket.close();
                                } catch (IOException e) {
                                    //ignore
                                }
                            }
                            mInitializing = true;
                            mPause.wait();
                        }
                    }

                    if (mInitializing) {
                        try {
                            mBus.post(new NMEASentenceReaderStatus(NMEASentenceReaderStatus.ATTEMPTING_CONNECTION));

                            InetSocketAddress endpoint = new InetSocketAddress(
                                    mSettings.getTransponderAddress(),
                                    mSettings.getTransponderNMEAPort());

                            if (ownSocket != null) {
                                try {
                                    ownSocket.close();
                                } catch (IOException e) {
                                    //ignore
                                }
                            }
                            ownSocket = new Socket();
                            // Published before connect(), so a send request can reach a socket
                            // that is not yet connected.
                            socket = ownSocket;
                            socket.setSoTimeout(SOCKET_READ_TIMEOUT_MILLIS);
                            socket.connect(endpoint, SOCKET_CONNECT_TIMEOUT_MILLIS);

                            reader = new BufferedReader(
                                    new InputStreamReader(socket.getInputStream()));
                            mInitializing = false;
                            // The decoder is reset on each successful connect, before the first
                            // sentence of the new stream.
                            mDecoder.reset();
                            mBus.post(new NMEASentenceReaderStatus(NMEASentenceReaderStatus.CONNECTED));
                        } catch (IOException e) {
                            mBus.post(new NMEASentenceReaderStatus(NMEASentenceReaderStatus.CONNECTION_ERROR));
                            Log.w(TAG, "Error connecting to NMEA port", e);
                            mLastConnectAttemptMillis = SystemClock.currentThreadTimeMillis();
                            // An interrupt during this sleep reaches the outer catch and ends the
                            // loop.
                            Thread.sleep(TimeUnit.SECONDS.toMillis(5));
                        }
                    } else if (reader != null) {
                        try {
                            String nmeaSentence = reader.readLine();
                            if (nmeaSentence == null) {
                                // The transponder closed the connection; the next pass reconnects.
                                mInitializing = true;
                                continue;
                            }
                            // While a simulation runs, sentence types in the filter set are passed
                            // along; otherwise an empty set is passed.
                            mDecoder.decodeAndPublish(nmeaSentence,
                                    mSimulationRunning ?
                                            SIMULATION_SENTENCE_BLACKLIST :
                                            Collections.<String>emptySet());
                            final long now = mClock.getUptimeMillis();
                            // Example: if the last report was at 10000, a read at 15000 posts
                            // nothing (15000 is not > 15000) and a read at 15001 posts and moves
                            // the mark.
                            if (now > mLastHealthReportMillis + READ_HEALTH_INTERVAL_MILLIS) {
                                mBus.post(new NMEASentenceReaderStatus(NMEASentenceReaderStatus.SENTENCE_READ));
                                mLastHealthReportMillis = now;
                            }
                        } catch (IOException e) {
                            mBus.post(new NMEASentenceReaderStatus(NMEASentenceReaderStatus.READ_ERROR));
                            Log.w(TAG, "Error reading from NMEA port", e);
                            // The next pass reconnects at once, with no 5 s delay.
                            mInitializing = true;
                        }
                    }
                } catch (InterruptedException e) {
                    // Only stop() interrupts this thread, so leave the loop.
                    mExit = true;
                }
            }

            // Closes the last socket on exit; a paused exit has already closed it, and closing it
            // twice is harmless.
            if (ownSocket != null) {
                try {
                    ownSocket.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
    }
}
