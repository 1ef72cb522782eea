/*
 * Holds a `WatchmateSettings` and a `TransponderClient` that its constructor asks the application
 * injector to fill. It offers vessel setters (callsign, MMSI, name, type, size) and
 * `loadFromTransponder`, all declared to throw `IOException`.
 */
package com.beltanex.watchmate.xponder;

import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.WatchmateSettings;

import java.io.IOException;

public class VesselDataController {
    WatchmateSettings mSettings;
    TransponderClient mTransponderClient;

    public VesselDataController() {
        // Fields are injected inside the constructor, so they are set as soon as `new` returns.
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    public void setCallsign(String callsign) throws IOException {
    }

    public void setMMSI(String strVal) throws IOException {
    }

    public void setName(String strVal) throws IOException {
    }

    public void setVesselType(int newType) throws IOException {
    }

    public void setVesselSize(int ra, int rb, int rc, int rd) throws IOException {
    }

    public void loadFromTransponder() throws IOException {
    }
}
