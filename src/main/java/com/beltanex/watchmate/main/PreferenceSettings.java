/*
 * Reads and writes app settings in SharedPreferences and uses a default for each missing key. It
 * turns stored flags into datum codes, theme resources and unit systems.
 */
package com.beltanex.watchmate.main;

import android.content.SharedPreferences;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.model.WatchmateSettings;

import java.util.Locale;

class PreferenceSettings implements WatchmateSettings {

  private final SharedPreferences mPreferences;

  PreferenceSettings(SharedPreferences sharedPreferences) {
    mPreferences = sharedPreferences;
  }

  @Override
  public int getDefaultVariation() {
    return mPreferences.getInt("default_variation", 0);
  }

  // Datum values: 0 when the magnetic flag is set, 1 otherwise
  @Override
  public int getBearingDatum() {
    return mPreferences.getBoolean("bearing_mode_magnetic", true) ? 0 : 1;
  }

  @Override
  public int getHdgDatum() {
    return mPreferences.getBoolean("hdg_mode_magnetic", true) ? 0 : 1;
  }

  @Override
  public int getCogDatum() {
    // Unlike bearing and heading, COG defaults to the non-magnetic code 1 when the key is unset.
    return mPreferences.getBoolean("cog_mode_magnetic", false) ? 0 : 1;
  }

  @Override
  public String getTransponderAddress() {
    return mPreferences.getString("xponder_addr", "192.168.15.1");
  }

  @Override
  public int getTransponderNMEAPort() {
    return mPreferences.getInt("xponder_nmea_port", 39150);
  }

  @Override
  public int getTransponderHttpPort() {
    return mPreferences.getInt("xponder_http_port", 39151);
  }

  @Override
  public int getThemeResourceId() {
    // A true theme flag selects the night style; a missing or false flag selects day.
    return mPreferences.getBoolean("theme", false) ? R.style.Theme_Vesper_Night : R.style.Theme_Vesper_Day;
  }

  @Override
  public int getUnits() {
    int units = mPreferences.getInt("units", Units.DEVICE);
    // 3 means automatic: pick from the device locale's country
    if (units == Units.DEVICE) {
      String country = Locale.getDefault().getCountry();
      switch (country) {
        case "MM":
        case "LR":
        case "US":
          units = Units.IMPERIAL;
          break;
        default:
          units = Units.METRIC;
          break;
      }
    }
    return units;
  }

  @Override
  public void setUnits(int units, boolean setByUser) {
    SharedPreferences.Editor editor = mPreferences.edit();
    editor.putInt("units", units);
    // This is the only place the user flag is written, and it is never cleared, so a later call
    // with setByUser false keeps an earlier true.
    if (setByUser) {
      editor.putBoolean("units_set_by_user", true);
    }
    // apply updates the in-memory values at once and writes to disk in the background, so the next
    // getUnits already sees the change.
    editor.apply();
  }

  @Override
  public boolean getOnWatch() {
    return mPreferences.getBoolean("on_watch", false);
  }

  @Override
  public void setOnWatch(boolean onWatch) {
    mPreferences.edit().putBoolean("on_watch", onWatch).apply();
  }

}
