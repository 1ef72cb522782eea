package com.beltanex.watchmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.settings.SettingsContainerFragment;
import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.TestApp;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * TopActivity's tabs with a transponder too old for anchor watch.
 */
@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    @Rule
    public StandInDevice device = new StandInDevice();

    @Test
    public void withoutAnchorWatchTheFourthTabIsSettings() throws Exception {
        device.transponder.setUiVersion("2.3.0");
        TopActivity activity = TestApp.launch().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        View radar = activity.findViewById(R.id.radar_view);

        // Connected, with a position, the settings icon leaves red; the tabs stay four.
        assertTrue(StandInDevice.await(() -> radar.getVisibility() == View.VISIBLE
                && shadowOf(tabs.getTabAt(3).getIcon()).getCreatedFromResId() != R.drawable.ic_menu_settings_red, 20000));
        assertEquals(4, tabs.getTabCount());
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The fragment is found by its tag, and isShown also requires every ancestor view to be
        // visible, not only that the page exists.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("f105") instanceof SettingsContainerFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("f105").getView().isShown());

    }
}
