/*
 * Base for events that report a status code and a message. Subclasses assign the protected fields
 * and may add their own codes next to these shared ones.
 */
package com.beltanex.watchmate.model.events;

public abstract class BasicEvent {
    // Status return codes
    public static final int STATUS_NETWORK = -1;
    public static final int STATUS_NETWORK_DOWN = -4;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = -1;
    public static final int STATUS_INCOMPLETE = -2;

    protected int _status;
    protected String _message;

    public int getStatus() {
        return _status;
    }

    public String getMessage() {
        return _message;
    }

}
