/*
 * Tracks whether a device at a given host answers over HTTP, and reports the result as status
 * events on an Otto bus. connect() stores the host, resets the state and starts a ConnectionPoller
 * on the platform background thread. Each poll runs checkDevice(), which fetches the device and
 * transponder documents and moves mState by the transponder's flags; the poller then schedules its
 * next run after mPollingIntervalMillis. The host, state and interval are shared between callers
 * and the poller thread under mStateLock, and get() and put() send single requests to the same
 * host.
 */
package crush.client;

import com.bluelinelabs.logansquare.LoganSquare;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import crush.model.Model;
import crush.model.data.device.Device;
import crush.model.data.device.Transponder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

public class StandardConnectionMaster implements ConnectionMaster {
	private static final int V2_PORT = 39151;

	private static final int TIMEOUT_CONNECT_MS = 2500;
	private static final int TIMEOUT_READ_MS = 2500;

	private static final long CONNECTION_POLLING_CONNECTING_MS = TimeUnit.SECONDS.toMillis(1);
	private static final long CONNECTION_POLLING_CONNECTED_MS = TimeUnit.SECONDS.toMillis(15);

	/**
	 * Parses the JSON body into a Device and posts it on the bus before returning it, so
	 * subscribers see every successful fetch even when the caller ignores the result.
	 */
	private static final ConnectionMaster.Parser<Device> PARSE_DEVICE = new ConnectionMaster.Parser<Device>() {
		@Override
		public Device read(InputStream in, Bus aBus) throws IOException {
			Device device = LoganSquare.parse(in, Device.class);
			aBus.post(device);
			return device;
		}
	};

	private static final ConnectionMaster.Parser<Transponder> PARSE_TRANSPONDER = new ConnectionMaster.Parser<Transponder>() {
		@Override
		public Transponder read(InputStream in, Bus aBus) throws IOException {
			Transponder transponder = LoganSquare.parse(in, Transponder.class);
			aBus.post(transponder);
			return transponder;
		}
	};

	private String mInetAddress;
	// 1 = disconnected, 2 = connecting, 3 = connected, 4 = started up, 5 = position fix
	private int mState = STATUS_IDLE;
	private Object mStateLock = new Object();
	private ConnectionPoller mConnectionPoller;
	/**
	 * Delay before the poller's next run: 1 s while the device is being reached or starting, 15 s
	 * once a position fix is reported.
	 */
	private long mPollingIntervalMillis;
	private final Bus mBus;
	private final Platform mPlatform;

	/**
	 * @param aPlatformContext Platform context
	 * @param aBus The event bus
	 * @param aModel Model of interest
	 */
	public StandardConnectionMaster(Platform aPlatformContext, Bus aBus, Model aModel) {
		mPlatform = aPlatformContext;
		mBus = aBus;
		// Registering also exposes produceState() as the bus producer for Status, so a new Status
		// subscriber gets the current state at once.
		aBus.register(this);
	}

	@Override
	public int getConnectionStatus() {
		synchronized (mStateLock) {
			return mState;
		}
	}

	@Override
	public void connect(String address) {
		ConnectionStatusChange change = new ConnectionStatusChange();
		synchronized (mStateLock) {
			mInetAddress = address;

			mPollingIntervalMillis = CONNECTION_POLLING_CONNECTING_MS;
			change.previousStatus = mState;
			// Each connect restarts from the unconnected state, even if already connected; the new
			// poller must reach the device again to move it forward.
			mState = STATUS_UNCONNECTED;
			change.nextStatus = mState;

			if (mConnectionPoller != null) {
				// The old poller sees the flag at the start of its next run and then stops
				// rescheduling itself.
				mConnectionPoller.stop = true;
			}
			mConnectionPoller = new ConnectionPoller();

			mPlatform.postToBackgroundThread(mConnectionPoller);
		}
		// The post happens outside the locked area.
		postStatusChange(change);
	}

	@Override
	public void disconnect() {
		ConnectionStatusChange change = new ConnectionStatusChange();
		synchronized (mStateLock) {
			change.previousStatus = mState;
			mState = STATUS_IDLE;
			change.nextStatus = mState;

			// This will let the connection poller gracefully stop.
			if (mConnectionPoller != null) {
				mConnectionPoller.stop = true;
				mConnectionPoller = null;
			}
		}
		// The post happens outside the locked area.
		postStatusChange(change);
	}

	@Override
	public <T> T get(String path, String subscribe, Parser<T> parser) throws IOException {
		URLConnection socket = openSocket(path);
		socket.setDoInput(true);
		try (InputStream is = socket.getInputStream()) {
			return parser.read(is, mBus);
		}
	}

	@Override
	public <T> void put(String path, String jsonSetter) throws IOException {
		URLConnection socket = openSocket(path);
		socket.setDoOutput(true);
		HttpURLConnection httpSocket = (HttpURLConnection) socket;
		int responseCode;
		httpSocket.setRequestMethod("PUT");
		try (OutputStream os = socket.getOutputStream()) {
			os.write(jsonSetter.getBytes("UTF-8"));
		}
		try {
			// Opening the input stream sends the request and reads the status; HttpURLConnection
			// throws an IOException here for error statuses, which is rethrown carrying the HTTP
			// response code.
			socket.getInputStream().close();
		} catch (IOException e) {
			responseCode = httpSocket.getResponseCode();
			throw new IOExceptionWithStatus(e, responseCode);
		}
	}

	@Produce
	public Status produceState() {
		synchronized (mStateLock) {
			Status status = new Status();
			status.status = mState;
			status.address = mInetAddress;
			return status;
		}
	}

	/**
	 * Opens a socket for the given path.
	 * @param path Path
	 * @return Open socket
	 * @throws IOException if connecting failed
	 */
	private URLConnection openSocket(String path) throws IOException {
		String address;
		synchronized (mStateLock) {
			address = mInetAddress;
		}
		URLConnection socket;
		// Builds a plain HTTP URL to the host copied under the lock, on V2_PORT; openConnection()
		// does not connect yet, so the timeouts set next apply to the later request.
		URL url = new URL("http", address, V2_PORT, path);
		socket = url.openConnection();
		socket.setConnectTimeout(TIMEOUT_CONNECT_MS);
		socket.setReadTimeout(TIMEOUT_READ_MS);
		return socket;
	}

	void checkDevice() {
		Transponder transponder = null;

		try {
			get("/v2/watchMate/myDevice", null, PARSE_DEVICE);
			transponder = get("/v2/watchMate/transponder", null, PARSE_TRANSPONDER);
		} catch (IOException e) {
			// Unreachable device is treated as having no transponder.
		}

		synchronized (mStateLock) {
			// A disconnect() during the network calls set the state to idle; returning here keeps
			// that result from being overwritten.
			if (mState == STATUS_IDLE) {
				return;
			}

			ConnectionStatusChange change = new ConnectionStatusChange();
			change.previousStatus = mState;

			mPollingIntervalMillis = CONNECTION_POLLING_CONNECTING_MS;
			if (transponder == null) {
				if (change.previousStatus != STATUS_UNCONNECTED) {
					mState = STATUS_UNCONNECTED;
				}
			} else {
				mState = STATUS_STARTING;

				// Once we get started up, ALWAYS register as started up
				if (transponder.startupComplete) {
					mState = STATUS_CONNECTED;
				}

				// Once we get position, ALWAYS register as position
				if (transponder.gpsPositionFix) {
					// Checked independently of startupComplete, so a fix alone is enough. For
					// example, startupComplete true with gpsPositionFix false ends at
					// STATUS_CONNECTED with 1 s polling, while both true ends at
					// STATUS_POSITION_ACQUIRED with 15 s polling.
					mState = STATUS_POSITION_ACQUIRED;
					mPollingIntervalMillis = CONNECTION_POLLING_CONNECTED_MS;
				}
			}
			if (change.previousStatus != mState) {
				change.nextStatus = mState;
				postStatusChange(change);
			}
		}
	}

	private void postStatusChange(ConnectionStatusChange aChange) {
		Status status = new Status();
		status.status = aChange.nextStatus;
		status.address = mInetAddress;
		mBus.post(aChange);
		mBus.post(status);
	}

	final class ConnectionPoller implements Runnable {
		volatile boolean stop = false;

		@Override
		public void run() {
			if (!stop) {
				checkDevice();
				// The interval is read after checkDevice() returns, so an interval set by that
				// check applies to this very delay.
				mPlatform.postDelayedToBackgroundThread(this, mPollingIntervalMillis, TimeUnit.MILLISECONDS);
			}
		}
	}
}
