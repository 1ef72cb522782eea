package com.beltanex.watchmate.ais;

/**
 * A VDM line that is malformed, or a fragment that does not continue the pending message.
 */
public class SentenceException extends Exception {
    SentenceException(String message) {
        super(message);
    }
}
