package crush.client;

/**
 * Synchronizer.
 *
 */
public interface Synchronizer {

	/**
	 * Resumes periodic background synchronization.
	 */
	void resume();

	/**
	 * Suspends periodic background synchronization.
	 */
	void suspend();

	/**
	 * Syncs settings and device information.
	 */
	void syncSettings();

	/**
	 * Syncs target information.
	 */
	void syncTargets();
}
