/*
 * Runs a daemon thread that reads text lines from the transponder over TCP and hands each one to
 * the subclass's parse. The thread runs only while the reader is resumed, the bus reports a
 * connected or position-acquired status, and an address is known. suspend, resume and the bus
 * handler each change one flag under a shared lock and then call suspendOrResume, which starts or
 * stops the thread.
 */
package crush.client;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

abstract class AbstractSocketReader
	implements Reader {


	protected final Bus mBus;
	private boolean mConnected;
	private boolean mSuspended;
	private boolean mRunning;
	private SubscriptionThread mSubscriptionThread;


	private String mTransponderAddress;
	private final Object mSuspendResumeLock = new Object();


	private static final int SOCKET_CONNECT_TIMEOUT_MILLIS = 5000;
	private static final int SOCKET_READ_TIMEOUT_MILLIS = 15000;


	protected AbstractSocketReader(Bus bus) {
		mBus = bus;
		// Starts suspended, so no thread runs until resume is called and a connected status with
		// an address has arrived.
		mSuspended = true;
		mConnected = false;
		mRunning = false;
		mBus.register(this);
	}


	@Override
	public void suspend() {
		synchronized(mSuspendResumeLock) {
			mSuspended = true;
			suspendOrResume();
		}
	}


	@Override
	public void resume() {
		synchronized(mSuspendResumeLock) {
			mSuspended = false;
			suspendOrResume();
		}
	}


	private void ensureThread() {
		if (mSubscriptionThread == null) {
			mSubscriptionThread = new SubscriptionThread();
			mSubscriptionThread.start();
		}
	}


	@Subscribe
	public void onConnectMasterState(ConnectionMaster.Status status) {
		synchronized(mSuspendResumeLock) {
			int connectionStatus = status.status;
			mConnected = (connectionStatus == ConnectionMaster.STATUS_CONNECTED
					|| connectionStatus == ConnectionMaster.STATUS_POSITION_ACQUIRED);
			String address = status.address;
			// A status without an address keeps the last known one, so a later reconnect still has
			// a target.
			if (address != null) {
				mTransponderAddress = address;
			}
			suspendOrResume();
		}
	}


	/**
	 * Every caller holds mSuspendResumeLock. Stopping only sets mShutdown, so the old thread can
	 * stay blocked in readLine for up to the 15-second read timeout before it notices, and a new
	 * thread can already have been started.
	 */
	private void suspendOrResume() {
		if (mConnected && !mSuspended && !mRunning && (mTransponderAddress != null)) {
			ensureThread();
			mRunning = true;
		}
		if (!mConnected || mSuspended) {
			if (mRunning) {
				mSubscriptionThread.mShutdown = true;
				mSubscriptionThread = null;
				mRunning = false;
			}
		}
	}


	protected abstract String threadName();


	protected abstract boolean parse(String nmeaString) throws IOException;


	protected abstract void connect(Socket socket) throws IOException;


	protected abstract int getPort();


	final class SubscriptionThread
		extends Thread {


		volatile boolean mShutdown = false;
		boolean mInitializing = true;


		SubscriptionThread() {
			super(threadName());
			setDaemon(true);
		}


		@SuppressWarnings("resource")
		@Override
		public void run() {
			BufferedReader reader = null;
			Socket socket = null;
			while (!mShutdown) {
				try {
					if (mInitializing) {
						try {
							InetSocketAddress inetSocketAddress;
							inetSocketAddress = new InetSocketAddress(mTransponderAddress, getPort());
							socket = new Socket();
							socket.setSoTimeout(SOCKET_READ_TIMEOUT_MILLIS);
							socket.connect(inetSocketAddress, SOCKET_CONNECT_TIMEOUT_MILLIS);
							connect(socket);
							reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
							mInitializing = false;
						} catch (IOException ioe) {
							close(socket);
							Thread.sleep(TimeUnit.SECONDS.toMillis(5));
						}
					} else {
						try {
							String nmeaString = reader.readLine();
							// End of stream, or a false from parse, closes the socket; close sets
							// mInitializing, so the next pass of the loop reconnects.
							if (nmeaString == null || !parse(nmeaString)) {
								// connection has been closed
								close(socket);
							}
						} catch (IOException ioe) {
							close(socket);
						}
					}
				} catch (InterruptedException ie) {
					// time to shutdown
					mShutdown = true;
				}
			}
			close(socket);
		}


		private void close(Socket socket) {
			mInitializing = true;
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}

	}

}
