/*
 * List setting for units whose value lives in WatchmateSettings rather than in shared preferences.
 * The list reads its current value from the settings. The change listener writes the parsed choice
 * back and refreshes the summary. The summary shows the entry at units minus one, so units are
 * 1-based: units 2 shows entries[1].
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.WatchmateSettings;

import javax.inject.Inject;

public class UnitsPreference extends ListPreference implements Preference.OnPreferenceChangeListener {

  @Inject WatchmateSettings mSettings;

  public UnitsPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    Injector.INSTANCE.getApplicationComponent().inject(this);
    this.setOnPreferenceChangeListener(this);
    setSummary(getSummary());
  }

  @Override protected boolean persistString(String value) {
    // Nothing is written here; the stored value comes only from WatchmateSettings via the
    // listener.
    return shouldPersist();
  }

  @Override
  public void setSummary(final CharSequence summary) {
    super.setSummary(summary);
    CharSequence [] entries = getEntries();
    // If units falls outside the entries, for example 0, the summary stays as passed in.
    final int index = mSettings.getUnits() - 1;
    if (index >= 0 && index < entries.length) {
      super.setSummary(entries[index]);
    }
  }

  @Override protected String getPersistedString(String defaultReturnValue) {
    return Integer.toString(mSettings.getUnits());
  }

  @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
    // The chosen entry value has to be a decimal integer string, or parseInt throws
    // NumberFormatException.
    mSettings.setUnits(Integer.parseInt((String) newValue), true);
    setSummary(getSummary());
    return true;
  }
}
