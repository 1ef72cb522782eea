/*
 * Reads a CSV listing into UpgradeBinaryInfo records. The first row is skipped. Each later row
 * with exactly four columns becomes one entry, read as checksum, upgrade type, version and device
 * in that order, and rows of any other width are logged and skipped. Open or read errors are
 * logged and whatever was collected so far is returned, so the result is never null but may be
 * empty or partial.
 */
package com.beltanex.watchmate.io;

import android.util.Log;

import com.beltanex.watchmate.model.upgrade.UpgradeBinaryInfo;
import com.opencsv.CSVReader;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class UpgradeStorage {
    private static final String TAG = "UpgradeStorage";
    public static List<UpgradeBinaryInfo>getUpgradeFileList(String absoluteFile){

        List<UpgradeBinaryInfo>ubiList =  new ArrayList<UpgradeBinaryInfo>();
        CSVReader csvReader = null;
        try {
            File fh = new File(absoluteFile);
            FileReader fr = new FileReader(fh);
            csvReader= new CSVReader(fr);
            String[] nline = csvReader.readNext(); // always should be a header line
            while ( (nline = csvReader.readNext() ) != null) {
                if ( nline.length != 4 ) {
                    Log.d(TAG, "Unexpected csv format");
                    continue;
                }
                UpgradeBinaryInfo ubi = new UpgradeBinaryInfo();
                ubi.checkSum = nline[0];
                ubi.upgradeType = nline[1];
                ubi.version = nline[2];
                ubi.device = nline[3];
                ubiList.add(ubi);
            }
        } catch ( Exception ex){
            Log.e(TAG, "Unable to read segments csv file: "+ex.getMessage());
        } finally {
            // csvReader stays null when the file can't be opened, and then there is nothing to
            // close.
            if ( csvReader != null ) {
                try {
                    csvReader.close();
                } catch ( Exception ex ) {
                    Log.e(TAG, "Unable to close segments csv file: "+ex.getMessage());
                }
            }
        }
        return ubiList;
    }
}
