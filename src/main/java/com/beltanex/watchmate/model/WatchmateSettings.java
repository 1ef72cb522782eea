/*
 * Extends Settings with the store name, the theme and target-filter keys, and typed accessors for
 * app options.
 */
package com.beltanex.watchmate.model;

import crush.util.Settings;

public interface WatchmateSettings extends Settings {

    String NAME = "settings";
    String THEME_KEY = "theme";
    String FILTER_KEY = "target_filter";

    int getTransponderNMEAPort();

    boolean getOnWatch();

    void setOnWatch(boolean onWatch);

    int getDefaultVariation();

    int getThemeResourceId();
}
