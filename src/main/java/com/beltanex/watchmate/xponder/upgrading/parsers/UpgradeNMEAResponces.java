/*
 * Classifies a reply line from the device into a response type by its leading text.
 */
package com.beltanex.watchmate.xponder.upgrading.parsers;

import com.beltanex.watchmate.model.upgrade.UpgradeNMEAResponceType;

public class UpgradeNMEAResponces {

    /**
     * Prefixes are tested in order, and the first match wins. A new prefix that begins like an
     * existing one must go before it. "OK,", "FILE_RECV_OK," and "QUIT," require the comma, while
     * the others match any continuation, so "BLK_OKAY" counts as BLK_OK. Any other text, including
     * an empty string, gives UNKNOWN, and a null reply throws NullPointerException.
     */
    public static UpgradeNMEAResponceType getType(String responce){
        if(responce.startsWith("UPGD_OK"))
            return UpgradeNMEAResponceType.NMEARESPONCE_UPGD_OK;
        else if(responce.startsWith("FILE_OK"))
            return UpgradeNMEAResponceType.NMEARESPONCE_FILE_OK;
        else if(responce.startsWith("BLK_OK"))
            return UpgradeNMEAResponceType.NMEARESPONCE_BLK_OK;
        else if(responce.startsWith("BLK_GOOD"))
            return UpgradeNMEAResponceType.NMEARESPONCE_BLK_GOOD;
        else if(responce.startsWith("OK,"))
            return UpgradeNMEAResponceType.NMEARESPONCE_OK;
        else if(responce.startsWith("FILE_RECV_OK,"))
            return UpgradeNMEAResponceType.NMEARESPONCE_FILE_RECV_OK;
        else if(responce.startsWith("NOTIFIER"))
            return UpgradeNMEAResponceType.NMEARESPONCE_NOTIFIER;
        else if(responce.startsWith("SYSTEM_ERROR"))
            return UpgradeNMEAResponceType.NMEARESPONCE_SYSTEM_ERROR;
        else if(responce.startsWith("BLK_ERROR"))
            return UpgradeNMEAResponceType.NMEARESPONCE_BLK_ERROR;
        else if(responce.startsWith("FILE_ERROR"))
            return UpgradeNMEAResponceType.NMEARESPONCE_FILE_ERROR;
        else if(responce.startsWith("QUIT,"))
            return UpgradeNMEAResponceType.NMEARESPONCE_QUIT;
        else
            return UpgradeNMEAResponceType.NMEARESPONCE_UNKNOWN;
    }

}
