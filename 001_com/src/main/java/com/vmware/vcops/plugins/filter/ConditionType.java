package com.vmware.vcops.plugins.filter;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;

@XStreamAlias("ConditionType")
public enum ConditionType {
    /** Filter by payload (type, subtype)  */
    ALERT_TYPE_AND_SUBTYPE("alert.{type, subtype}"),
	/** Filter by criticality */
    CRITICALITY("criticality"),
    /** Filter by resource and children */
    RESOURCE_AND_CHILD("resource and children"),
    /** Filter by applications */
    APPLICATION("application"),
    /** Filter by tiers */
    TIER("tier"),
    /** Filter by rootCause tiers */
    ROOTCAUSETIER("rootcause tier"),
    /** Filter by resource kinds */
    RESOURCEKIND("resource kind"),
    /** Filter by alert status */
    ALERT_STATUS("alert status"),
    /** Filter by collectors */
    COLLECTOR("collector"),
    /** Filter by alert definitions */
    ALERT_DEFINITION_ID("alert definition id"),
    /** Filters by Tags */
    TAG("tag"),
    /** Filter by Alert State */
    ALERT_STATE("alert state"),
    /** Filter By alert impact */
    ALERT_IMPACT("alert impact"),

    COLLECTOR_GROUP("collector group");

    private final String repr;

    /**
     * Maps each ordinal back to its constant. The static block fills it from values(), so every
     * constant has an entry.
     */
    private static final Map<Integer, ConditionType> INT_TO_COND_MAP = new HashMap<Integer, ConditionType>();
    static {
        for(ConditionType type : ConditionType.values()) {
            INT_TO_COND_MAP.put(type.ordinal(), type);
        }
    }

    private ConditionType(String rep) {
        this.repr = rep;
    }

    /**
     * Prints the display text, not the constant name. For example, TAG prints "Condition for
     * [tag]", so valueOf(toString()) cannot round-trip.
     */
    @Override
    public String toString() {
        return "Condition for [" + this.repr + "]";
    }

    /**
     * The int form is the declaration ordinal. Inserting or reordering constants renumbers
     * existing conditions, so new ones belong at the end.
     */
    public static ConditionType toConditionType(int ordinal) {
        final ConditionType result = INT_TO_COND_MAP.get(ordinal);
        // Validate.notNull throws IllegalArgumentException for an ordinal outside
        // 0..values().length-1.
        Validate.notNull(result, "Cannot map '" + ordinal + "' to ConditionType");
        return result;
    }

    public Integer toInt() {
        return Integer.valueOf(this.ordinal());
    }

    /**
     * Null in gives null out.
     */
    public static Integer toInteger(ConditionType cType) {
        if(cType == null) {
            return null;
        }

        return cType.toInt();
    }
}
