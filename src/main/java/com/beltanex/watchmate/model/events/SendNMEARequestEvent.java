/*
 * Carries one request string, fixed at construction, to whoever handles the event.
 */
package com.beltanex.watchmate.model.events;

public class SendNMEARequestEvent {
    private String _requestToSend;

    public SendNMEARequestEvent(String request) {
        _requestToSend = request;
    }

    public String getRequestMessage() {
        return _requestToSend;
    }
}
