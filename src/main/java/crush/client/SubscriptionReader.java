package crush.client;

/**
 * Subscription reader.
 *
 */
public interface SubscriptionReader extends Reader {
	// Marker interface.
}
