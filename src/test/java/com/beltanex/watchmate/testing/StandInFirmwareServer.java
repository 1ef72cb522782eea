package com.beltanex.watchmate.testing;

import org.junit.rules.ExternalResource;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import stubs.firmware.FirmwareServer;

/**
 * Serves a one-file firmware package from the update host (the hosts file maps it to 127.0.0.1,
 * port 443) and makes the app's HTTPS trust it; stops it and restores the trust after the test.
 */
public class StandInFirmwareServer extends ExternalResource {

    public static final String LIST_PATH = FirmwareServer.LIST_PATH;

    public final FirmwareServer server = new FirmwareServer(443, "3.3.12", "NEMOSHORT");
    private SSLSocketFactory mSavedFactory;

    @Override
    protected void before() throws Throwable {
        server.start();
        mSavedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
    }

    @Override
    protected void after() {
        HttpsURLConnection.setDefaultSSLSocketFactory(mSavedFactory);
        server.stop();
    }
}
