/*
 * Subscribes to a stream of navigation updates over a raw socket, and turns each received
 * statement into a typed model object posted on the bus.
 */
package crush.client;

import com.bluelinelabs.logansquare.LoganSquare;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.model.data.position.VesselPositionUnderway;
import crush.model.data.target.TargetCalculations;
import crush.model.data.target.TargetPosition;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;

public class StandardSubscriptionReader extends AbstractSocketReader implements SubscriptionReader {

	private static final int SUBSCRIPTION_PORT = 39151;

	/**
	 * @param aBus Bus
	 */
	public StandardSubscriptionReader(Bus aBus) {
		super(aBus);
	}

	@Override
	protected void connect(Socket aSocket) throws IOException {
		// Construct the subscription request.
		OutputStreamWriter writer = new OutputStreamWriter(aSocket.getOutputStream(), "UTF-8");
		// A hand-written HTTP request line naming four feeds; the blank line ends the request
		// headers.
		String url = "GET /v2?sub=alarms,myPosition,positions,navcalcs&method=subscribe HTTP/1.1\n\n";
		writer.write(url);
		writer.flush();
	}

	@Subscribe
	@Override
	public void onConnectMasterState(ConnectionMaster.Status aStatus) {
		// Receives Status events on this class and passes them unchanged to the base handler.
		super.onConnectMasterState(aStatus);
	}

	@Override
	protected boolean parse(String aStatement) throws IOException {
		boolean parsed;
		String json = null;
		String method = null;
		int colonIndex = aStatement.indexOf(':');
		int curlyIndex = aStatement.indexOf('{');
		// A statement is text, a colon, the method name, then JSON from the first brace. For
		// example, "x:navcalcs{...}" gives method "navcalcs". A statement with no colon, or with
		// its first brace before the first colon, is rejected.
		if (colonIndex >= 0 && curlyIndex >= colonIndex) {
			method = aStatement.substring(colonIndex + 1, curlyIndex);
			json = aStatement.substring(curlyIndex, aStatement.length());
			parsed = true;
		} else {
			return false;
		}
		try {
			switch (method) {
			case "position":
			case "myPosition":
				VesselPositionUnderway position = LoganSquare.parse(json, VesselPositionUnderway.class);
				mBus.post(position);
				break;
			case "positions":
				TargetPosition targetPosition = LoganSquare.parse(json, TargetPosition.class);
				mBus.post(targetPosition);
				break;
			case "navcalcs":
				TargetCalculations calculations = LoganSquare.parse(json, TargetCalculations.class);
				mBus.post(calculations);
				break;
			default:
				// Other methods, such as alarms, are accepted but ignored, so parse still returns
				// true.
				break;
			}
		} catch (IOException e) {
			// Malformed JSON is reported as an unparsed statement rather than thrown.
			parsed = false;
		}
		return parsed;
	}

	@Override
	protected int getPort() {
		return SUBSCRIPTION_PORT;
	}

	@Override
	protected String threadName() {
		return "Subscription";
	}

}
