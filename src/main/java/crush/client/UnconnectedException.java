package crush.client;

import java.io.IOException;

/**
 * Is thrown when an operation is called when the caller is not connected.
 *
 */
public class UnconnectedException extends IOException {
	// Marker type.
}
