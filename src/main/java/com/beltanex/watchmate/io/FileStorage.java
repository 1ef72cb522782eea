/*
 * Picks where downloads go and offers small file helpers. getStorageFolder prefers a WatchMate
 * folder under external storage when the external root is a writable directory. Otherwise it falls
 * back to WatchMate under the app's internal files directory. It returns only a path and doesn't
 * create the folder, so callers pair it with makeFolder. The other helpers clear a folder's direct
 * children, create folders, and take a file name from a URL path; each logs a failure rather than
 * throwing it.
 */
package com.beltanex.watchmate.io;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileStorage {
    private static final String TAG = "FileStorage";
    private final String FOLDER_NAME = "WatchMate";
    private final String TAR_FOLDER = "/tar_temp";

    public void clearFiles(String dirPath){
        try {
            File dir = new File(dirPath);

            if (!dir.isDirectory())
                return;
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                // File.delete fails on a non-empty subdirectory, so only files and empty folders
                // directly inside are removed; results are not checked.
                new File(dir, children[i]).delete();
            }
        } catch ( Exception ex){
            android.util.Log.e(TAG, ex.getLocalizedMessage());
        }
    }
    /**
     * A failure to create the folder is only logged, so a caller learns of it only when a later
     * write fails.
     */
    public void makeFolder(String dirpath){
        try {
            File f = new File(dirpath);
            if ( f.exists())
                return;
            if ( !f.mkdirs() )
                throw new Exception("Unable to make directories: "+dirpath);
        } catch ( Exception ex){
            android.util.Log.e(TAG, "Unable to makeFolder: ", ex);
        }
    }

    public String getFilenameFromUrl(String url){
        try {
            Uri uri = Uri.parse(url);
            // E.g. "/fw/pkg/update.tar" gives "update.tar"; a parse exception yields null.
            return uri.getLastPathSegment();
        } catch ( Exception ex){
            android.util.Log.e(getClass().getName(), ex.getLocalizedMessage());
            return null;
        }
    }

    private Boolean canWriteTestFile(String storagePath){
        try {
            File tmpfile = new File(storagePath,"watchmate.avl");
            return true;
        } catch (Exception ex){
            return false;
        }
    }

    private Boolean isStorageAvailable(String storagePath){
        try {
            File fpath = new File(storagePath);
            boolean availability = false;
            // External storage counts as available only when the root is an existing directory
            // that this process can write to.
            if ( fpath.isDirectory() && fpath.canWrite() )
                availability = true;
            if ( !availability )
                return availability;
            availability = canWriteTestFile(storagePath);
            return availability;
        }catch ( Exception ex){
            return false;
        }
    }
    private String getExternalStorageFolder(Context ctx){
        try {
            String extsd = Environment.getExternalStorageDirectory().toString();
            Boolean availability = isStorageAvailable(extsd);
            if ( !availability )
                return null;
            return extsd+File.separator+FOLDER_NAME;
        } catch ( Exception ex){
            return null;
        }
    }
    private String getInternalStorageFolder(Context ctx){
        try {
            return ctx.getFilesDir().getAbsolutePath() + File.separator + FOLDER_NAME;
        } catch ( Exception ex){
            // If the files directory can't be resolved, the relative name WatchMate is returned
            // instead of an absolute path.
            return FOLDER_NAME;
        }
    }

    public String getStorageTarFolder(Context ctx){
        // Appends "/tar_temp" to the chosen folder, e.g. ".../WatchMate/tar_temp".
        return getStorageFolder(ctx) + TAR_FOLDER;
    }
    public String getStorageFolder(Context ctx){
        String directory = getExternalStorageFolder(ctx);
        Log.d(TAG, "getStorageFolder: "+directory);
        if ( directory == null ) {
            directory = getInternalStorageFolder(ctx);
        }
        Log.d(TAG, "getStorageFolder2: "+directory);

        return directory;
    }
}
