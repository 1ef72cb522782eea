/*
 * Declares the accessors through which the rest of the app reaches its shared objects: the event
 * bus, subscription channel, transponder watchers, notification manager, wear dispatcher,
 * settings, tickler and targets model. Each method takes no arguments and only returns an object,
 * so callers never construct these themselves.
 */
package com.beltanex.watchmate.main;

import com.beltanex.watchmate.model.DeviceChangeDetector;
import com.beltanex.watchmate.model.TargetsModel;
import com.beltanex.watchmate.model.V3Compatibility;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.wear.WearDispatcher;
import com.beltanex.watchmate.xponder.SubscriptionChannel;
import com.beltanex.watchmate.xponder.TransponderNMEAWatcher;
import com.beltanex.watchmate.xponder.TransponderTargetWatcher;
import com.squareup.otto.Bus;

import crush.alarm.CrushNotificationManager;

public interface AppContextComponent {
    /**
     * The module binds Bus to the bus built in provideBlackoutBus, so events posted here reach the
     * capture subscribers registered there.
     */
    Bus bus();
    SubscriptionChannel subscriptionChannel();
    V3Compatibility v3CompatibilityModel();
    DeviceChangeDetector deviceChangeDetector();
    TransponderNMEAWatcher transponderNMEAWatcher();
    TransponderTargetWatcher transponderTargetWatcher();
    CrushNotificationManager notificationManager();
    WearDispatcher wearDispatcher();
    WatchmateSettings settings();
    SubscriptionAwareTickler subscriptionAwareTickler();
    TargetsModel targetsModel();
}
