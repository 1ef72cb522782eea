/*
 * Magnetic variation setting on a number picker whose values are stored shifted down by 90. The
 * picker value minus 90 is persisted as an int, and getPersistedString adds 90 back so the picker
 * opens on the stored value. For example, picker value 135 stores 45, and the summary shows the
 * signed value with E or W.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class VariationPreference extends NumberPickerPreference implements Preference.OnPreferenceChangeListener {

  private final int mMax = 180;
  private final int mMin = 0;
  private final int mDefault = 0;

  public VariationPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setOnPreferenceChangeListener(this);
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    final String variation = (String) newValue;
    final int iVariation = Integer.valueOf(variation);
    persistInt(iVariation - 90);
    setSummary(variation);
    // Returns false so the framework does not persist the string itself; the shifted int has
    // already been written.
    return false;
  }

  /**
   * The stored variation as the picker's value, so the wheel opens on it: 10 (east) is "100".
   */
  @Override
  protected String getPersistedString(String defaultReturnValue) {
    return Integer.toString(getPersistedInt(mDefault) + 90);
  }

  @Override
  public String getSummary () {
    // A negative value keeps its sign: -12 shows as "-12° (W)".
    final int variation = getPersistedInt(mDefault);
    if (variation == 0)
      return "0\u00B0";
    else
      return Integer.toString(variation) + "\u00B0 " + (variation > 0 ? "(E)" : "(W)");
  }

}
