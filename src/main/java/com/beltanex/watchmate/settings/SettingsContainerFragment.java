package com.beltanex.watchmate.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.beltanex.watchmate.R;

/**
 * The settings tab's page. It holds a SettingsFragment in its child fragment manager under the
 * tag TopActivity looks it up by.
 */
public class SettingsContainerFragment extends Fragment {
    static final String SETTINGS_PREFERENCE_TAG = "settings_preference";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored page brings its SettingsFragment back with the child fragment manager's
        // state, so one is added only on a fresh start.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.pref_settings_container, new SettingsFragment(), SETTINGS_PREFERENCE_TAG)
                    .commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fixed resource id, so the restored SettingsFragment finds its container again.
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.pref_settings_container);
        frame.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }
}
