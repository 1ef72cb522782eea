/*
 * Checks a downloadable firmware list against the last connected transponder, then either reports
 * the result on the event bus or fetches the chosen package. Both public entry points start a new
 * thread. That thread downloads the list text with downloadUpdateList, parses it as JSON into an
 * UpdateInfoFile and picks a package with getRequiredPackage. DetermineUpdatesList posts one
 * UpgradeCheckEvent per run, while downloadIfNewVersionThere only logs and hands the package URL
 * to a FileDownloader. The picked package is kept in a static field that every instance shares and
 * that getDownloadedPackageInfo reads.
 */
package com.beltanex.watchmate.xponder.upgrading;

import android.content.Context;
import android.util.Log;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.io.FileDownloader;
import com.beltanex.watchmate.io.FileStorage;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.events.UpgradeCheckEvent;
import com.beltanex.watchmate.model.upgrade.UpdateInfoFile;
import com.beltanex.watchmate.model.upgrade.UpdateInfoPackage;
import com.beltanex.watchmate.util.DeviceVersionUtil;
import com.bluelinelabs.logansquare.LoganSquare;
import com.squareup.otto.Bus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.inject.Inject;

public class TransponderUpgradeRequester {
    /**
     * Fetched by both entry points; the response body is parsed as the JSON of an UpdateInfoFile.
     */
    private static String URL_UPGRADE_LIST = "https://downloads.acme-firmware.example/firmware/UpgradeList.txt";

    private static String TAG = "TransponderUpgradeReqr";

    @Inject Bus _bus;

    /**
     * Static, so every instance shares it. The worker threads write it on each check that gets
     * past parsing, including setting it to null when no package matches.
     */
    private static UpdateInfoPackage availableUpdateInfoPackage;

    public TransponderUpgradeRequester(){
        // Injection has to come first because register and every later post use the injected _bus.
        Injector.INSTANCE.getApplicationComponent().inject(this);
        _bus.register(this);
    }

    /**
     * Returns at once. The check runs on a new thread, and its result arrives only as an
     * UpgradeCheckEvent on the bus, one per run, chosen by the first of the checks below that ends
     * the run.
     */
    public void DetermineUpdatesList(final UpdateInfoPackage lastConnectedInfoPackage, final Context context){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(null == lastConnectedInfoPackage){
                    UpgradeCheckEvent event = new UpgradeCheckEvent(UpgradeCheckEvent.STATUS_WE_DONT_KNOW_DEVICE,context.getResources().getString(R.string.download_alert_messages_unknown_device));
                    _bus.post(event);
                    return;
                }

                // Rejects devices below version 2.4: for example 1.9 and 2.3 stop here, while 2.4
                // and 3.0 go on. This event carries status 12 as a bare number rather than a named
                // constant.
                if(lastConnectedInfoPackage.versionMajor < 2 || (lastConnectedInfoPackage.versionMajor == 2 && lastConnectedInfoPackage.versionMinor < 4)) {
                    UpgradeCheckEvent event = new UpgradeCheckEvent(12, context.getString(R.string.too_old_to_upgrade));
                    _bus.post(event);
                    return;
                }

                // An empty string stands for any download failure as well as an empty response, so
                // both are reported as having no connection.
                String updateListJson = downloadUpdateList(URL_UPGRADE_LIST);
                if(updateListJson.length() == 0){
                    UpgradeCheckEvent event = new UpgradeCheckEvent(UpgradeCheckEvent.STATUS_NETWORK,context.getResources().getString(R.string.download_alert_messages_no_connection));
                    _bus.post(event);
                    return;
                }

                Log.d(TAG, "buildUpdatesList: " + updateListJson);

                try {
                    UpdateInfoFile updateInfoFile = LoganSquare.parse(updateListJson, UpdateInfoFile.class);

                    Log.d(TAG,"buildUpdatesList_updateInfoFile: " + updateInfoFile.packages.size());

                    // Any exception from parsing or selection, such as a null packages list, goes
                    // to the catch below and is posted as STATUS_FAIL.
                    availableUpdateInfoPackage = getRequiredPackage(updateInfoFile, lastConnectedInfoPackage);

                    if(availableUpdateInfoPackage == null){
                        UpgradeCheckEvent event = new UpgradeCheckEvent(UpgradeCheckEvent.STATUS_NO_UPGRADE_REQUIRED,context.getResources().getString(R.string.download_alert_messages_uptodate));
                        _bus.post(event);
                        return;
                    }

                    // Keep track of the package we are about to use
                    String url = availableUpdateInfoPackage.url;
                    FileDownloader fileDownloader = new FileDownloader();
                    // The URL is recorded before the already-downloaded check, so it is stored
                    // whether the next event says already downloaded or download available.
                    fileDownloader.setLastSelectedDownloadUrl(url);

                    // Only build numbers are compared, so a stored download whose build equals
                    // this package's counts as present even if major or minor differ.
                    if(doWeAlreadyHaveDownload(availableUpdateInfoPackage)){
                        UpgradeCheckEvent event = new UpgradeCheckEvent(UpgradeCheckEvent.STATUS_ALREADY_DOWNLOADED,context.getResources().getString(R.string.download_alert_messages_download_again));
                        _bus.post(event);
                        return;
                    }

                    String version = DeviceVersionUtil.formatVersion(availableUpdateInfoPackage.versionMajor, availableUpdateInfoPackage.versionMinor, availableUpdateInfoPackage.versionBuild);
                    UpgradeCheckEvent event = new UpgradeCheckEvent(UpgradeCheckEvent.STATUS_WE_HAVE_DOWNLOAD_URL,"Firmware Update (" + "v" + version + ") is available\nDo you want to download?");
                    _bus.post(event);

                }catch (Exception e){
                    e.printStackTrace();
                    UpgradeCheckEvent event = new UpgradeCheckEvent(UpgradeCheckEvent.STATUS_FAIL,context.getResources().getString(R.string.download_alert_message_no_vesper));
                    _bus.post(event);
                }
            }
        });
        thread.start();
    }

    private boolean doWeAlreadyHaveDownload(UpdateInfoPackage available) {
        long lastDownloadedVersionNumber = FileDownloader.getLastDownloadBuild();
        return lastDownloadedVersionNumber == available.versionBuild;
    }

    /**
     * Returns the first package, in list order, that passes three tests: its lower-cased stream
     * starts with the device signing stream, its deviceTag equals the device's, and PackageCompare
     * ranks it above the device version. Returns null for a null or empty file or when nothing
     * matches. The signing stream is read before the empty check.
     */
    private UpdateInfoPackage getRequiredPackage(UpdateInfoFile updateInfoFile, UpdateInfoPackage deviceVersionInfo) {
        TransponderKeySettings transponderKeySettings = new TransponderKeySettings();
        String signingStream = transponderKeySettings.getDeviceSigningStream();

        if(updateInfoFile == null || updateInfoFile.packages.size() == 0)
            return null;

        for (UpdateInfoPackage updateInfoPackage : updateInfoFile.packages){
            if(updateInfoPackage.stream.toLowerCase().startsWith(signingStream) && updateInfoPackage.deviceTag.equals(deviceVersionInfo.deviceTag)
                    && PackageCompare.compare(updateInfoPackage, deviceVersionInfo) > 0){
                return updateInfoPackage;
            }
        }

        return null;
    }

    /**
     * Returns whatever the most recent check on any instance stored, which is null before any
     * check has stored a package and after one that found none.
     */
    public UpdateInfoPackage getDownloadedPackageInfo() {
        return availableUpdateInfoPackage;
    }

    /**
     * Background variant of the check that posts no events. It stops with only a log line when the
     * list is empty, nothing matches or the build is already downloaded. Otherwise it downloads
     * the package file through a FileDownloader backed by a new FileStorage. It applies none of
     * the device checks made by DetermineUpdatesList.
     */
    public void downloadIfNewVersionThere(final Context context, final UpdateInfoPackage lastConnectedInfoPackage) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                String updateListJson = downloadUpdateList(URL_UPGRADE_LIST);
                if(updateListJson.length() == 0){
                    Log.d(TAG,"Unable to find update list file on Acme cloud");
                    return;
                }

                try {

                    UpdateInfoFile updateInfoFile = LoganSquare.parse(updateListJson, UpdateInfoFile.class);

                    Log.d(TAG,"downloadIfNewVersionThere: " + updateInfoFile.packages.size());

                    availableUpdateInfoPackage = getRequiredPackage(updateInfoFile, lastConnectedInfoPackage);
                    if(availableUpdateInfoPackage == null){
                        Log.d(TAG,"Your device is up to date!");
                        return;
                    }

                    if(doWeAlreadyHaveDownload(availableUpdateInfoPackage)){
                        Log.d(TAG,"We already have download!");
                        return;
                    }

                    String url = availableUpdateInfoPackage.url;
                    URL updatePackageUrl = new URL(url);

                    FileStorage fileStorage = new FileStorage();
                    FileDownloader fileDownloader = new FileDownloader(fileStorage);
                    fileDownloader.downloadFile(updatePackageUrl);

                }catch (Exception e){
                    // Any exception thrown in the try, such as a parse error or a malformed
                    // package URL, is only logged.
                    Log.e(TAG,"downloadIfNewVersionThere: ",e);
                }
            }
        });
        thread.start();
    }

    /**
     * Reads the whole response as text and joins its lines without separators. Returns an empty
     * string on a malformed URL or an IOException, though lines read before an I/O failure
     * mid-stream are kept.
     */
    private String downloadUpdateList(String urlUpgradeList) {

        StringBuilder result = new StringBuilder();
        URL url;
        BufferedReader rd;
        String line;

        try {

            url = new URL(urlUpgradeList);
            URLConnection conection = url.openConnection();
            // Both limits are 30000 ms, so connecting and reading each get 30 seconds.
            conection.setConnectTimeout(30000);
            conection.setReadTimeout(30000);

            rd = new BufferedReader(new InputStreamReader(conection.getInputStream()));
            try {
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }
            } finally {
                // Closing in finally releases the stream even when readLine throws; that exception
                // still reaches the catch below.
                rd.close();
            }

        } catch (MalformedURLException e) {
            Log.d(TAG, "buildUpdatesList_MalformedURLException " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "buildUpdatesList_IOException " + e.getMessage());
        }
        return result.toString();
    }

}
