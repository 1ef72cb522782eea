/*
 * Operations the app can perform on the transponder: reading position, device, vessel, NMEA,
 * transponder and anchor-watch data, writing settings, and sending commands such as simulation,
 * volume and anchor actions. Every method may throw IOException when the exchange fails.
 */
package crush.client;

import crush.model.data.anchorwatch.AnchorWatch;
import crush.model.data.device.Device;
import crush.model.data.device.NMEA0183Control;
import crush.model.data.device.NMEA2000Control;
import crush.model.data.device.Transponder;
import crush.model.data.position.VesselPositionUnderway;
import crush.model.data.vessel.VesselControl;

import java.io.IOException;

public interface Client
	extends ClientAcknowledgeAlarms {


	/**
	 * StandardClient throws this from putMmsi when the put fails with status 400.
	 */
	public static class MmsiResetException
		extends Exception {
	}


	public VesselPositionUnderway getVesselPosition()
			throws IOException;


	public Device getDevice()
			throws IOException;


	public VesselControl getVessel()
			throws IOException;


	public void putVessel(VesselControl vessel)
			throws IOException;


	public NMEA0183Control getNMEA0183Control()
			throws IOException;


	public void putNMEA0183Control(NMEA0183Control control)
			throws IOException;


	public NMEA2000Control getNMEA2000Control()
			throws IOException;


	public void putNMEA2000Control(NMEA2000Control control)
			throws IOException;


	public void enableTouchScreenCalibration()
			throws IOException;


	public AnchorWatch getAnchorWatch()
			throws IOException;


	public void enabledAnchorAlarm(boolean enable)
			throws IOException;


	public void markAnchorDrop()
			throws IOException;


	public void putAnchorAlarmCriteria(boolean enable, int criteria)
			throws IOException;


	public void startSimulation(String scenarioname)
			throws IOException;


	public void stopSimulation()
			throws IOException;


	/**
	 * StandardClient accepts only 0 to 100 and throws IllegalArgumentException for anything else.
	 */
	public void changeSoundVolume(int volumePercent)
			throws IOException;


	public void putMmsi(int mmsi)
			throws IOException, MmsiResetException;


	public Transponder getTransponder()
			throws IOException;


	/**
	 * StandardClient sends the string, escaped, as the command parameter.
	 */
	public void testAnchorWatch(String what)
			throws IOException;



}
