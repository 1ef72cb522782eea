/*
 * Parses comma-separated, NMEA-style sentences from the upgrade exchange by field position,
 * skipping field 0. getUPGDOK turns fields into integers through getSafeNumber. The other two
 * methods return one raw field string, and give null for a null or too-short sentence.
 */
package com.beltanex.watchmate.xponder.upgrading;

import com.beltanex.watchmate.model.upgrade.UpgradeUPGDOkInfo;

public class UpgradeNMEADecoder {

    /**
     * Reads one field as an int: null or blank gives 0, and anything from '*' on is dropped, so
     * "5*3A" becomes 5. Other non-numeric text makes Integer.parseInt throw NumberFormatException
     * to the caller.
     */
    private static int getSafeNumber(String fieldValue){
        if(fieldValue == null)
            return 0;

        int checksumIndex = fieldValue.indexOf('*');
        if(checksumIndex >= 0)
            fieldValue = fieldValue.substring(0, checksumIndex);
        fieldValue = fieldValue.trim();
        if(fieldValue.isEmpty())
            return 0;

        return Integer.parseInt(fieldValue);
    }

    public static UpgradeUPGDOkInfo getUPGDOK(String sentence){

        UpgradeUPGDOkInfo upgradeUPGDOkInfo = null;

        if(sentence == null)
            return null;

        // split drops trailing empty fields, so "A,1,2,3," yields four parts and returns null.
        // "A,0,1,256,7*4F" gives wait 0, protocol 1, blocksize 256 and newport 7.
        String[] splitUDPG = sentence.split(",");
        if(splitUDPG == null || splitUDPG.length < 5)
            return upgradeUPGDOkInfo;

        upgradeUPGDOkInfo = new UpgradeUPGDOkInfo();

        upgradeUPGDOkInfo.wait = getSafeNumber(splitUDPG[1]);
        upgradeUPGDOkInfo.protocol = getSafeNumber(splitUDPG[2]);
        upgradeUPGDOkInfo.blocksize = getSafeNumber(splitUDPG[3]);
        upgradeUPGDOkInfo.newport = getSafeNumber(splitUDPG[4]);

        if(splitUDPG.length > 5)
            upgradeUPGDOkInfo.reserved1 = getSafeNumber(splitUDPG[5]);
        if(splitUDPG.length > 6)
            upgradeUPGDOkInfo.reserved2 = getSafeNumber(splitUDPG[6]);

        return upgradeUPGDOkInfo;
    }

    public static String getFileIDFromFileOK(String sentence) {

        if(sentence == null)
            return null;

        String[] splitNotifier = sentence.split(",");
        if(splitNotifier == null || splitNotifier.length < 2)
            return null;

        // Returned as is, without trimming or removing a '*' suffix; getNotifierString does the
        // same with field 2.
        return splitNotifier[1];
    }

    public static String getNotifierString(String sentence) {

        if(sentence == null)
            return null;

        String[] splitNotifier = sentence.split(",");
        if(splitNotifier == null || splitNotifier.length < 3)
            return null;

        return splitNotifier[2];
    }
}
