/*
 * Alarm acknowledgement calls, split out from Client, which extends this interface.
 */
package crush.client;

import java.io.IOException;

public interface ClientAcknowledgeAlarms {


	public void received(int eventId, String sourceType)
			throws IOException;


	public void acknowledgeAlarms()
			throws IOException;


}
