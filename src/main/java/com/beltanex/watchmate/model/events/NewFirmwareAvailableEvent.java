/*
 * Pairs an update package description with a version string passed in by the sender. Both are
 * fixed once built and read back through getters.
 */
package com.beltanex.watchmate.model.events;

import com.beltanex.watchmate.model.upgrade.UpdateInfoPackage;

public class NewFirmwareAvailableEvent {

    private UpdateInfoPackage _updateInfoPackage;
    private String _updateVersion;

    public NewFirmwareAvailableEvent(UpdateInfoPackage updateInfoPackage, String currentVersion) {
        _updateInfoPackage = updateInfoPackage;
        _updateVersion = currentVersion;
    }

    public UpdateInfoPackage getInfoPackage() {
        return _updateInfoPackage;
    }

    public String getVersion(){
        return _updateVersion;
    }
}
