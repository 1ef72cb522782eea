/*
 * Watches Device and HeartBeat events on the bus. It posts a DeviceReset when a device's serial or
 * model differs from the last one remembered, or when the heartbeat's simulation value changes,
 * including a change between null and non-null.
 */
package com.beltanex.watchmate.model;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.model.app.DeviceReset;
import crush.model.data.device.Device;
import crush.model.data.device.HeartBeat;

import javax.inject.Inject;

public class DeviceChangeDetector {
    private final Bus mBus;
    private Device mLastDevice = new Device();
    /**
     * null means no simulation has been seen, so a first heartbeat with a null simulation posts
     * nothing, while a non-null one posts a reset.
     */
    private String mLastSimulation = null;

    @Inject
    public DeviceChangeDetector(Bus b) {
        mBus = b;
        mBus.register(this);
    }

    @Subscribe
    public void on(Device device) {
        // Any exception in the comparison, such as a NullPointerException from a null serial or
        // model on the incoming device, is treated as a change.
        try {
            if (!device.serial.equals(mLastDevice.serial)
                || !device.model.equals(mLastDevice.model)) {
                // the device has actually changed - remember it and post a reset
                mLastDevice = device;
                mBus.post(new DeviceReset());
            }
        } catch (Exception ex) {
            mLastDevice = device;
            mBus.post(new DeviceReset());
        }
    }

    @Subscribe
    public void on(HeartBeat hb) {
        boolean changed;
        if (hb.simulation == null) {
            changed = mLastSimulation != null;
        } else {
            changed = !hb.simulation.equals(mLastSimulation);
        }
        if (changed) {
            // the simulation state changed - remember it and post a reset
            mLastSimulation = hb.simulation;
            mBus.post(new DeviceReset());
        }
    }
}
