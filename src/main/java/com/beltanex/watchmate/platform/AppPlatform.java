/*
 * App clock that installs itself as Target's shared clock and moves device time to each positive
 * heartbeat value.
 */
package com.beltanex.watchmate.platform;

import com.beltanex.watchmate.model.Target;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.android.platform.AndroidPlatform;
import crush.model.data.device.HeartBeat;

public class AppPlatform extends AndroidPlatform {

    public AppPlatform() {
        // Each new instance replaces the static clock, so the most recently constructed platform
        // is the one in use.
        Target.sClock = this;
    }

    public void register(Bus bus) {
        bus.register(this);
    }

    @Subscribe
    public void on(HeartBeat heartBeat) {
        long deviceTimeMillis = heartBeat.deviceTimeMillis;
        if (deviceTimeMillis > 0) {
            setCurrentDeviceTimeMillis(deviceTimeMillis);
        }
    }
}
