/*
 * On click, opens a bundled PDF user guide in an external viewer. One of two asset names is picked
 * by whether the last connected device's tag contains "8". On first use the asset is copied into
 * the app's files directory, and a FileProvider content URI is then sent with ACTION_VIEW and read
 * permission. Any failure is logged and the click ends without opening anything.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.preference.Preference;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.model.upgrade.UpdateInfoPackage;
import com.beltanex.watchmate.xponder.upgrading.UpgradeManagerSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UserGuidePreference extends Preference {
  /**
   * Must match the authority of a FileProvider declared for the app, or getUriForFile throws
   * IllegalArgumentException.
   */
  private static final String AUTHORITY = "com.beltanex.watchmate";
  private static String TAG = "UserGuidePreference";
  private String _shortFileName = "vision20161022.pdf";
  private final Context _context;

  public UserGuidePreference(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    _context = context;
    setSummary(R.string.user_guide_sub);
  }

  @Override
  public void onClick() {
    UpdateInfoPackage lastLoadPackage = UpgradeManagerSettings.getLastConnectedDevice();
    // A substring test, so any tag containing the character 8 selects the other guide. With no
    // last device, the default guide is used.
    if (lastLoadPackage != null && lastLoadPackage.deviceTag.contains("8"))
      _shortFileName = "xb20161022.pdf";
    else
      _shortFileName = "vision20161022.pdf";
    final File file = new File(_context.getFilesDir(), _shortFileName);
    // An existing copy is reused as it is and never refreshed from the asset.
    if (!file.exists()) {
      // extract the asset
      AssetManager am = _context.getResources().getAssets();
      try {
        copy(am.open(_shortFileName), file);
      } catch (final IOException e) {
        Log.e(TAG, "Exception copying assets", e);
        // Removes a partial copy so the exists() check does not accept it on the next click.
        file.delete();
        return;
      }
    }
    try {
      final Uri uri = FileProvider.getUriForFile(_context, AUTHORITY, file);
      final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      _context.startActivity(intent);
    } catch (final Exception e) {
      Log.e(TAG, "Exception opening uri provider", e);
    }
  }

  /**
   * Copies in 1024-byte chunks. Both streams are closed even when reading or writing fails.
   */
  private static void copy(final InputStream source, final File dest) throws IOException {
    try {
      final FileOutputStream out = new FileOutputStream(dest);  // truncates existing file
      try {
        final byte buf[] = new byte[1024];
        int len;
        while ((len = source.read(buf)) > 0) {
          out.write(buf, 0, len);
        }
        out.flush();
      } finally {
        out.close();
      }
    } finally {
      source.close();
    }
  }
}
