/*
 * Result of an upgrade check, using BasicEvent's status and message. Its own codes start at 10,
 * which keeps them apart from the base codes, all zero or negative.
 */
package com.beltanex.watchmate.model.events;

public class UpgradeCheckEvent extends BasicEvent {
    public static final int STATUS_NO_UPGRADE_REQUIRED = 10;
    public static final int STATUS_WE_HAVE_DOWNLOAD_URL = 11;
    public static final int STATUS_WE_DONT_KNOW_DEVICE = 12;
    public static final int STATUS_ALREADY_DOWNLOADED = 13;
    public static final int STATUS_DEVICE_TOO_OLD = 14;

    public UpgradeCheckEvent(int status, String message) {
        super();
        _status = status;
        _message = message;
    }
}
