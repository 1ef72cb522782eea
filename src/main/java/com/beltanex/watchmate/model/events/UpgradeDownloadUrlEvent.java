/*
 * Carries a single URL string, readable only through its getter.
 */
package com.beltanex.watchmate.model.events;

public class UpgradeDownloadUrlEvent {

    private String _url;

    public UpgradeDownloadUrlEvent(String url) {
        _url = url;
    }

    public String getUrl() {
        return _url;
    }
}
