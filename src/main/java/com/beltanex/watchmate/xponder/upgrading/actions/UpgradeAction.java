/*
 * Shared behaviour for the upgrade steps: each subclass reacts to one device response by changing
 * the shared publisher context and writing the next message. Text messages go through the buffered
 * writer, and block data goes through the binary stream. The block index and transferred byte
 * count in the context drive the header, block and reboot decisions, so actions must run in
 * response order against one context.
 */
package com.beltanex.watchmate.xponder.upgrading.actions;

import android.util.Log;

import com.beltanex.watchmate.model.upgrade.UpgradePublisherContext;
import com.beltanex.watchmate.xponder.upgrading.formatters.UpgradeNmeaFormatter;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.OutputStream;

public abstract class UpgradeAction {

    private final String TAG = "UpgradeAction";

    /**
     * Mutable state shared by all actions of one upgrade; each subclass sets it in its
     * constructor.
     */
    protected UpgradePublisherContext _upgradePublisherContext;
    /**
     * Raw response sentence that produced this action; ActionFileOK and ActionNotifier decode it.
     */
    protected String _sentence;

    public boolean execute() {

        Log.d(TAG,"Execute");
        return false;
    }

    /**
     * Pauses for the given milliseconds. Any exception is logged and swallowed, so the step
     * continues after an interrupted pause.
     */
    protected void sleep(long millis){
        try {
            _upgradePublisherContext.thread.sleep(millis);
        } catch (Exception e) {
            Log.e(TAG, "sleep exception:", e);
        }
    }

    /**
     * Flushes after each write so the message leaves at once. A write failure is only logged, so
     * callers cannot detect it.
     */
    protected void sendMessage(BufferedWriter writer, String message) {

        try {
            writer.write(message);
            writer.flush();
        } catch (Exception e) {
            Log.e(TAG, "startListenerThread Unable to write: " + message, e);
        }
    }

    /**
     * Ceiling division of the file length by the block size. For 10000 bytes and a block size of
     * 4096, 10000/4096 is 2 and 2*4096 = 8192 is below 10000, so the result is 3 blocks. For 8192
     * bytes the result is 2. A block size of zero throws ArithmeticException.
     */
    protected int getNumberBlocks() {

        long l = _upgradePublisherContext._fileLength;
        int divisor = _upgradePublisherContext._upgradeUPGDOkInfo.blocksize;
        int result = (int) (l / divisor);
        int result2 = result * divisor;

        if (result2 < l) {
            result++;
        }
        return result;
    }

    protected void sendQuitCommand(BufferedWriter writer) {
        Log.d(TAG, "UPGRADE_SENDING QUIT: " + _upgradePublisherContext._fileID);
        sendMessage(writer, UpgradeNmeaFormatter.getQuitMessage());
    }

    /**
     * Called to continue the upgrading process by examining the current state and
     * initiating the next step, which may be to finish the upgrading process.
     */
    protected void sendBlockHeader(BufferedWriter writer) {
        _upgradePublisherContext._currentProcessMessage = "Sending update";

        Log.d(TAG, "UPGRADE_SENDING BLK HDR: " + _upgradePublisherContext._index + ", " +
                _upgradePublisherContext._transfered);
        // With 3 blocks, index 3 sends the reboot message instead of a header.
        if (_upgradePublisherContext._index >= getNumberBlocks()) {
            Log.d(TAG, "UPGRADE_SENT BLOCKS....: " + _upgradePublisherContext._index + ", " +
                    _upgradePublisherContext._transfered);
            sendReboot(writer);
        } else {
            sendMessage(writer, UpgradeNmeaFormatter.getCurrentBlockHeader(
                    _upgradePublisherContext._upgradeUPGDOkInfo.blocksize,
                    getRemaining(),
                    _upgradePublisherContext._index,
                    _upgradePublisherContext._transfered));
        }
    }

    /**
     * Example: 10000 bytes minus 8192 transferred leaves 1808.
     */
    protected long getRemaining() {
        return _upgradePublisherContext._fileLength - _upgradePublisherContext._transfered;
    }

    protected void sendReboot(BufferedWriter writer) {
        Log.d(TAG, "UPGRADE_SENDING REBOOT: " + _upgradePublisherContext._fileID);
        sendMessage(writer,
                UpgradeNmeaFormatter.getRebootMessage(_upgradePublisherContext.endProcessFinalizeType,
                        _upgradePublisherContext._fileID));
    }

    /**
     * Sends the block at the current index. The counters advance only if both the read and the
     * write succeed; on an exception neither moves, so the next header repeats the same index.
     */
    protected void sendBlock(FileInputStream fileInputStream, OutputStream binaryWriter) {

        Log.d(TAG, "UPGRADE_SENDING BLK: " + _upgradePublisherContext._index + ", " +
                _upgradePublisherContext._transfered);

        _upgradePublisherContext._markableFileInputStream.mark(4096);

        _upgradePublisherContext._lastBlockSize = _upgradePublisherContext._upgradeUPGDOkInfo.blocksize;

        // The final block shrinks to what is left: with 1808 bytes remaining and a block size of
        // 4096, 1808 bytes are read.
        if (getRemaining() < _upgradePublisherContext._lastBlockSize) {
            _upgradePublisherContext._lastBlockSize = (int) getRemaining();
        }

        Log.d(TAG, "UPGRADE_SEND BLK SIZE: " + _upgradePublisherContext._lastBlockSize);

        // The buffer holds 4096 bytes, so a block size above that makes the read throw and nothing
        // is sent.
        byte[] buff = new byte[4096];
        try {

            // Read the next block from the bin file

            int readb = fileInputStream.read(buff, 0, _upgradePublisherContext._lastBlockSize);

            Log.d(TAG, "UPGRADE_SEND READ LEN: " + readb);

            binaryWriter.write(buff, 0, readb);
            binaryWriter.flush();

            // Bump up our counters

            _upgradePublisherContext._transfered += readb;
            _upgradePublisherContext._index++;

        } catch (Exception e) {
            Log.e(TAG, "sendBlock Unable to read/write blk: ", e);
        }
    }

    /**
     * Sends the same quit message as sendQuitCommand, and is used by the failure actions.
     */
    protected void sendErrorCommand(BufferedWriter writer) {
        Log.d(TAG, "UPGRADE_SENDING QUIT: ");
        try {
            sendMessage(writer, UpgradeNmeaFormatter.getQuitMessage());
        } catch (Exception e) {
            Log.e(TAG, "error sending quit: ", e);
        }
    }
}
