/*
 * Sends one firmware file to a device over connections the caller has already opened. send fills a
 * new UpgradePublisherContext in a static field, checks that the file named by the checksum exists
 * and is not empty, raises the end-of-chain finalizer, posts a progress event on the Otto bus and
 * starts a background thread. That thread sends the initiation message, then reads the device's
 * reply lines one at a time, sorts each one by type and runs the matching action from
 * UpgradeActionFactory until an action reports completion, the input ends or an error occurs.
 * Afterwards it closes the file, waits one second and posts an UpgradeCompletedEvent. The context
 * and the thread are static, so all instances share the state of the current transfer.
 */
package com.beltanex.watchmate.xponder.upgrading;

import android.util.Log;

import com.beltanex.watchmate.io.MarkableFileInputStream;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.model.events.UpgradeCompletedEvent;
import com.beltanex.watchmate.model.upgrade.UpgradeBinaryInfo;
import com.beltanex.watchmate.model.upgrade.UpgradeNMEAResponceType;
import com.beltanex.watchmate.model.upgrade.UpgradeProcessType;
import com.beltanex.watchmate.model.upgrade.UpgradePublisherContext;
import com.beltanex.watchmate.model.upgrade.UpgradeUPGDOkInfo;
import com.beltanex.watchmate.xponder.upgrading.actions.UpgradeActionFactory;
import com.beltanex.watchmate.xponder.upgrading.adapters.UpgradeProcessEventAdapter;
import com.beltanex.watchmate.xponder.upgrading.formatters.NemoProcessTypeFormatter;
import com.beltanex.watchmate.xponder.upgrading.formatters.UpgradeNmeaFormatter;
import com.beltanex.watchmate.xponder.upgrading.parsers.UpgradeNMEAResponces;
import com.squareup.otto.Bus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import javax.inject.Inject;

public class TransponderUpgradePublisher {
    @Inject
    Bus _bus;
    @Inject
    WatchmateSettings _settings;

    /**
     * Shared by the comms thread, the actions it runs and every instance; each send replaces it.
     */
    private static UpgradePublisherContext _upgradePublisherContext;
    private static Thread _listenThread;
    private final String TAG = "UPGPUB";

    public TransponderUpgradePublisher() {
        Injector.INSTANCE.getApplicationComponent().inject(this);
        // Registering needs _bus, which the injection on the line above has just set.
        _bus.register(this);
    }

    public void send(UpgradeUPGDOkInfo upgradeUPGDOkInfo,
                     UpgradeBinaryInfo upgradeBinaryInfo,
                     String downloadToFolder,
                     boolean lastFileInChain,
                     BufferedWriter writer,
                     OutputStream binaryWriter,
                     BufferedReader reader,
                     int processIndex,
                     int numberOfFiles) {
        // Each send starts a new context, with counters such as _notifierCount and _transfered set
        // to 0 and the unpacking flag cleared.
        _upgradePublisherContext = new UpgradePublisherContext();
        _upgradePublisherContext._upgradeBinaryInfo = upgradeBinaryInfo;
        _upgradePublisherContext._upgradeUPGDOkInfo = upgradeUPGDOkInfo;
        _upgradePublisherContext._storageFolder = downloadToFolder;
        _upgradePublisherContext._lastFileFlag = lastFileInChain;
        _upgradePublisherContext._numberOfFiles = numberOfFiles;
        _upgradePublisherContext.writer = writer;
         _upgradePublisherContext.binaryWriter = binaryWriter;
         _upgradePublisherContext._notifierCount = 0;
         _upgradePublisherContext._transfered = 0;
        _upgradePublisherContext.reader = reader;
        _upgradePublisherContext._processIndex = processIndex;
        _upgradePublisherContext._inUnpacking = false;

        if(processIndex == 0) {
            //the first file resets the finalizer
            _upgradePublisherContext.endProcessFinalizeType = UpgradeProcessType.UPGRADE_CHAIN;
        }

        // The file on disk is named after the binary's checksum; if it is missing or empty, send
        // returns without starting the thread or posting any event.
        if(!determineFileStats(
                _upgradePublisherContext._storageFolder,
                _upgradePublisherContext._upgradeBinaryInfo.checkSum)) {
            return;
        }

        // Only ever raises the finalizer: a "NEMOPLATFORM" file sets UPGRADE_REBOOT when that
        // type's ordinal is above the current finalizer's.
        UpdateOurFinalizer(getCurrentProcessTypeFinalizer(upgradeBinaryInfo.upgradeType));

        //Update our process info:
        _upgradePublisherContext._currentProcessMessage = "Starting process update";
        _upgradePublisherContext._overallProcessMessage =
                NemoProcessTypeFormatter.getOverallProcessName(_upgradePublisherContext._upgradeBinaryInfo.upgradeType);
        // The progress event is built from the messages and counts stored in the context just
        // above.
        _bus.post(UpgradeProcessEventAdapter.getCurrentProgressEvent(_upgradePublisherContext));

        startCommsThread();
    }

    private String getFileName(String storageFolder, String fileToUpdate) {
        // For example, folder "/data/fw" and checksum "abc" give "/data/fw/abc".
        StringBuffer sb = new StringBuffer(storageFolder).append("/").append(fileToUpdate);
        Log.d(TAG, "UPGRADE_OPENING: " + fileToUpdate);
        return sb.toString();
    }

    private boolean determineFileStats(String storageFolder, String fileToUpdate) {
        _upgradePublisherContext._fullPath = getFileName(storageFolder, fileToUpdate);
        File f = new File(_upgradePublisherContext._fullPath);
        if(!f.exists()) {
            return false;
        }

        _upgradePublisherContext._fileLength = f.length();
        Log.d(TAG, "UPGRADE_FILELENGTH: " + _upgradePublisherContext._fileLength);
        // A file of zero bytes is rejected as if it did not exist.
        return _upgradePublisherContext._fileLength != 0;
    }

    /**
     * Write failures are logged and rethrown unchecked, so callers can tell that a message was not sent.
     */
    private void sendMessage(BufferedWriter out, String message) {
        try {
            out.write(message);
            // Flushing sends the message right away instead of leaving it in the writer's buffer.
            out.flush();
        } catch (Exception e) {
            Log.e(TAG, "startListenerThread Unable to write: " + message, e);
            throw new RuntimeException(e);
        }
    }

    private void startCommsThread() {
        _listenThread = new Thread(new Runnable() {
            public void run() {
                // Holds the result of the last action; the loop also watches the context's own
                // _completedSend flag.
                boolean completedSend = false;

                try {
                    Log.d(TAG, "UPGRADE_OPEN: '" + _upgradePublisherContext._fullPath + "'");

                    // Cleared before the loop starts, since the loop runs only while this flag is
                    // false.
                    _upgradePublisherContext._completedSend = false;

                    // Actions receive this thread and the bus only through the context.
                    _upgradePublisherContext.thread = _listenThread;
                    _upgradePublisherContext._bus = _bus;

                    _upgradePublisherContext.fileInputStream = new FileInputStream(_upgradePublisherContext._fullPath);

                    if(_upgradePublisherContext.fileInputStream == null) {
                        Log.d(TAG, "UPGRADE_OPEN RES: NULL");
                        _upgradePublisherContext._completionMessage = "Update failed, unable to open file";
                        sendQuitCommand(_upgradePublisherContext.writer);
                        return;
                    }

                    logFileCondition(_upgradePublisherContext.fileInputStream, "OPEN");
                    // The context keeps both streams; the finally block closes the raw
                    // fileInputStream.
                    _upgradePublisherContext._markableFileInputStream = new MarkableFileInputStream(_upgradePublisherContext.fileInputStream);
                    // The initiation message must go out before the first read, because the loop
                    // blocks waiting for the device's reply.
                    sendMessage(_upgradePublisherContext.writer, UpgradeNmeaFormatter.getFileUpdateInitiationMessage(_upgradePublisherContext._upgradeBinaryInfo));
                    while(!_upgradePublisherContext._completedSend) {
                        String result = null;
                        try {
                            result =  _upgradePublisherContext.reader.readLine();
                        }
                        catch (Exception e) {
                            // A failed read after the send is already marked complete ends the
                            // loop quietly, with no quit message and no failure text.
                            if (_upgradePublisherContext._completedSend == true) break;
                            Log.e(TAG, "UPGRADE_READ ERROR: ", e);
                            _upgradePublisherContext._completionMessage = "Update failed, no response";
                            sendQuitCommand(_upgradePublisherContext.writer);
                            break;
                        }
                        // readLine returns null at end of stream; the device has gone, so the send ends.
                        if (result == null) {
                            _upgradePublisherContext._completionMessage = "Update failed, no response";
                            sendQuitCommand(_upgradePublisherContext.writer);
                            break;
                        }

                        Log.d(TAG, "UPGRADE_READ: '" + result + "'");

                        // Sorts the reply line by type; the factory picks the action for that
                        // type, and execute returns true once the transfer is finished.
                        UpgradeNMEAResponceType responceType = UpgradeNMEAResponces.getType(result);
                        UpgradeActionFactory actionFactory =
                                new UpgradeActionFactory(responceType, _upgradePublisherContext, result);
                        completedSend = actionFactory.make().execute();

                        if (completedSend) {
                            break;
                        }
                    }
                }
                catch (Exception e) {
                    // Any other failure ends up here, including the RuntimeException that
                    // sendMessage throws when the initiation or quit message cannot be written.
                    Log.e(TAG, "startListenerThread Exception comms: ", e);
                    _upgradePublisherContext._completionMessage = "Connection error with device";
                    // Uses the version of quit that catches write errors, so the finally block
                    // still runs.
                    sendErrorCommand(_upgradePublisherContext.writer);
                }
                finally {
                    Log.d(TAG, "UPGRADE_FINALLY");
                    // Set on every exit path, so a read that fails after this point is taken as a
                    // normal end.
                    _upgradePublisherContext._completedSend = true;

                    try {
                        Log.d(TAG, "UPGRADE_CLOSING STREAM");
                        if(_upgradePublisherContext.fileInputStream != null)
                            _upgradePublisherContext.fileInputStream.close();
                    } catch (Exception e) {
                        Log.e(TAG, "startListenerThread Unable to close upgrade fileInputStream ", e);
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        Log.e(TAG, "UPGRADE_SLEEP ERROR: ", e);
                    }
                    // Posts whatever completion text the last failure path or action stored in the
                    // context; with none stored, the context's initial value is posted.
                    sendFinishCommand(_upgradePublisherContext._completionMessage);
                }
            }
        });
        _listenThread.start();
    }

    /**
     * available() reports how many bytes can be read without blocking; failures here are only
     * logged.
     */
    private void logFileCondition(FileInputStream fileInputStream, String location) {
        try {
            if (fileInputStream == null)
                Log.d(TAG, "UPGRADE_logFileCondition: " + location + ", FILE IS NULL");
            else
                Log.d(TAG, "UPGRADE_logFileCondition: " + location + ", RES: " + fileInputStream.available());
        } catch (Exception e) {
            Log.e(TAG, "UPGRADE_logFileCondition: " + location + ", EX: ", e);
        }
    }

    /**
     * A write failure here comes out as a RuntimeException; inside the thread the outer catch gets
     * it and tries to quit again through sendErrorCommand.
     */
    private void sendQuitCommand(BufferedWriter writer) {
        Log.d(TAG, "UPGRADE_SENDING QUIT: " + _upgradePublisherContext._fileID);
        sendMessage(writer, UpgradeNmeaFormatter.getQuitMessage());
    }

    private void sendFinishCommand(String message) {
        _bus.post(new UpgradeCompletedEvent(message));
    }

    /**
     * Sends the same quit message as sendQuitCommand but catches and logs write failures, because
     * it runs from within the catch block.
     */
    private void sendErrorCommand(BufferedWriter writer) {
        Log.d(TAG, "UPGRADE_SENDING QUIT: ");
        try {
            sendMessage(writer, UpgradeNmeaFormatter.getQuitMessage());
        }
        catch (Exception e) {
            Log.e(TAG, "error sending quit: ", e);
        }
    }

    /**
     * "NEMOPLATFORM" maps to UPGRADE_REBOOT, "NEMOMIMOSA" to UPGRADE_BOOTPOKE, and any other type
     * to UPGRADE_CHAIN.
     */
    private UpgradeProcessType getCurrentProcessTypeFinalizer(String upgradeType) {

        //Infer our finalization process... what happens when all files done
        switch (upgradeType) {
            case "NEMOPLATFORM":
                return UpgradeProcessType.UPGRADE_REBOOT;
            case "NEMOMIMOSA":
                return UpgradeProcessType.UPGRADE_BOOTPOKE;
        }

        return UpgradeProcessType.UPGRADE_CHAIN;
    }

    private void UpdateOurFinalizer(UpgradeProcessType upgradeProcessType) {
        // Only a strictly higher ordinal replaces the finalizer, so a type of equal or lower rank
        // leaves it unchanged.
        if(upgradeProcessType.ordinal() > _upgradePublisherContext.endProcessFinalizeType.ordinal()) {
            _upgradePublisherContext.endProcessFinalizeType = upgradeProcessType;
        }

    }
}
