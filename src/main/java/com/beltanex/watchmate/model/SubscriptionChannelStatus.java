/*
 * Carries one channel state code from five distinct constants, 1 to 5; isReaderOK is true only for
 * CONNECTED (2) or SENTENCE_READ (5).
 */
package com.beltanex.watchmate.model;

public class SubscriptionChannelStatus {
    public final static int ATTEMPTING_CONNECTION = 1;
    public final static int CONNECTED = 2;
    public final static int CONNECTION_ERROR = 3;
    public final static int READ_ERROR = 4;
    public final static int SENTENCE_READ = 5;

    public final int status;

    public SubscriptionChannelStatus(int s) {
        status = s;
    }

    public boolean isReaderOK() {
        return (status == CONNECTED) || (status == SENTENCE_READ);
    }
}
