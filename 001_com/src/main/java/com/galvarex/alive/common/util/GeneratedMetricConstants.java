/*
 * Groups descriptors of generated metrics into immutable enums whose accessors just return fields
 * set by the constructors. In every constant shown, each name id is negative. The badge, summary
 * and capacity-metric enums also carry a what-if flag and a second name id. SummaryAttributeEnum,
 * CapacityPropertyAttributeEnum and OnlineCapacityAnalyticsMetricAttributeEnum declare no
 * constants, so their values() arrays are empty.
 */
package com.galvarex.alive.common.util;

/**
 * Catalogue of the metrics the platform generates itself (badges, summaries, capacity). Keys are
 * the leaf part of the metric key (after the last '|'); name ids point into the system attribute
 * names file.
 */
public final class GeneratedMetricConstants {

    /**
     * Private, so the class cannot be instantiated and only holds the nested enums.
     */
    private GeneratedMetricConstants() {
    }

    /**
     * Seven badges. The five scores have no what-if variant and put 0 as their what-if name id.
     * The two remaining badges pair each name id with the next lower one.
     */
    public enum BadgeAttributeEnum {
        HEALTH("health", -1002, false, 0),
        WORKLOAD("workload", -1003, false, 0),
        RISK("risk", -1004, false, 0),
        EFFICIENCY("efficiency", -1005, false, 0),
        COMPLIANCE("compliance", -1006, false, 0),
        /**
         * For example, timeRemaining has name id -1007 and what-if name id -1008;
         * capacityRemainingPercentage follows with -1009 and -1010.
         */
        TIME_REMAINING("timeRemaining", -1007, true, -1008),
        CAPACITY_REMAINING("capacityRemainingPercentage", -1009, true, -1010);

        private final String key;
        private final int nameId;
        private final boolean whatIfApplicable;
        /**
         * Holds 0 in every constant whose what-if flag is false.
         */
        private final int whatIfNameId;

        BadgeAttributeEnum(String key, int nameId, boolean whatIfApplicable, int whatIfNameId) {
            this.key = key;
            this.nameId = nameId;
            this.whatIfApplicable = whatIfApplicable;
            this.whatIfNameId = whatIfNameId;
        }

        public String getKey() {
            return key;
        }

        public int getNameId() {
            return nameId;
        }

        public boolean isWhatIfApplicable() {
            return whatIfApplicable;
        }

        /** Name id of the what-if variant; meaningful only when isWhatIfApplicable(). */
        public int getWhatIfNameId() {
            return whatIfNameId;
        }
    }

    /**
     * The lone semicolon ends an empty constant list; any constant added before it must pass all
     * four constructor arguments.
     */
    public enum SummaryAttributeEnum {
        ;

        private final String key;
        private final int nameId;
        private final boolean whatIfApplicable;
        private final int whatIfNameId;

        SummaryAttributeEnum(String key, int nameId, boolean whatIfApplicable, int whatIfNameId) {
            this.key = key;
            this.nameId = nameId;
            this.whatIfApplicable = whatIfApplicable;
            this.whatIfNameId = whatIfNameId;
        }

        public String getKey() {
            return key;
        }

        public int getNameId() {
            return nameId;
        }

        public boolean isWhatIfApplicable() {
            return whatIfApplicable;
        }

        public int getWhatIfNameId() {
            return whatIfNameId;
        }
    }

    public enum CapacityMetricAttributeEnum {
        /**
         * Follows the badge pattern: what-if name id -1021 is one below its name id -1020.
         */
        USABLE_CAPACITY("usableCapacity", -1020, true, -1021);

        private final String key;
        private final int nameId;
        private final boolean whatIfApplicable;
        private final int whatIfNameId;

        CapacityMetricAttributeEnum(String key, int nameId, boolean whatIfApplicable, int whatIfNameId) {
            this.key = key;
            this.nameId = nameId;
            this.whatIfApplicable = whatIfApplicable;
            this.whatIfNameId = whatIfNameId;
        }

        public String getKey() {
            return key;
        }

        public int getNameId() {
            return nameId;
        }

        public boolean isWhatIfApplicable() {
            return whatIfApplicable;
        }

        public int getWhatIfNameId() {
            return whatIfNameId;
        }
    }

    /**
     * Carries only a name id, with no key or what-if fields, unlike the three enums above; it has
     * no constants yet.
     */
    public enum CapacityPropertyAttributeEnum {
        ;

        private final int nameId;

        CapacityPropertyAttributeEnum(int nameId) {
            this.nameId = nameId;
        }

        public int getNameId() {
            return nameId;
        }
    }

    /**
     * Same single-field form as CapacityPropertyAttributeEnum, and likewise without constants.
     */
    public enum OnlineCapacityAnalyticsMetricAttributeEnum {
        ;

        private final int nameId;

        OnlineCapacityAnalyticsMetricAttributeEnum(int nameId) {
            this.nameId = nameId;
        }

        public int getNameId() {
            return nameId;
        }
    }
}
