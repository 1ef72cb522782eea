/*
 * Immutable notice of whether a network connection is now available.
 */
package com.beltanex.watchmate.model.events;

public class NetworkStatusChangeEvent {

    private boolean _hasConnection;

    public NetworkStatusChangeEvent(boolean hasConnection) {
        _hasConnection = hasConnection;
    }

    public boolean hasConnection() {
        return _hasConnection;
    }
}
