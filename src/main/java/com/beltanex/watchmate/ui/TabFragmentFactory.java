/*
 * Maps a tab position to a new fragment instance; positions 0 to 2 are fixed, and position 3 holds
 * the anchor view or settings, depending on the anchor-watch flag.
 */
package com.beltanex.watchmate.ui;

import android.app.Fragment;

import com.beltanex.watchmate.anchorwatch.AnchorFragment;
import com.beltanex.watchmate.settings.SettingsFragment;
import com.beltanex.watchmate.ui.radar.RadarFragment;
import com.beltanex.watchmate.ui.targets.TargetsFragment;

public class TabFragmentFactory {
    private int             _position;
    private boolean         _supportsAnchorwatch;


    public TabFragmentFactory(int position,boolean supportsAnchorwatch) {
        _position = position;
        _supportsAnchorwatch = supportsAnchorwatch;
    }

    /**
     * Each call builds a fresh fragment from the stored position and flag, with nothing cached
     * between calls.
     */
    public Fragment make() {
        Fragment fragment = null;

        switch(_position) {
            case 0:
                fragment = new RadarFragment();
                break;
            case 1:
                fragment = new TargetsFragment();
                break;
            case 2:
                fragment = new VesselFragment();
                break;
            case 3:
                // With anchor watch unsupported, settings takes this slot, e.g. position 3 with
                // false yields SettingsFragment.
                fragment = _supportsAnchorwatch ? new AnchorFragment() : new SettingsFragment();
                break;
            case 4:
                fragment = new SettingsFragment();
                break;
        }

        // Positions outside 0 to 4 match no case and return null.
        return fragment;
    }
}
