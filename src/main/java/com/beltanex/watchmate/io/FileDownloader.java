/*
 * Downloads a file from a URL on a background AsyncTask into the app storage folder, unpacks it as
 * a tar archive there, and reports start, percentage progress, errors and completion as
 * DownloadFileEvent posts on the injected bus. downloadFile sets _shortFilename from the URL path,
 * and the task reads it. The task sets _tarFolderName, which onPostExecute then reads. Static
 * helpers keep a JSON record of the last download in settings, and getSegmentFileName builds a
 * path inside the unpacked folder. Both constructors fill the bus and context by injection before
 * anything else runs.
 */
package com.beltanex.watchmate.io;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.events.DownloadFileEvent;
import com.beltanex.watchmate.model.upgrade.UpdateInfoPackage;
import com.beltanex.watchmate.settings.SettingsRepository;
import com.bluelinelabs.logansquare.LoganSquare;
import com.squareup.otto.Bus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.inject.Inject;

public class FileDownloader {
    @Inject
    Bus _bus;

    @Inject
    Context _context;

    private static final String SETTINGS_KEY_LAST_FILE_INFO = "SETTINGS_KEY_LAST_FILE_INFO";
    private String _shortFilename;
    private static final String TAG = "FileDownloader";
    private String _tarFolderName;
    /**
     * Static, so one value is shared by every FileDownloader instance; within this class only the
     * getter reads it.
     */
    private static String _lastSelectedDownloadUrl;
    private FileStorage _fileStorage;

    public String getLastSelectedDownloadUrl() {
        return _lastSelectedDownloadUrl;
    }

    public void setLastSelectedDownloadUrl(String lastUrl) {
        _lastSelectedDownloadUrl = lastUrl;
    }

    /**
     * downloadFile names the target file through the FileStorage given here, so an instance from
     * the no-argument constructor has none to use.
     */
    public FileDownloader(FileStorage fileStorage){
        Injector.INSTANCE.getApplicationComponent().inject(this);
        this._fileStorage = fileStorage;
    }
    public FileDownloader(){
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    /**
     * Runs one download. onPreExecute posts the start event, and doInBackground fetches and
     * unpacks the file. Values published from the background pass through onProgressUpdate to the
     * bus, and onPostExecute posts completion only when completedWithError stayed false.
     */
    class DownloadFileFromURL extends AsyncTask<URL, Integer, String> {
        /**
         * Written in doInBackground and read in onPostExecute to decide whether completion is
         * posted; error and cancel statuses go out earlier as progress values.
         */
        boolean completedWithError = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _bus.post(new DownloadFileEvent(DownloadFileEvent.STATUS_DOWNLOAD_START));
        }

        @Override
        protected String doInBackground(URL... f_url) {
            completedWithError=false;
            Log.d(TAG, "Unable 1");
            int count;
            String savepath=null;
            File saveFile;
            try {
                FileStorage fileStorage = new FileStorage();
                String dldir = fileStorage.getStorageFolder(_context);
                fileStorage.makeFolder(dldir);
                // A failure to resolve or create the folder ends the task with a null path before
                // any network access.
                saveFile = new File(dldir+File.separator+_shortFilename);
            } catch ( Exception ex){
                Log.d(TAG, "Unable to create storage file: " +ex.getMessage());
                return null;
            }

            savepath = saveFile.getAbsolutePath();
            OutputStream output = null;
            InputStream input = null;
            int bufflen = 4096;
            try {
                URL url = f_url[0];
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = urlConnection.getContentLength();
                // A zero content length is reported as an error without opening the data stream;
                // this return still passes through the finally block, which skips unpacking
                // because completedWithError is set.
                if ( lenghtOfFile == 0){
                    publishProgress(DownloadFileEvent.STATUS_DOWNLOAD_ERROR);
                    completedWithError = true;
                    return savepath;
                }
                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream
                output = new FileOutputStream(saveFile);

                byte data[] = new byte[bufflen];

                long total = 0;
                int prev_percent_reported=-1;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    long ltot = (total * 100) / lenghtOfFile;
                    final int percent_downloaded = (int)ltot;
                    // Publishing only when the whole percentage rises sends about one update per
                    // percent instead of one per buffer.
                    if ( percent_downloaded > prev_percent_reported ) {
                        publishProgress(percent_downloaded);
                        prev_percent_reported = percent_downloaded;
                    }
                    // writing data to file
                    output.write(data, 0, count);
                    // Cancellation is checked after each buffer is written, so the partial file
                    // stays on disk and is not unpacked.
                    if ( this.isCancelled() ){
                        publishProgress(DownloadFileEvent.STATUS_DOWNLOAD_CANCELLED);
                        completedWithError = true;
                        return savepath;
                    }
                }
                // A transfer under 1000 bytes is turned into an exception so the catch below
                // reports it like any other failure.
                if ( total < 1000 ){
                    String err = "Unable to store firmware upgrade, transferred "+total;
                    throw new Exception(err);
                }
            }catch ( Exception ex){
                Log.d(TAG, ex.getLocalizedMessage());
                publishProgress(DownloadFileEvent.STATUS_DOWNLOAD_ERROR);
                completedWithError = true;
            }
            finally {
                // Reached on every path out of the try, including the early returns for zero
                // length and cancellation, so the streams are closed in each case.
                if (output != null) {
                    try {
                        output.flush();
                        output.close();
                    } catch (Exception ex) {
                        Log.d(TAG, ex.getLocalizedMessage());
                    }
                }

                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception ex) {
                        Log.d(TAG, ex.getLocalizedMessage());
                    }
                }
                // only a completed download is unpacked, as unpacking first clears the last one
                if (!completedWithError) {
                    TarFile tarFile = new TarFile();
                    String tar_dst = new FileStorage().getStorageFolder(_context);
                    _tarFolderName = tarFile.unTar(savepath, tar_dst);
                }
                // Returning from finally makes savepath the result on every path that reached the
                // download, whether it succeeded or not.
                return savepath;
            }
        }
        /**
         * Values below zero are taken as status codes and posted as a status event; zero or more
         * is a percentage posted with STATUS_DOWNLOAD_PROGRESS_MADE.
         */
        protected void onProgressUpdate(Integer... progress) {
            if ( progress == null || progress.length == 0 ) {
                Log.d(TAG, "Bad onProgressUpdate called");
            } else {
                Log.d(TAG, "Download%: " + progress[0]);
                if ( progress[0] < 0 ){
                    _bus.post(new DownloadFileEvent(progress[0]));
                }
                else
                    _bus.post(new DownloadFileEvent(DownloadFileEvent.STATUS_DOWNLOAD_PROGRESS_MADE, progress[0]));
            }
        }

        @Override
        protected void onPostExecute(String filepath) {
            // Carries the saved path and the unpacked folder name set in doInBackground; failures
            // were already posted through onProgressUpdate, so nothing is sent for them here.
            if ( !completedWithError ) {
                DownloadFileEvent dle = new DownloadFileEvent(DownloadFileEvent.STATUS_DOWNLOAD_COMPLETED, filepath, _tarFolderName);
                _bus.post(dle);
            }
        }
    }

    /**
     * The file name must be set before execute because the task reads it from the outer instance,
     * e.g. a path "/files/update.tar" gives "update.tar"; each call starts a new task.
     */
    public void downloadFile(URL url){
        String path = url.getPath();
        _shortFilename = _fileStorage.getFilenameFromUrl(path);
        DownloadFileFromURL urltask =  new DownloadFileFromURL();
        urltask.execute(url);
    }




    /**
     * Only builds the path: the untar folder that TarFile derives from the storage folder, plus
     * "/segments.02"; whether the file exists is not checked.
     */
    public String getSegmentFileName(){
        FileStorage fs = new FileStorage();
        String tardirpath = fs.getStorageFolder(_context);
        android.util.Log.d(TAG, "UPGRADE_storage:"+tardirpath);
        TarFile tf = new TarFile();
        String untardirpath = tf.getUntarFolder(tardirpath);
        android.util.Log.d(TAG, "UPGRADE_tar:"+untardirpath);
        StringBuilder segmentfilenamepath_sb = new StringBuilder(untardirpath);
        segmentfilenamepath_sb.append("/");
        segmentfilenamepath_sb.append("segments.02");
        return segmentfilenamepath_sb.toString();

    }

    public static String getLastDownloadInfoRaw(){
        SettingsRepository sr = new SettingsRepository();
        return sr.getPrefString(SETTINGS_KEY_LAST_FILE_INFO);
    }

    /**
     * Returns null when nothing was stored or when LoganSquare can't parse the stored JSON into
     * UpdateInfoPackage.
     */
    public static UpdateInfoPackage getLastDownloadInfo(){
        String data = getLastDownloadInfoRaw();
        if ( data == null ){
            return null;
        }
        try {
            return LoganSquare.parse(data, UpdateInfoPackage.class);
        } catch ( Exception ex){
            Log.d(TAG, "Unable to parser last file downloaded "+ex.getMessage());
            return null;
        }
    }

    /**
     * Returns 0 when there is no readable record of a previous download.
     */
    public static long getLastDownloadBuild(){
        UpdateInfoPackage lastdl = getLastDownloadInfo();
        if ( lastdl == null ){
            return 0;
        }
        return lastdl.versionBuild;
    }

    /**
     * A serialization or storage failure is only logged, so callers can't tell whether the value
     * was saved.
     */
    public static void setLastDownloadInfo(UpdateInfoPackage info){
        try {
            String data = LoganSquare.serialize(info);
            SettingsRepository sr = new SettingsRepository();
            sr.setPrefString(SETTINGS_KEY_LAST_FILE_INFO, data);
        } catch ( Exception ex){
            Log.d(TAG, "Unable to store last file downloaded "+ex.getMessage());
        }
    }
}
