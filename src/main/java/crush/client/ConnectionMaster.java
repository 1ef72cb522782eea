/*
 * Transport used by the client: get and put on relative URLs against a device address, plus
 * connect, disconnect and a status that takes the values of the STATUS_ constants.
 */
package crush.client;

import com.squareup.otto.Bus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ConnectionMaster {


	public static final int STATUS_IDLE = 1;
	public static final int STATUS_UNCONNECTED = 2;
	public static final int STATUS_STARTING = 3;
	public static final int STATUS_CONNECTED = 4;
	public static final int STATUS_POSITION_ACQUIRED = 5;


	/**
	 * Turns a response body into a model object; StandardClient's parser also posts the result on
	 * the given bus.
	 */
	public static interface Parser<T> {


		public T read(InputStream in, Bus bus)
				throws IOException;

	}


	public static interface Emitter<T> {


		public T put(OutputStream out, Bus bus)
				throws IOException;

	}


	/**
	 * AbstractSocketReader receives this from the bus, treats status 4 or 5 as connected, and
	 * keeps any non-null address.
	 */
	public static class Status {


		public int status;
		public String address;


		@Override
		public String toString() {
			return "Connection status: " + status;
		}


	}


	public static class ConnectionStatusChange {


		public int previousStatus;
		public int nextStatus;


		@Override
		public String toString() {
			return "Connection status from: " + previousStatus + " to: " + nextStatus;
		}

	}


	public static class IOExceptionWithStatus
		extends IOException {


		/**
		 * Numeric status of the failed exchange; putMmsi turns 400 into MmsiResetException.
		 */
		public final int status;


		public IOExceptionWithStatus(IOException e, int status) {
			super(e);
			this.status = status;
		}

	}


	public <T> void put(String relativeUrl, String content)
			throws IOException;


	public <T> T get(String relativeUrl, String query, Parser<T> parser)
			throws IOException;


	public void connect(String address);


	public void disconnect();


	public int getConnectionStatus();

}
