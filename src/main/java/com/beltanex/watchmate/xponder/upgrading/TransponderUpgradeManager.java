/*
 * Drives a transponder firmware upgrade over the event bus and a socket. startUpgrade loads the
 * file list and posts the initiation NMEA request. The transponder's reply arrives as a
 * SwitchUpgradePortRequestEvent, which gives the new port and a delay; watchers are paused and
 * startComms connects after that delay. startComms then hands the first file to
 * TransponderUpgradePublisher on the main thread. Each UpgradeFileCompletedEvent advances to the
 * next file until the list runs out, and then the socket is closed. All upgrade state is static
 * and shared by every instance. Separately, storeConnectedDevice saves device info and announces
 * new firmware.
 */
package com.beltanex.watchmate.xponder.upgrading;

import android.content.Context;
import android.util.Log;

import com.beltanex.watchmate.io.FileDownloader;
import com.beltanex.watchmate.io.FileStorage;
import com.beltanex.watchmate.io.UpgradeStorage;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.main.MainThreadHandler;
import com.beltanex.watchmate.model.DeviceModel;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.model.events.DownloadFileEvent;
import com.beltanex.watchmate.model.events.InUpgradeEvent;
import com.beltanex.watchmate.model.events.NewFirmwareAvailableEvent;
import com.beltanex.watchmate.model.events.SendNMEARequestEvent;
import com.beltanex.watchmate.model.events.SwitchUpgradePortRequestEvent;
import com.beltanex.watchmate.model.events.UpgradeFileCompletedEvent;
import com.beltanex.watchmate.model.events.UpgradeFileReceivedEvent;
import com.beltanex.watchmate.model.upgrade.UpdateInfoPackage;
import com.beltanex.watchmate.model.upgrade.UpgradeBinaryInfo;
import com.beltanex.watchmate.model.upgrade.UpgradeState;
import com.beltanex.watchmate.model.upgrade.UpgradeUPGDOkInfo;
import com.beltanex.watchmate.settings.SettingsRepository;
import com.beltanex.watchmate.xponder.upgrading.adapters.DeviceModelAdapter;
import com.beltanex.watchmate.xponder.upgrading.formatters.UpdateInfoPackageFormatter;
import com.beltanex.watchmate.xponder.upgrading.formatters.UpgradeNmeaFormatter;
import com.bluelinelabs.logansquare.LoganSquare;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class TransponderUpgradeManager {
    private static final String TAG = "TransponderUpgradeMngr";

    @Inject
    Bus _bus;

    @Inject
    WatchmateSettings _settings;

    @Inject
    Context _context;

    private static final String SETTINGS_KEY_LAST_DEVICE = "SETTINGS_KEY_LAST_DEVICE";
    /**
     * Shared list of files to send. It is replaced by startUpgrade and findUpgrades, and indexed
     * by currentUpgradeFileIndex.
     */
    private static List<UpgradeBinaryInfo> _upgradeBinaryFiles;
    /**
     * Mostly logged for tracing. onUpgradeFileCompletedEvent also reads it to drop a repeated
     * completion.
     */
    private static UpgradeState _currentState = UpgradeState.UPGRADE_STATE_UNKNOWN;
    /**
     * Set in onSwitchUpgradePortRequestEvent. Its newport and wait must be in place before
     * startComms runs, and it is passed to the publisher with every file.
     */
    private static UpgradeUPGDOkInfo upgradeUPGDOkInfo;
    /**
     * Both timeouts are 60,000 ms, one minute. The read timeout bounds each blocking read on
     * reader.
     */
    private static final int SOCKET_CONNECT_TIMEOUT_MILLIS = 60000;
    private static final int SOCKET_READ_TIMEOUT_MILLIS = 60000;
    private static Socket _socket;
    /**
     * Position of the file being sent. startUpgrade resets it to 0, and each completion event
     * increments it.
     */
    private static int currentUpgradeFileIndex;
    private static String _upgradeFolder;
    private static InetSocketAddress inetSocketAddress = null;
    /**
     * writer, binaryWriter and reader are all assigned from the same socket after a successful
     * connect. writer buffers text while binaryWriter writes raw bytes to the same output stream.
     */
    private static BufferedWriter writer = null;
    private static OutputStream binaryWriter = null;
    private static BufferedReader reader = null;
    /**
     * Set on the first switch-port event so later switch events are ignored. Only startUpgrade
     * clears it.
     */
    private static boolean inUpgrade = false;
    /**
     * Connects to the upgrade port off the main thread, which the bus delivers the switch event on.
     */
    private static final ScheduledExecutorService _commsExecutor = Executors.newSingleThreadScheduledExecutor();


    /**
     * Each instance registers itself on the bus. Every live instance's handlers therefore run for
     * each event, all acting on the same static state.
     */
    public TransponderUpgradeManager() {
        Injector.INSTANCE.getApplicationComponent().inject(this);
        _bus.register(this);
    }

    /**
     * The URL comes from the last selected download URL. Any failure, such as a malformed URL, is
     * logged and not passed on to the caller.
     */
    public void downloadUpgrade() {
        try {
            FileStorage fileStorage = new FileStorage();
            FileDownloader fileDownloader = new FileDownloader(fileStorage);
            fileDownloader.downloadFile(new URL(fileDownloader.getLastSelectedDownloadUrl()));
        } catch (Exception ex) {
            Log.e(TAG, "exception downloading: ", ex);
        }
    }

    public void startUpgrade() {
        // Clears the flag so the transponder's next switch-port reply is accepted.
        inUpgrade = false;
        currentUpgradeFileIndex = 0;
        Log.d(TAG, "startUpgrade");
        final FileStorage fileStorage = new FileStorage();
        _upgradeFolder = fileStorage.getStorageTarFolder(this._context);

        FileDownloader fileDownloader = new FileDownloader();
        _upgradeBinaryFiles = UpgradeStorage.getUpgradeFileList(fileDownloader.getSegmentFileName());

        // With no files the method returns before posting, so no upgrade begins.
        if (getNumberOfUpgrades() < 1)
            return;

        _currentState = UpgradeState.UPGRADE_STATE_STARTING_UPGRADE_FILE;
        Log.d(TAG, "UPGRADING_CURRENT_STATE: " + _currentState.ordinal());

        // The initiation message describes file 0. The files that follow are announced by the
        // publisher.
        String updateInitiationMessage = UpgradeNmeaFormatter.getUpdateInitiationMessage(_upgradeBinaryFiles.get(currentUpgradeFileIndex));
        _currentState = UpgradeState.UPGRADE_STATE_SEND_UPGRADING_REQUEST;
        // The reply comes back later as a SwitchUpgradePortRequestEvent, handled in
        // onSwitchUpgradePortRequestEvent.
        _bus.post(new SendNMEARequestEvent(updateInitiationMessage));
    }


    public int getNumberOfUpgrades() {
        // Returns 0 when no list has been loaded yet.
        if (_upgradeBinaryFiles == null) return 0;
        return _upgradeBinaryFiles.size();
    }

    private void pauseGeneralWatchers() {
        // we want to open up a different channel of communication and upload
        // each of the firmware files
        Injector injector = Injector.INSTANCE;
        // Nothing in this class resumes these three components after pausing them.
        injector.getApplicationComponent().transponderNMEAWatcher().pause();
        injector.getApplicationComponent().transponderTargetWatcher().pause();
        injector.getApplicationComponent().subscriptionChannel().pause();
    }


    /**
     * Does nothing when no socket exists. The reference is kept after close, so a later call
     * closes it again, which a closed Socket ignores.
     */
    private static void closeSocket() {
        if (_socket == null) return;
        try {
            _socket.close();
        } catch (Exception ex) {
            Log.e(TAG, "UPGRADE_Exception closing socket: ", ex);
        }
    }

    private void startComms(final int msDelay) {
        //NOTE!!: we need to figure out a decent timer or ISR or some type of even when we're done, or can safely
        //send another upgrade

        _commsExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                // Any socket from an earlier file or attempt is closed before a new one is opened.
                closeSocket();
                _socket = new Socket();
                try {
                    _currentState = UpgradeState.UPGRADE_STATE_START_COMMS;
                    Log.d(TAG, "UPGRADING_CURRENT_STATE: " + _currentState.ordinal());

                    inetSocketAddress = new InetSocketAddress(_settings.getTransponderAddress(), upgradeUPGDOkInfo.newport);

                    // The read timeout is set before connect so it applies from the first read.
                    _socket.setSoTimeout(SOCKET_READ_TIMEOUT_MILLIS);
                    _socket.connect(inetSocketAddress, SOCKET_CONNECT_TIMEOUT_MILLIS);

                    reader = new BufferedReader(new InputStreamReader(_socket.getInputStream()));
                    writer = new BufferedWriter(new OutputStreamWriter(_socket.getOutputStream()));
                    binaryWriter = _socket.getOutputStream();

                } catch (Exception ex) {
                    Log.e(TAG, "UPGRADE_Exception comms: ", ex);
                    closeSocket();
                }

                // The publisher registers on the bus, which takes registrations on the main thread only.
                MainThreadHandler.sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isLastUpgradeFile = false;
                        // The last-file flag is true for the final index. With 3 files, index 2 ≥
                        // 2 gives true, while index 0 gives false.
                        if (currentUpgradeFileIndex >= (_upgradeBinaryFiles.size() - 1)) isLastUpgradeFile = true;

                        TransponderUpgradePublisher transponderUpgradePublisher = new TransponderUpgradePublisher();
                        // The current file is sent with both writers and the reader, plus its
                        // index and the total count.
                        transponderUpgradePublisher.send(upgradeUPGDOkInfo, _upgradeBinaryFiles.get(currentUpgradeFileIndex),
                                                _upgradeFolder, isLastUpgradeFile,
                                                writer, binaryWriter, reader,
                                currentUpgradeFileIndex, _upgradeBinaryFiles.size());
                    }
                });
            }
        }, msDelay, TimeUnit.MILLISECONDS);
    }

    /**
     * Always posts a version query first. It then serializes the device's update info to JSON with
     * LoganSquare and compares the text with the stored copy. If the text is unchanged, it returns
     * without posting anything. Otherwise it stores the new text and posts
     * NewFirmwareAvailableEvent when the formatter returns upgrade text. A serialization failure
     * is logged and stops the method.
     */
    public void storeConnectedDevice(DeviceModel deviceModel) {
        Log.d(TAG, "UPGRADE_storeConnectedDevice");
        requestDeviceVersion();

        final UpdateInfoPackage updateInfoPackage = DeviceModelAdapter.buildUpdateInfoPackage(deviceModel);

        try {
            final String jUpdateInfoPackage = LoganSquare.serialize(updateInfoPackage);
            // only overwrite the stored device if its serialized info differs
            SettingsRepository settingsRepository = new SettingsRepository();
            String lastDevice = settingsRepository.getPrefString(SETTINGS_KEY_LAST_DEVICE);
            if ((lastDevice != null) && (lastDevice.equals(jUpdateInfoPackage))) {
                return;
            }

            Log.d(TAG, "UPGRADE_storeConnectedDevice H1");
            settingsRepository.setPrefString(SETTINGS_KEY_LAST_DEVICE, jUpdateInfoPackage);
        } catch (Exception ex) {
            Log.e(TAG, "unable to store current device upgrade info", ex);
            return;
        }

        String upgradeInfo = UpdateInfoPackageFormatter.getUpgradeInfo(updateInfoPackage);
        if (upgradeInfo == null) {
            return;
        }

        _bus.post(new NewFirmwareAvailableEvent(updateInfoPackage, upgradeInfo));
    }

    public void requestDeviceVersion() {
        StringBuilder sb = new StringBuilder();
        // The query already ends with its NMEA checksum after the asterisk, so only the line
        // terminator is added.
        String query = "$PVSP,KDGST,S*19";
        sb.append(query);
        Log.d(TAG, "UPGRADE_REQUEST DEVICE VERSION: '" + sb.toString() + "'");
        // terminate with carriage return and line feed
        sb.append(String.format("%c%c", 0x0D, 0x0A));

        _bus.post(new SendNMEARequestEvent(sb.toString()));
    }

    public boolean findUpgrades() {
        FileDownloader fileDownloader = new FileDownloader();
        // Replaces the same shared list that startUpgrade and the send steps index into.
        _upgradeBinaryFiles = UpgradeStorage.getUpgradeFileList(fileDownloader.getSegmentFileName());

        return (_upgradeBinaryFiles.size() > 0);
    }

    @Subscribe
    public void onSwitchUpgradePortRequestEvent(SwitchUpgradePortRequestEvent evnt) {
        // The state is set before the guard, so even an ignored event overwrites it.
        _currentState = UpgradeState.UPGRADE_STATE_SWITCH_UPGRADE_PORT_REQUEST_EVENT;
        Log.d(TAG, "UPGRADING_CURRENT_STATE: " + _currentState.ordinal());

        if (inUpgrade)
            return;

        // The decoded reply supplies newport for the socket and wait for the connect delay.
        upgradeUPGDOkInfo = UpgradeNMEADecoder.getUPGDOK(evnt.getRequestMessage());
        Log.d(TAG, "made it to parser, new port is: " + upgradeUPGDOkInfo.newport);

        // InUpgradeEvent is posted before the flag is set. A switch event delivered during this
        // post would still pass the guard.
        _bus.post(new InUpgradeEvent());
        inUpgrade = true;

        pauseGeneralWatchers();
        // wait is used directly as a delay in milliseconds.
        startComms(upgradeUPGDOkInfo.wait);
    }

    @Subscribe
    public void onUpgradeFileCompletedEvent(UpgradeFileCompletedEvent upgradeUPGDOkEvent) {
        // Two completions with no other state change between them count once. The state set by
        // onUpgradeFileReceivedEvent lets the next completion through.
        if (_currentState == UpgradeState.UPGRADE_STATE_UPGRADE_FILE_COMPLETED_EVENT) {
            Log.d(TAG, "UPGRADING_CURRENT_STATE_DUPLICATE: " + _currentState.ordinal());
            return;
        }

        _currentState = UpgradeState.UPGRADE_STATE_UPGRADE_FILE_COMPLETED_EVENT;
        Log.d(TAG, "UPGRADING_CURRENT_STATE: " + _currentState.ordinal());

        // With files A, B and C, the first completion moves to index 1 and sends B. The next one
        // sends C with the last flag set. A third reaches index 3, which is ≥ 3, and closes the
        // socket.
        ++currentUpgradeFileIndex;
        if (currentUpgradeFileIndex >= _upgradeBinaryFiles.size()) {
            //Todo: if this is really happening, we need to pop up a message saying
            //all done, but we didn't see a quit... try to flush it out
            Log.d(TAG, "UPGRADE_WE ARE ALL DONE, hopefully we sent a quit....!");
            closeSocket();
            return;
        }

        boolean isLastUpgradeFile = false;
        // Same last-file rule as in startComms.
        if (currentUpgradeFileIndex >= (_upgradeBinaryFiles.size() - 1)) isLastUpgradeFile = true;

        TransponderUpgradePublisher transponderUpgradePublisher = new TransponderUpgradePublisher();
        transponderUpgradePublisher.send(upgradeUPGDOkInfo, _upgradeBinaryFiles.get(currentUpgradeFileIndex),
                _upgradeFolder, isLastUpgradeFile,
                writer, binaryWriter, reader, currentUpgradeFileIndex, _upgradeBinaryFiles.size());
    }

    @Subscribe
    public void onDownloadFileEvent(DownloadFileEvent downloadFileEvent) {
        // status 3: download complete
        if (downloadFileEvent.getStatus() == DownloadFileEvent.STATUS_DOWNLOAD_COMPLETED) {
            TransponderUpgradeRequester upgradeRequester = new TransponderUpgradeRequester();
            FileDownloader.setLastDownloadInfo(upgradeRequester.getDownloadedPackageInfo());
        }
    }


    @Subscribe
    public void onUpgradeFileReceivedEvent(UpgradeFileReceivedEvent upgradeUPGDEvent) {
        // Recording this state is what lets the next UpgradeFileCompletedEvent pass the repeat
        // check.
        _currentState = UpgradeState.UPGRADE_STATE_FILE_RECEIVED;
        Log.d(TAG, "UPGRADING_CURRENT_STATE: " + _currentState.ordinal());
    }
}
