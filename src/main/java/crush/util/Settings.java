/*
 * Declares the settings the app reads: a unit system, a transponder address and HTTP port, three
 * datum values and a default variation.
 */
package crush.util;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Settings {
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            Units.METRIC,
            Units.IMPERIAL,
            Units.DEVICE
    })
    @interface Units {
        int METRIC = 1;
        int IMPERIAL = 2;
        int DEVICE = 3;
    }

    @Units int getUnits();

    /**
     * Set measurement units to use.
     * @param units one of {@link Units}
     */
    void setUnits(@Units int units, boolean setByUser);

    String getTransponderAddress();
    int getTransponderHttpPort();

    int getBearingDatum();
    int getCogDatum();
    int getHdgDatum();

    int getDefaultVariation();
}
