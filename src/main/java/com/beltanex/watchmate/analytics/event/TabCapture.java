/*
 * Turns time spent on each tab into a limited number of "TimeOnTab" analytics events, driven by
 * two bus subscriptions. Selecting a different tab closes out the current tracker (accumulate,
 * then flush) and makes the named tracker current with a fresh start time. The app going inactive
 * closes the current tracker out, and becoming active restarts its clock. Trackers live in a map
 * keyed by tab name, so each tab's total time and issued-event count carry over between visits.
 */
package com.beltanex.watchmate.analytics.event;

import android.os.Bundle;
import android.os.SystemClock;

import com.beltanex.watchmate.analytics.Analytics;
import com.squareup.otto.Subscribe;

import crush.android.model.app.ApplicationActive;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Monitor time spent on tab and generate events accordingly. */

public class TabCapture {

    private Map<String, TimeInTab> mTabTrackers = new HashMap<>();
    private TimeInTab mCurrentTimeInTab = sNoTab;

    private static final long QUANTA_MILLIS = TimeUnit.SECONDS.toMillis(10);
    private static final int QUANTA_LIMIT_PER_FLUSH = 5; // Limit on number of events per flush

    @Subscribe
    public void on(AnalyticsTabSelected tab) {

        // Reselecting the current tab returns early, so its clock keeps running from the original
        // start.
        if (mCurrentTimeInTab.mTabName.equals(tab.name)) {
            return;
        }

        long now = SystemClock.uptimeMillis();

        // Wrap up current tab
        mCurrentTimeInTab.accumulate(now);
        mCurrentTimeInTab.flush();

        // Get new tab data
        mCurrentTimeInTab = mTabTrackers.get(tab.name);

        if (mCurrentTimeInTab == null) {
            mCurrentTimeInTab = new TimeInTab(tab.name);
            mTabTrackers.put(tab.name, mCurrentTimeInTab);
        }

        // Resets the start time even for a reused tracker, so time spent away from the tab is
        // never counted.
        mCurrentTimeInTab.startTimeMillis = now;
    }

    @Subscribe
    public void on(ApplicationActive active) {
        long now = SystemClock.uptimeMillis();

        // Restarts the clock without accumulating, so the inactive gap is excluded from the tab's
        // time.
        if (active.active == ApplicationActive.ACTIVE) {
            if (mCurrentTimeInTab != null) {
                mCurrentTimeInTab.startTimeMillis = now;
            }
        }

        if (active.active == ApplicationActive.INACTIVE) {
            if (mCurrentTimeInTab != null) {
                mCurrentTimeInTab.accumulate(now);
                mCurrentTimeInTab.flush();
            }
        }
    }

    /** Sentinel value as initial value of mCurrentTimeInTab */
    private static final TimeInTab sNoTab = new TimeInTab("none");

    public static final class TimeInTab {

        final String mTabName;

        TimeInTab(String tabName) {
            mTabName = tabName;
        }

        long timeInTabMillis = 0;
        long startTimeMillis = 0;
        int eventsIssued = 0;

        /**
         * startTimeMillis is not moved here; callers must set it again when timing resumes, or the
         * same span is added twice.
         */
        void accumulate(long nowMillis) {
            timeInTabMillis += nowMillis - startTimeMillis;
        }

        void flush() {

            // The sentinel may be accumulated into but never logs.
            if (this == sNoTab) return;

            // Rounds the total time to the nearest 10 s quantum, with a minimum of one. For
            // example, 24 000 ms gives (24 000 + 5 000) / 10 000 = 2, and 4 000 ms gives 0, raised
            // to 1.
            int desiredEvents = Math.max((int)((
                            timeInTabMillis +
                                    QUANTA_MILLIS / 2)
                            / QUANTA_MILLIS),
                            1);

            // Issues only the events not yet sent, capped at 5 per flush. For example, 73 s wants
            // 7 events: the first flush sends 5 and a later flush sends the other 2. A difference
            // of zero or less sends nothing.
            int eventsToIssue = Math.min(desiredEvents - eventsIssued, QUANTA_LIMIT_PER_FLUSH);

            Bundle eventData = new Bundle();

            // The same bundle is reused for every event in the loop.
            eventData.putString("tab", mTabName);

            for (int i = 0; i < eventsToIssue; i++) {
                Analytics.logEvent("TimeOnTab", eventData);
                eventsIssued++;
            }
        }
    }
}
