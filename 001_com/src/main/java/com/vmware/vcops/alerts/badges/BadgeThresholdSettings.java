package com.vmware.vcops.alerts.badges;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * <p>
 * Captures the configurations related to badges to denote severity thresholds
 * by pre-defining quantified values for some fixed levels. For e.g.,
 * <ul>
 * <li>Setting "values for immediate" to 40 for EFFICIENCY and 10 for WORKLOAD
 * saying the EFFICIENCY gets to only "immediate" state when it falls to/below
 * 40, while the workload starts turning to "immediate" from when the values
 * gets to/exceeds 10.</li>
 * </ul>
 * Each threshold can be disabled, in which case it doesn't affect the denoted
 * state for the object.
 */
@XStreamAlias("BadgeThresholdSettings")
public final class BadgeThresholdSettings implements Serializable {
    private static final transient Logger logger = LogManager.getLogger(BadgeThresholdSettings.class);
    private static final long serialVersionUID = 4900384692939804076L;

    /**
     * Container class that retains some fixed levels of values corresponding to
     * a particular badge.
     */
    @XStreamAlias("Values")
    public static final class Values implements Serializable {
        private static final long serialVersionUID = -1823128409496019260L;

        @XStreamAlias("Badge")
        private final Badge badge;
        /**
         * Value that marks the level of these badge types as critical.
         * 
         * @see #valueForCriticality(Criticality)
         */
        @XStreamAlias("ValueForCritical")
        private final int valueForCritical;
        @XStreamAlias("DisabledValueForCritical")
        private final boolean disabledValueForCritical;
        /**
         * Value that marks the level of these badge types as immediate.
         * 
         * @see #valueForCriticality(Criticality)
         */
        @XStreamAlias("ValueForImmediate")
        private final int valueForImmediate;
        @XStreamAlias("DisabledValueForImmediate")
        private final boolean disabledValueForImmediate;
        /**
         * Value that marks the level of these badge types as warning.
         * 
         * @see #valueForCriticality(Criticality)
         */
        @XStreamAlias("ValueForWarning")
        private final int valueForWarning;
        @XStreamAlias("DisabledValueForWarning")
        private final boolean disabledValueForWarning;

        private Values(Badge badge, int valueForCritical, boolean disabledValueForCritical, int valueForImmediate,
            boolean disabledValueForImmediate, int valueForWarning, boolean disabledValueForWarning) {
            this.badge = badge;
            this.valueForCritical = valueForCritical;
            this.disabledValueForCritical = disabledValueForCritical;
            this.valueForImmediate = valueForImmediate;
            this.disabledValueForImmediate = disabledValueForImmediate;
            this.valueForWarning = valueForWarning;
            this.disabledValueForWarning = disabledValueForWarning;
        }

        /**
         * Value that marks the level of these badge types as critical.
         * 
         * @see #valueForCriticality(Criticality)
         */
        public int getValueForCritical() {
            return valueForCritical;
        }

        public boolean isDisabledValueForCritical() {
            return disabledValueForCritical;
        }

        /**
         * Value that marks the level of these badge types as immediate.
         * 
         * @see #valueForCriticality(Criticality)
         */
        public int getValueForImmediate() {
            return valueForImmediate;
        }

        public boolean isDisabledValueForImmediate() {
            return disabledValueForImmediate;
        }

        /**
         * Value that marks the level of these badge types as warning.
         * 
         * @see #valueForCriticality(Criticality)
         */
        public int getValueForWarning() {
            return valueForWarning;
        }

        public boolean isDisabledValueForWarning() {
            return disabledValueForWarning;
        }

        public int valueForCriticality(Criticality criticality) {
            Validate.notNull(criticality);

            switch (criticality) {
            case WARNING:
                return getValueForWarning();
            case CRITICAL:
                return getValueForCritical();
            case IMMEDIATE:
                return getValueForImmediate();
            // This is unreachable for the three current constants. It fails loudly if a new
            // Criticality is added without a case here.
            default:
                throw new IllegalArgumentException("No value for criticality = " + criticality);
            }
        }

        public boolean isDisabledValueForCriticality(Criticality criticality) {
            Validate.notNull(criticality);

            switch (criticality) {
            case WARNING:
                return isDisabledValueForWarning();
            case CRITICAL:
                return isDisabledValueForCritical();
            case IMMEDIATE:
                return isDisabledValueForImmediate();
            default:
                throw new IllegalArgumentException("No value for criticality = " + criticality);
            }
        }

        public Badge getBadge() {
            return badge;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            // Uses the same fields as equals, so equal Values always hash alike.
            int result = 31 + badge.hashCode();
            result = prime * result + valueForCritical;
            result = prime * result + valueForImmediate;
            result = prime * result + valueForWarning;
            result = prime * result + (disabledValueForCritical ? 1 : 0);
            result = prime * result + (disabledValueForImmediate ? 1 : 0);
            result = prime * result + (disabledValueForWarning ? 1 : 0);
            return result;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj instanceof Values) {
                final Values that = (Values) obj;
                // Badge is compared with == because enum constants are singletons.
                return this.badge == that.badge && this.valueForCritical == that.valueForCritical
                        && this.valueForImmediate == that.valueForImmediate
                        && this.valueForWarning == that.valueForWarning
                        && this.disabledValueForCritical == that.disabledValueForCritical
                        && this.disabledValueForImmediate == that.disabledValueForImmediate
                        && this.disabledValueForWarning == that.disabledValueForWarning;

            }
            return false;
        }

        @Override
        public String toString() {
            return "Values [=" + badge + ", valueForCritical=" + valueForCritical + " disabled="
                    + this.disabledValueForCritical + ", valueForImmediate=" + valueForImmediate + " disabled="
                    + this.disabledValueForImmediate + ", valueForWarning=" + valueForWarning + " disabled="
                    + this.disabledValueForWarning + "]";
        }
    }

    public static enum SettingsType {
        VM, GROUP, DEFAULT;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder(55, 197);
        // Only vMap is hashed, matching equals.
        return builder.append(this.vMap).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BadgeThresholdSettings)) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        BadgeThresholdSettings other = (BadgeThresholdSettings) obj;
        return new EqualsBuilder().append(this.vMap, other.vMap).isEquals();
    }

    /**
     * Criticality of a state.
     */
    public static enum Criticality {
        /** Lowest level of criticality. */
        WARNING("warning"),
        /** Criticality level above #WARNING. */
        IMMEDIATE("immediate"),
        /** Highest level of criticality. */
        CRITICAL("critical");

        /**
         * Declaration order follows severity, so ordinal and compareTo rank WARNING below
         * CRITICAL.
         */
        private final String name;

        private Criticality(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The two sets are disjoint. Membership decides which way severity runs in validation, in
     * state lookup and in scoring.
     */
    public static final Set<Badge> ZERO_IS_WORSE = Collections.unmodifiableSet(EnumSet.<Badge> of(Badge.HEALTH,
            Badge.TIME_REMAINING, Badge.CAPACITY_REMAINING, Badge.EFFICIENCY, Badge.DENSITY, Badge.COMPLIANCE,
            Badge.TIME_REMAINING_WHATIF));
    public static final Set<Badge> ZERO_IS_BETTER = Collections.unmodifiableSet(
            EnumSet.<Badge> of(Badge.WORKLOAD, Badge.FAULT, Badge.ANOMALY, Badge.RISK, Badge.STRESS, Badge.WASTE));
    public static final String GT_EQ_STR = ">=";
    public static final String LT_EQ_STR = "<=";

    @XStreamImplicit(keyFieldName = "badge")
    private final Map<Badge, Values> vMap = new EnumMap<Badge, Values>(Badge.class);

    /*
     * Checks that value1 is a more severe threshold than value2 for the given
     * badge.
     */
    private void validateBadgeValue(Badge badge, String value1Str, int value1, String value2Str, int value2) {
    	// Severity runs one of two ways. For ZERO_IS_BETTER badges a more severe threshold must be
    	// strictly higher; for every other badge it must be strictly lower. Equal thresholds are
    	// always rejected with IllegalArgumentException. The message states the relation that was
    	// expected.
    	if (ZERO_IS_BETTER.contains(badge)) {
    		Validate.isTrue(value1 > value2, String.format("For badge: %s, %s:%d > %s:%d", badge,
    				value1Str, value1, value2Str, value2));
    	} else {
    		Validate.isTrue(value1 < value2, String.format("For badge: %s, %s:%d < %s:%d", badge,
    				value1Str, value1, value2Str, value2));
    	}
    }

    /**
     * Arguments come in warning, immediate, critical order, which is the reverse of the Values
     * constructor. Only pairs where both levels are enabled are checked, so a disabled level may
     * hold any value. Example for WORKLOAD: warning 5, immediate 10, critical 20 passes. Example
     * for EFFICIENCY: warning 60, immediate 40, critical 20 passes. A later call replaces the
     * badge's earlier entry.
     */
    public BadgeThresholdSettings setValuesOfBadge(Badge badge, int valueForWarning, boolean disabledValueForWarning,
            int valueForImmediate, boolean disabledValueForImmediate, int valueForCritical,
            boolean disabledValueForCritical) {

        if (!disabledValueForCritical) {
            if (!disabledValueForImmediate) {
				validateBadgeValue(badge, "valueForCritical", valueForCritical, "valueForImmediate",
						valueForImmediate);
            }
            if (!disabledValueForWarning) {
				validateBadgeValue(badge, "valueForCritical", valueForCritical, "valueForWarning", valueForWarning);
            }
        }
        if (!disabledValueForImmediate && !disabledValueForWarning) {
			validateBadgeValue(badge, "valueForImmediate", valueForImmediate, "valueForWarning", valueForWarning);
        }

        // This is reached only after every enabled pair has validated, so a failing call leaves
        // the previous entry in place.
        vMap.put(badge, new Values(badge, valueForCritical, disabledValueForCritical, valueForImmediate,
                disabledValueForImmediate, valueForWarning, disabledValueForWarning));

        // Returns this so that several badges can be set in one chained expression.
        return this;
    }

    public Values getValuesOfBadge(Badge badge) {
        return vMap.get(badge);
    }

    public Values getValuesOfBadge(String metricKey) {
        Badge b = Badge.fromMetricKey(metricKey);
        // A metric key that maps to no badge gives null, the same result as a badge with no
        // settings.
        return b != null ? this.getValuesOfBadge(b) : null;
    }

    /**
     * <p>
     * Returns all the {@linkplain Values} stored for some badges.
     * </p>
     * </br>
     * 
     * @return Never null, but can be potentially empty. Caller is not supposed
     *         to modify the BadgeThresholdSettings's underlying data, but no
     *         restrictions on the wrapper set.
     */
    public Set<Values> getAllBadgeValues() {
        // A fresh copy is returned, so changing the set never touches vMap.
        return new HashSet<Values>(vMap.values());
    }

    /**
     * Encodes the various badge states.
     */
    public static enum BadgeState {
        /**
         * The two score columns mirror each other and add up to 100 for every known state. UNKNOWN
         * has no score in either direction.
         */
        UNKNOWN("Unknown", null, null, -1301), NORMAL("Normal", 100, 0, -1302), WARNING("Warning", 67, 33,
                -1303), IMMEDIATE("Immediate", 33, 67, -1304), CRITICAL("Critical", 0, 100, -1305);

        private final String name;
        private final Integer zeroIsWorseScore;
        private final Integer zeroIsBetterScore;
        private final int nameKey;

        private BadgeState(String name, Integer zeroIsWorseScore, Integer zeroIsBetterScore, int nameKey) {
            this.name = name;
            this.zeroIsWorseScore = zeroIsWorseScore;
            this.zeroIsBetterScore = zeroIsBetterScore;
            this.nameKey = nameKey;
        }

        public String getName() {
            return name;
        }

        public int getNameKey() {
            return nameKey;
        }

        public Integer getScore(Badge badge) {
            if (ZERO_IS_WORSE.contains(badge)) {
                return zeroIsWorseScore;
            }
            if (ZERO_IS_BETTER.contains(badge)) {
                return zeroIsBetterScore;
            }
            // Unlike getBadgeState, scoring refuses a badge that is in neither direction set.
            logger.error("Unsupported badge: " + badge);
            throw new RuntimeException("Unsupported badge: " + badge);
        }
    }

    /**
     * <p>
     * Given the value of a badge of type, returns the state of that badge value
     * by checking the threshold values corresponding to various states.
     * </p>
     * <p>
     * null is returned when no threshold values exists for the given
     * {@code badge}.
     * </p>
     */
    public BadgeState getBadgeState(Badge badge, double value) {
        // An exact -1 is checked before the lookup, so it gives UNKNOWN even for a badge that has
        // no settings.
        if (value == -1) {
            // -1 represents UNKNOWN STATE
            return BadgeState.UNKNOWN;
        }

        Values values = this.getValuesOfBadge(badge);
        if (values == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("No threshold settings for badge: " + badge.getName());
            }
            return null;
        }

        final boolean isZeroBetter = ZERO_IS_BETTER.contains(badge);
        // Levels are tested from most to least severe, and every comparison includes the threshold
        // itself. With EFFICIENCY at critical 20, immediate 40, warning 60, a value of 40 gives
        // IMMEDIATE and 61 gives NORMAL. Badges in neither direction set compare as if lower were
        // worse.
        if (!values.isDisabledValueForCritical()
                && (isZeroBetter ? (value >= values.getValueForCritical()) : (value <= values.getValueForCritical()))) {
            return BadgeState.CRITICAL;
        } else if (!values.isDisabledValueForImmediate() && (isZeroBetter ? (value >= values.getValueForImmediate())
                : (value <= values.getValueForImmediate()))) {
            return BadgeState.IMMEDIATE;
        } else if (!values.isDisabledValueForWarning() && (isZeroBetter ? (value >= values.getValueForWarning())
                : (value <= values.getValueForWarning()))) {
            return BadgeState.WARNING;
        }

        return BadgeState.NORMAL;
    }
}
