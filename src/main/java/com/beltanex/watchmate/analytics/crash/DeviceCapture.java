package com.beltanex.watchmate.analytics.crash;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;

import crush.model.data.device.Device;

/**
 * Keeps the connected transponder's model and versions on the analytics tracker, so the reports
 * it sends, crash reports among them, say which device the app was talking to.
 */
public class DeviceCapture {

    private final Tracker mTracker;

    public DeviceCapture(Context context, Tracker tracker) {
        mTracker = tracker;
    }

    @Subscribe
    public void on(Device device) {
        mTracker.set("deviceModel", device.model);
        mTracker.set("deviceAppVersion", device.appVersionString);
        mTracker.set("deviceAisVersion", device.aisVersionString);
    }
}
