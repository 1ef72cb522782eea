/*
 * Holds a single request message string, set once in the constructor and read back unchanged.
 */
package com.beltanex.watchmate.model.events;

public class SwitchUpgradePortRequestEvent {
        private String _requesSentMessage;

        public SwitchUpgradePortRequestEvent(String requestMessage) {
            this._requesSentMessage = requestMessage;
        }

        public String getRequestMessage(){
            return _requesSentMessage;
        }


}
