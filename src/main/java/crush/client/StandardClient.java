/*
 * Implements Client over a ConnectionMaster. Each getter fetches one fixed path under /v2 and
 * parses the JSON body into a model class with LoganSquare. Each setter or command builds a small
 * JSON object by hand and puts it, and every command goes to the control path as
 * {"command":...,"parameter":...}. Every parsed result is also posted on the bus given to the
 * parser, so a get both returns the object and notifies subscribers.
 */
package crush.client;

import com.bluelinelabs.logansquare.LoganSquare;
import com.squareup.otto.Bus;

import crush.model.data.anchorwatch.AnchorWatch;
import crush.model.data.device.Device;
import crush.model.data.device.NMEA0183Control;
import crush.model.data.device.NMEA2000Control;
import crush.model.data.device.Transponder;
import crush.model.data.position.VesselPositionUnderway;
import crush.model.data.vessel.VesselControl;

import java.io.IOException;
import java.io.InputStream;

public class StandardClient
	implements Client {


	private static final String PATH_VESSEL_POSITION = "/v2/position";
	private static final String PATH_DEVICE = "/v2/watchMate/myDevice";
	private static final String PATH_VESSEL = "/v2/watchMate/myVessel";
	private static final String PATH_NMEA0183 = "/v2/watchMate/nmea";
	private static final String PATH_NMEA2000 = "/v2/watchMate/nmea2k";
	private static final String PATH_ANCHOR_ALARM = "/v2/watchMate/anchorWatch";
	private static final String PATH_CONTROL = "/v2/watchMate/control";
	private static final String PATH_TRANSPONDER = "/v2/watchMate/transponder";


	/**
	 * Apart from their class, the parsers keep no state, so one static instance per model type is
	 * shared.
	 */
	private static final ConnectionMaster.Parser<VesselPositionUnderway> PARSE_VESSEL_POSITION =
			new GenericParser<VesselPositionUnderway>(VesselPositionUnderway.class);
	private static final ConnectionMaster.Parser<Device> PARSE_DEVICE =
			new GenericParser<Device>(Device.class);
	private static final ConnectionMaster.Parser<VesselControl> PARSE_VESSEL =
			new GenericParser<VesselControl>(VesselControl.class);
	private static final ConnectionMaster.Parser<NMEA0183Control> PARSE_NMEA0183 =
			new GenericParser<NMEA0183Control>(NMEA0183Control.class);
	private static final ConnectionMaster.Parser<NMEA2000Control> PARSE_NMEA2000 =
			new GenericParser<NMEA2000Control>(NMEA2000Control.class);
	private static final ConnectionMaster.Parser<Transponder> PARSE_TRANSPONDER =
			new GenericParser<Transponder>(Transponder.class);
	private static final ConnectionMaster.Parser<AnchorWatch> PARSE_ANCHOR_ALARM =
			new GenericParser<AnchorWatch>(AnchorWatch.class);


	private final ConnectionMaster mConnectionMaster;


	/**
	 * All requests, statuses and errors go through this one ConnectionMaster.
	 */
	public StandardClient(ConnectionMaster connectionMaster) {
		mConnectionMaster = connectionMaster;
	}


	// Escapes characters that would otherwise end or break a JSON string value.
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// A quote or a backslash gets a leading backslash, so a"b becomes a\"b.
			if (c == '"' || c == '\\') {
				escaped.append('\\').append(c);
			} else if (c < 0x20) {
				escaped.append(String.format("\\u%04x", (int) c));
			} else {
				escaped.append(c);
			}
		}
		return escaped.toString();
	}


	@Override
	public void received(int eventId, String sourceType) {
	}


	@Override
	public VesselPositionUnderway getVesselPosition()
			throws IOException {
		// Every getter passes a null query, so each one fetches its path as it stands.
		return mConnectionMaster.get(PATH_VESSEL_POSITION, null, PARSE_VESSEL_POSITION);
	}


	@Override
	public Device getDevice()
			throws IOException {
		return mConnectionMaster.get(PATH_DEVICE, null, PARSE_DEVICE);
	}


	@Override
	public VesselControl getVessel()
			throws IOException {
		return mConnectionMaster.get(PATH_VESSEL, null, PARSE_VESSEL);
	}


	@Override
	public void putVessel(VesselControl vessel)
			throws IOException {
		// Builds, for example,
		// {"name":"Sea","callSign":"AB1","type":36,"size":{"a":10,"b":5,"c":2,"d":2}}. String
		// fields are escaped, numbers are written as they are, and vessel.size must not be null.
		StringBuffer buffer = new StringBuffer();
		buffer.append('{');
		buffer.append("\"name\":\"");
		buffer.append(escapeJson(vessel.name));
		buffer.append("\",");
		buffer.append("\"callSign\":\"");
		buffer.append(escapeJson(vessel.callSign));
		buffer.append("\",");
		buffer.append("\"type\":");
		buffer.append(Integer.toString(vessel.type));
		buffer.append(",");
		buffer.append("\"size\":");
		buffer.append("{");
			buffer.append("\"a\":");
			buffer.append(vessel.size.a);
			buffer.append(",");
			buffer.append("\"b\":");
			buffer.append(vessel.size.b);
			buffer.append(",");
			buffer.append("\"c\":");
			buffer.append(vessel.size.c);
			buffer.append(",");
			buffer.append("\"d\":");
			buffer.append(vessel.size.d);
		buffer.append("}");
		buffer.append("}");
		mConnectionMaster.put(PATH_VESSEL, buffer.toString());
	}


	@Override
	public void putMmsi(int mmsi)
			throws IOException, MmsiResetException {
		// The MMSI goes to the same vessel path as putVessel, with the body {"mmsi":123456789}.
		StringBuffer buffer = new StringBuffer();
		buffer.append('{');
		buffer.append("\"mmsi\":");
		buffer.append(Integer.toString(mmsi));
		buffer.append('}');
		try {
			mConnectionMaster.put(PATH_VESSEL, buffer.toString());
		} catch (ConnectionMaster.IOExceptionWithStatus e) {
			// Status 400 becomes MmsiResetException, and any other status is rethrown unchanged; a
			// plain IOException passes straight through without being caught here.
			if (e.status == 400) {
				throw new MmsiResetException();
			} else {
				throw e;
			}
		}
	}


	@Override
	public NMEA0183Control getNMEA0183Control()
			throws IOException {
		return mConnectionMaster.get(PATH_NMEA0183, null, PARSE_NMEA0183);
	}


	@Override
	public void putNMEA0183Control(NMEA0183Control informer)
			throws IOException {
		// Sends only the two baud rates, for example {"inBaud":4800,"outBaud":38400}.
		StringBuffer buffer = new StringBuffer();
		buffer.append('{');
		buffer.append("\"inBaud\":");
		buffer.append(informer.inBaud);
		buffer.append(",");
		buffer.append("\"outBaud\":");
		buffer.append(informer.outBaud);
		buffer.append("}");
		mConnectionMaster.put(PATH_NMEA0183, buffer.toString());
	}


	@Override
	public NMEA2000Control getNMEA2000Control()
			throws IOException {
		return mConnectionMaster.get(PATH_NMEA2000, null, PARSE_NMEA2000);
	}


	@Override
	public void putNMEA2000Control(NMEA2000Control informer)
			throws IOException {
		// Sends only the two rate fields, as {"positionRate":...,"cogRate":...}.
		StringBuffer buffer = new StringBuffer();
		buffer.append('{');
		buffer.append("\"positionRate\":");
		buffer.append(informer.positionRate);
		buffer.append(",");
		buffer.append("\"cogRate\":");
		buffer.append(informer.cogRate);
		buffer.append("}");
		mConnectionMaster.put(PATH_NMEA2000, buffer.toString());
	}


	@Override
	public void acknowledgeAlarms()
			throws IOException {
		putCommand("acknowledgeAlarms", null);
	}


	@Override
	public void enableTouchScreenCalibration()
			throws IOException {
		putCommand("touchScreenCalibration", null);
	}


	@Override
	public void changeSoundVolume(int value)
			throws IOException {
		// Accepts 0 to 100 inclusive; 50 is sent as
		// {"command":"changeSoundVolume","parameter":"50"}.
		if (value < 0 || value > 100) {
			throw new IllegalArgumentException();
		}
		putCommand("changeSoundVolume", Integer.toString(value));
	}


	@Override
	public void startSimulation(String filename)
			throws IOException {
		// The filename is escaped and sent as the parameter of the runSimulation command.
		putCommand("runSimulation", filename);
	}


	@Override
	public void stopSimulation()
			throws IOException {
		// Stopping reuses the runSimulation command with the parameter stop rather than a separate
		// command.
		putCommand("runSimulation", "stop");
	}


	@Override
	public void testAnchorWatch(String what)
			throws IOException {
		// The argument is escaped and sent as the parameter of the testAnchorWatch command.
		putCommand("testAnchorWatch", what);
	}


	/**
	 * With a null parameter the parameter key is left out, so acknowledgeAlarms sends
	 * {"command":"acknowledgeAlarms"}. Both values are escaped before they are quoted.
	 */
	private void putCommand(String command, String parameterValue)
			throws IOException {
		StringBuffer buffer = new StringBuffer();
			buffer.append('{');
			buffer.append("\"command\":\"");
				buffer.append(escapeJson(command));
			buffer.append("\"");
			if (parameterValue != null) {
				buffer.append(",");
				buffer.append("\"parameter\":\"");
					buffer.append(escapeJson(parameterValue));
				buffer.append("\"");
			}
			buffer.append("}");
			mConnectionMaster.put(PATH_CONTROL, buffer.toString());
	}


	@Override
	public void putAnchorAlarmCriteria(boolean enable, int distanceMeters)
			throws IOException {
	}


	@Override
	public AnchorWatch getAnchorWatch() throws IOException {
		// Reads the anchor-watch state from the same path that enabledAnchorAlarm and
		// markAnchorDrop write to.
		return mConnectionMaster.get(PATH_ANCHOR_ALARM, null, PARSE_ANCHOR_ALARM);
	}


	@Override
	public void enabledAnchorAlarm(boolean enable) throws IOException {
		StringBuffer buffer = new StringBuffer();
		buffer.append('{');
		buffer.append("\"alarmsEnabled\":");
			// A boolean is appended as true or false without quotes, giving
			// {"alarmsEnabled":true}.
			buffer.append(enable);
		buffer.append('}');
		mConnectionMaster.put(PATH_ANCHOR_ALARM, buffer.toString());
	}


	@Override
	public void markAnchorDrop() throws IOException {
		// Uses the anchor-watch path like enabledAnchorAlarm, with the body {"setAnchor":true}.
		StringBuffer buffer = new StringBuffer();
		buffer.append('{');
		buffer.append("\"setAnchor\":");
			buffer.append(true);
		buffer.append('}');
		mConnectionMaster.put(PATH_ANCHOR_ALARM, buffer.toString());
	}


	@Override
	public Transponder getTransponder() throws IOException {
		return mConnectionMaster.get(PATH_TRANSPONDER, null, PARSE_TRANSPONDER);
	}


	/**
	 * Parses the whole stream into one instance of modelClass with LoganSquare and then posts it.
	 * post is protected, so a subclass can change or skip the bus step.
	 */
	static class GenericParser<T>
		implements ConnectionMaster.Parser<T> {


		final Class<T> modelClass;

		GenericParser(Class<T> clazz) {
			modelClass = clazz;
		}


		@Override
		public T read(InputStream in, Bus bus)
				throws IOException {
			T result = LoganSquare.parse(in, modelClass);
			post(result, bus);
			return result;
		}

		protected void post(T result, Bus bus) {
			bus.post(result);
		}


	}

}
