package com.beltanex.watchmate.io;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;

public class TarFile {
    private static final String TAG = "TarFile";
    private static final String TEMP_FOLDER_NAME = "tar_temp";

    private void makeUntarFolder(String tardst){
        FileStorage fs = new FileStorage();
        fs.makeFolder(tardst);
        fs.clearFiles(tardst);
    }
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String base = folder.getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.startsWith(base + File.separator);
    }
    public String getUntarFolder(String tardst){
        StringBuilder ret_sb = new StringBuilder(tardst);
        ret_sb.append("/");
        ret_sb.append(TEMP_FOLDER_NAME);
        return ret_sb.toString();
    }
    public String unTar(String tarsrc, String tardst){
        String tar_folder = getUntarFolder(tardst);
        makeUntarFolder(tar_folder);
        TarInputStream tarIn=null;
        try {
            tarIn = new TarInputStream(new BufferedInputStream(
                    new FileInputStream(tarsrc)));

            TarEntry entry;
            /* Read the tar entries using the getNextEntry method **/

            while ((entry = tarIn.getNextEntry()) != null) {
                int BUFFER = 2048;
                byte data[] = new byte[BUFFER];
                String destFN = tar_folder+"/"+entry.getName();
                if (!isInsideFolder(new File(tar_folder), new File(destFN))) {
                    Log.e(TAG, "Skipping entry outside extraction folder: " + entry.getName());
                    continue;
                }
                FileOutputStream fos = new FileOutputStream(destFN);
                BufferedOutputStream dest = new BufferedOutputStream(fos);
                int count;
                while ((count = tarIn.read(data)) != -1) {
                    dest.write(data, 0, count);
                }
                dest.flush();
                dest.close();

            }

        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());

        }
        finally {
            if (tarIn != null) {
                try{
                    tarIn.close();
                } catch (Exception ex) {
                    android.util.Log.e(TAG, ex.getLocalizedMessage());
                }
            }
        }
        return tar_folder;
    }
}
