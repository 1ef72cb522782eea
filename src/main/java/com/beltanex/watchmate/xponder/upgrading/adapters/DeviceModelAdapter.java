/*
 * Turns a device model into an update package descriptor. A type containing "vision" in any case
 * picks one name and tag, and any other type picks the other pair. A dotted UI version fills
 * major, minor and build.
 */
package com.beltanex.watchmate.xponder.upgrading.adapters;

import com.beltanex.watchmate.model.DeviceModel;
import com.beltanex.watchmate.model.upgrade.UpdateInfoPackage;
import com.beltanex.watchmate.util.NumberUtil;

public class DeviceModelAdapter {

    public static UpdateInfoPackage buildUpdateInfoPackage(DeviceModel model){
        UpdateInfoPackage uip = new UpdateInfoPackage();

        if(model.type.toLowerCase().contains("vision")){
            uip.name = "WatchMate Vision";
            uip.deviceTag = "XB9000";
        }
        else{
            uip.name = "XB-8000";
            uip.deviceTag = "XB8000";
        }

        String[] semantics = model.uiVersion.split("\\.");
        if(semantics.length > 2){
            uip.versionMajor = NumberUtil.getSafeInt(semantics[0]);
            uip.versionMinor = NumberUtil.getSafeInt(semantics[1]);
            uip.versionBuild = NumberUtil.getSafeInt(semantics[2]);
        }

        return uip;
    }
}
