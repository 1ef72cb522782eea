/*
 * Answers connectivity questions through the ConnectivityManager obtained from the stored context.
 * One method reports whether any network is connected, and the other whether Wi-Fi is connected or
 * connecting. Both return false rather than throwing when the service or the network list is
 * missing.
 */
package com.beltanex.watchmate.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkState {
    private static String TAG = "NetworkState";

    private Context _context;

    public NetworkState(Context context) {
        _context = context;
    }

    /**
     * Returns true at the first network whose state is CONNECTED; a null service, a null array or
     * an empty array all give false.
     */
    public boolean isConnectedToInternet() {
        boolean connected = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

            if (networkInfo != null) {
                for (int index = 0; index < networkInfo.length; index++) {
                    if (networkInfo[index].getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        break;
                    }
                }
            }
        }

        return connected;
    }

    /**
     * A connecting state also counts as true. Any exception, including one from a null service or
     * null Wi-Fi info, is logged and yields false.
     */
    public boolean areWeOnWifi() {
        boolean isWifiAvailable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            isWifiAvailable = wifi.isConnectedOrConnecting();
        }
        catch (Exception e) {
            Log.e(TAG, "areWeOnWifi Exception: ", e);
        }
        return isWifiAvailable;
    }
}
