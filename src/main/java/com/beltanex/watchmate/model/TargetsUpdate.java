package com.beltanex.watchmate.model;

/**
 * Container class for all updates to Targets
 */
public class TargetsUpdate {
    public Targets targets;

    /**
     * Package-private, so only code in this package builds updates.
     */
    TargetsUpdate(Targets targets) {
        this.targets = targets;
    }
}
