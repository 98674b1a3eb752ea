package com.vmware.vcops.alerts.badges;

import java.io.Serializable;

/**
 * Enum ids for various types of badge settings.
 */
@Deprecated
public enum NamedSettingsKind implements Serializable {
    /**
     * User created badge settings. Placed at 0 as the default value.
     */
    USER_CREATED_POLICY(0),

    /**
     * Default threshold settings.
     */
    DEFAULT_POLICY(1),
    /**
     * Built in threshold settings optimized for 15-mins SLA granularity.
     */
    OPTIMIZED_FOR_15_MINUTE_SLA_POLICY(2),
    /**
     * Built in threshold settings optimized for 30-mins SLA granularity.
     */
    OPTIMIZED_FOR_30_MINUTE_SLA_POLICY(3),
    /**
     * Built in threshold settings that excludes over-size analysis.
     */
    EXLLUDE_OVER_SIZE_ANALYSIS_POLICY(4),
    /**
     * Built in threshold settings for objects to be ignored.
     */
    IGNORE_THESE_OBJECTS_POLICY(5),
    /**
     * Built in threshold settings meant for production environment.
     */
    PRODUCTION_ENVIRONMENT_POLICY(6),
    /**
     * Built in threshold settings meant for test/development environment.
     */
    TEST_DEVELOPMENT_ENVIRONMENT_POLICY(7),
    /**
     * Built in threshold settings meant for batch workloads.
     */
    BATCH_WORKLOADS_POLICY(8),
    /**
     * Built in threshold settings meant for interactive workloads.
     */
    INTERACTIVE_WORKLOADS_POLICY(9);

    /**
     * Each constant carries an explicit id rather than its ordinal, so reordering the constants
     * does not change the ids.
     */
    private int intValue;

    private NamedSettingsKind(final int intValue) {
        this.intValue = intValue;
    }

    public int toIntValue() {
        return intValue;
    }

    /**
     * The ids 0 through 9 are unique, so the first match is the only one. An unknown id throws
     * rather than returning null. The scan is linear, which is fine for ten constants.
     */
    public static NamedSettingsKind fromIntValue(final int intValue) {
        for (final NamedSettingsKind namedSettingsKind : values()) {
            if (namedSettingsKind.intValue == intValue) {
                return namedSettingsKind;
            }
        }
        throw new RuntimeException("Invalid " + NamedSettingsKind.class.getSimpleName() + " int value:" + intValue);
    }
}
