package crush.client;

/**
 * For socket reading classes - those that connect to the Transponder
 * for up-to-the-minute information.
 */
public interface Reader {

	/**
	 * suspend stops socket reading. resume allows it again once a connection exists.
	 */
	public void suspend();
	public void resume();

}
