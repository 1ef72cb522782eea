/*
 * Read-only preference whose summary, set once at construction, is the localized version label and
 * the app's version joined by a space.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.beltanex.watchmate.R;

import crush.android.util.PackageUtil;

public class AppVersionPreference extends Preference {

    public AppVersionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSummary(String.format("%s %s", context.getResources().getString(R.string.about_app_version), PackageUtil.getAppVersion(context)));
    }
}
