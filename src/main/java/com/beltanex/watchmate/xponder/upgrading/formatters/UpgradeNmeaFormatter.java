/*
 * Builds the text lines sent to the device during an upgrade: the $PVSP UPGRADE request, then
 * FILE_BEGIN, BLOCK headers, FILE_END, a FINAL line and QUIT. Each builder logs its line before
 * the CR LF terminator is appended, so the logs show the bare message. Every returned string ends
 * in CR LF.
 */
package com.beltanex.watchmate.xponder.upgrading.formatters;

import android.util.Log;

import com.beltanex.watchmate.model.upgrade.UpgradeBinaryInfo;
import com.beltanex.watchmate.model.upgrade.UpgradeProcessType;

public class UpgradeNmeaFormatter {

    private static final String TAG = "UpgradeNmeaFormatter";

    /**
     * Produces the same text as getFileUpdateInitiationMessage, and only the log label differs.
     * The three commas in a row leave two empty fields between version and upgrade type, as in the
     * pattern above.
     */
    public static String getUpdateInitiationMessage(UpgradeBinaryInfo info){

//        $PVSP,UPGRADE,12897,<version>,,,<upgradeType>,<checksum>,38400

        StringBuilder builder = new StringBuilder();
        builder.append("$PVSP,");
        builder.append("UPGRADE,");
        builder.append("12897,");
        builder.append(info.version);
        builder.append(",");
        builder.append(",");
        builder.append(",");
        builder.append(info.upgradeType);
        builder.append(",");
        builder.append(info.checkSum);
        builder.append(",");
        builder.append("38400");

        Log.d(TAG, "NMEA_REQUEST: '" + builder.toString() + "'");
        // The terminator is written inline here, and it is the same CR LF that getTerminatorString
        // returns.
        builder.append(String.format("%c%c", 0x0d, 0x0a));
        return builder.toString();
    }

    public static String getFileUpdateInitiationMessage(UpgradeBinaryInfo info){
        StringBuilder builder = new StringBuilder();
        builder.append("$PVSP,");
        builder.append("UPGRADE,");
        builder.append("12897,");
        builder.append(info.version);
        builder.append(",");
        builder.append(",");
        builder.append(",");
        builder.append(info.upgradeType);
        builder.append(",");
        builder.append(info.checkSum);
        builder.append(",");
        builder.append("38400");

        Log.d(TAG, "UPGRADE_SENDING: '" + builder.toString() + "'");
        builder.append(getTerminatorString());
        return builder.toString();
    }

    /**
     * The line reads FILE_BEGIN,<blockCount>,<fileSize>. For example, 5 blocks and 4800 bytes give
     * "FILE_BEGIN,5,4800".
     */
    public static String getFileBeginMessage(int blockCount, long fileSize){
        StringBuilder builder = new StringBuilder();
        builder.append("FILE_BEGIN");
        builder.append(",");
        builder.append(""+blockCount);
        builder.append(",");
        builder.append(""+fileSize);

        Log.d(TAG, "UPGRADE_SENDING: '" + builder.toString() + "'");
        builder.append(getTerminatorString());
        return builder.toString();
    }

    public static String getCurrentBlockHeader(int maxBlockSize, long remainingBytes, int blockNumber, long offset){

        // The size is the smaller of remainingBytes and maxBlockSize. With a 1024 maximum, 300 gives
        // 300 and 5000 gives 1024. The cast only applies when remainingBytes is below an int, so it
        // fits.
        int currentBlockSize = remainingBytes < maxBlockSize ? (int)remainingBytes : maxBlockSize;
        // The header is BLOCK,<blockNumber>,<offset>,<size>,0 with a fixed trailing zero. For
        // example, block 3 at offset 2048, with 300 bytes remaining and a 1024 maximum, gives
        // "BLOCK,3,2048,300,0".
        StringBuilder builder = new StringBuilder();
        builder.append("BLOCK");
        builder.append(",");
        builder.append(""+blockNumber);
        builder.append(",");
        builder.append(""+offset);
        builder.append(",");
        builder.append(""+currentBlockSize);
        builder.append(",0");

        Log.d(TAG, "UPGRADE_SENDING: '" + builder.toString() + "'");
        builder.append(getTerminatorString());
        return builder.toString();
    }

    /**
     * The line reads FINAL,<REBOOT, BOOTPOKE or CHAIN>,<fileId>, and the middle word is chosen by
     * getFinalizerString.
     */
    public static String getRebootMessage(UpgradeProcessType processType, String fileId){
        StringBuilder builder = new StringBuilder();
        builder.append("FINAL");
        builder.append(",");
        builder.append(getFinalizerString(processType));
        builder.append(",");
        builder.append(fileId);

        Log.d(TAG, "UPGRADE_SENDING: '" + builder.toString() + "'");
        builder.append(getTerminatorString());
        return builder.toString();
    }

    /**
     * Any process type other than the two matched falls through to CHAIN. A null processType
     * throws NullPointerException from the switch.
     */
    private static String getFinalizerString(UpgradeProcessType processType){

        switch (processType){
            case UPGRADE_REBOOT:
                return "REBOOT";
            case UPGRADE_BOOTPOKE:
                return "BOOTPOKE";
        }
        return "CHAIN";
    }

    /**
     * The line reads FILE_END,<name>,1,<crc>, with a fixed 1. A comma follows the CRC, so the
     * terminator comes after an empty last field.
     */
    public static String getFileEndMessage(String fileName, String fileCrc){

        StringBuilder builder = new StringBuilder();
        builder.append("FILE_END");
        builder.append(",");
        builder.append(fileName);
        builder.append(",");
        builder.append("1");
        builder.append(",");
        builder.append(""+fileCrc);
        builder.append(",");

        Log.d(TAG, "UPGRADE_SENDING: '" + builder.toString() + "'");
        builder.append(getTerminatorString());
        return builder.toString();
    }

    /**
     * The message is the single word QUIT plus the terminator.
     */
    public static String getQuitMessage(){

        StringBuilder builder = new StringBuilder();
        builder.append("QUIT");

        Log.d(TAG, "UPGRADE_SENDING: '" + builder.toString() + "'");
        builder.append(getTerminatorString());
        return builder.toString();
    }

    /**
     * Returns a carriage return (0x0d) followed by a line feed (0x0a). %c formats each int as its
     * character.
     */
    private static String getTerminatorString(){
        return String.format("%c%c", 0x0d, 0x0a);
    }

}
