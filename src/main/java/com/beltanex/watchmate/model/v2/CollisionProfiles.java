/*
 * Holds four named collision profiles, anchor, harbor, coastal and offshore, plus a current
 * string, all filled in by the JSON mappers in this package. Each profile is made of danger,
 * warning and guard AlarmCriteria thresholds. The mappers call the package-private onParseComplete
 * hooks: each AlarmCriteria derives its ignore flags as soon as its own object is read. The outer
 * hook runs last, once every profile exists, to label each criteria set.
 */
package com.beltanex.watchmate.model.v2;

public class CollisionProfiles {
    public CollisionProfile anchor;

    public CollisionProfile harbor;

    public CollisionProfile coastal;

    public CollisionProfile offshore;

    public String current;

    // Tags every criteria set with the profile and criteria it belongs to.
    void onParseComplete() {
        // Requires all four profiles, and all three criteria sets in each, to be present in the
        // parsed JSON; a missing or null one makes this dereference throw NullPointerException,
        // and the whole parse fails.
        anchor.danger.profileName = "anchor";
        anchor.danger.criteriaName = AlarmCriteria.CRITERIA_NAME_DANGER;
        anchor.warning.profileName = "anchor";
        anchor.warning.criteriaName = AlarmCriteria.CRITERIA_NAME_WARNING;
        anchor.guard.profileName = "anchor";
        anchor.guard.criteriaName = AlarmCriteria.CRITERIA_NAME_GUARD;

        harbor.danger.profileName = "harbor";
        harbor.danger.criteriaName = AlarmCriteria.CRITERIA_NAME_DANGER;
        harbor.warning.profileName = "harbor";
        harbor.warning.criteriaName = AlarmCriteria.CRITERIA_NAME_WARNING;
        harbor.guard.profileName = "harbor";
        harbor.guard.criteriaName = AlarmCriteria.CRITERIA_NAME_GUARD;

        coastal.danger.profileName = "coastal";
        coastal.danger.criteriaName = AlarmCriteria.CRITERIA_NAME_DANGER;
        coastal.warning.profileName = "coastal";
        coastal.warning.criteriaName = AlarmCriteria.CRITERIA_NAME_WARNING;
        coastal.guard.profileName = "coastal";
        coastal.guard.criteriaName = AlarmCriteria.CRITERIA_NAME_GUARD;

        offshore.danger.profileName = "offshore";
        offshore.danger.criteriaName = AlarmCriteria.CRITERIA_NAME_DANGER;
        offshore.warning.profileName = "offshore";
        offshore.warning.criteriaName = AlarmCriteria.CRITERIA_NAME_WARNING;
        offshore.guard.profileName = "offshore";
        offshore.guard.criteriaName = AlarmCriteria.CRITERIA_NAME_GUARD;
    }

    public static final class AlarmCriteria {
        public static final String CRITERIA_NAME_DANGER = "danger";
        public static final String CRITERIA_NAME_WARNING = "warning";
        public static final String CRITERIA_NAME_GUARD = "guard";

        public float cpa;

        public int tcpa;

        public float range;

        public float speed;

        public boolean ignoreCpa;

        public boolean ignoreTcpa;

        public boolean ignoreRange;

        public boolean ignoreSpeed;

        /**
         * These two are never read from or written to JSON; only the enclosing onParseComplete
         * sets them, so a criteria set parsed on its own keeps them null.
         */
        public String profileName;

        public String criteriaName;

        // A zero threshold means the corresponding check is ignored.
        void onParseComplete() {
            // The comparison with zero is exact, so a cpa of 0.0001 leaves the check active.
            ignoreCpa = cpa == 0;
            ignoreTcpa = tcpa == 0;
            ignoreRange = range == 0;
            ignoreSpeed = speed == 0;
        }
    }

    public static final class CollisionProfile {
        public AlarmCriteria danger;

        public AlarmCriteria guard;

        public AlarmCriteria warning;
    }
}
