package com.beltanex.watchmate.xponder.upgrading;

import android.content.Context;

/**
 * Interface for recurring service definition
 */
public interface IRecuringServiceDefinition {

    /**
     * @return long, amount of milliseconds between alarm triggers
     */
    long getRecurringPeriod();

    /**
     * @return class of service that will be run
     */
    Class getServiceClass();

    /**
     * Performed once per service start, before the service stops itself.
     */
    void runTask(Context context);
}
