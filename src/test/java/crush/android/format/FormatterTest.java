/*
 * Checks the text Formatter produces for latitude, longitude, range, bearings and lengths. The
 * formatter shares the application component's bus and settings, so the steps depend on their
 * order. A vessel position posted to that bus switches true bearings to magnetic. Clearing the
 * bearing_mode_magnetic preference switches them back, and the units setting changes how lengths
 * are shown.
 */
package crush.android.format;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.beltanex.watchmate.main.ApplicationComponent;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.Target;

import crush.model.data.Direction;
import crush.model.data.Heading;
import crush.model.data.Variation;
import crush.model.data.position.VesselPositionUnderway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormatterTest {

    @Test
    public void aPositionARangeAndABearingInTheUsersUnitsAndDatum() {
        ApplicationComponent app = Injector.INSTANCE.getApplicationComponent();
        // The formatter gets the same bus the test posts the vessel position to. That is how the
        // formatter learns the variation.
        Formatter formatter = new Formatter(RuntimeEnvironment.getApplication(), app.bus(), Target.sClock, app.settings());

        // 0.6 of a degree is 36 minutes (0.6 × 60), giving 36.000'. A negative longitude is shown
        // as its magnitude with W.
        assertEquals("47°  36.000'N", formatter.latitudeString(47.6).toString());
        assertEquals("122°  30.000'W", formatter.longitudeString(-122.5).toString());
        // 1.24 is shown with one decimal, while 12.6 becomes a space-padded whole " 13nm".
        assertEquals("1.2nm", formatter.formatRangeForUser(1.24f).toString());
        assertEquals(" 13nm", formatter.formatRangeForUser(12.6f).toString());

        // Until the vessel's variation is known a true bearing is shown as it is
        assertEquals("100°T", formatter.formatTrueBearingForUser(100f).toString());
        VesselPositionUnderway position = new VesselPositionUnderway();
        position.var = new Variation(15f);
        position.hdg = new Heading(40f);
        app.bus().post(position);
        // With variation 15 known, a true bearing of 100 becomes 100 − 15 = 85, zero-padded to
        // "085°M".
        assertEquals("085°M", formatter.formatTrueBearingForUser(100f).toString());
        // The negative angle −45 is shown as its magnitude with the suffix P.
        assertEquals("045°P", formatter.formatApparentWindForUser(new Direction(-45f, 99, 2)).toString());

        // commit() writes the preference before it returns, so the next call already sees magnetic
        // mode off. That call shows 100°T even though the variation is still known.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("bearing_mode_magnetic", false).commit();
        assertEquals("100°T", formatter.formatTrueBearingForUser(100f).toString());

        // In feet, a length just under six feet is six feet, not five feet twelve inches.
        app.settings().setUnits(2, true);
        // 1.8286 m / 0.3048 = 5.9993 ft, which is 5 ft and 11.99 in. Rounding the inches gives 12,
        // which carries into 6'0".
        assertEquals("6'0\"", formatter.formatMetersForUser(1.8286f).toString());
    }
}
