/*
 * Carries the selection criteria for a metric lookup: the resources to query, given either as an
 * explicit set of resource UUIDs (ByResources) or as a resource kind (ByResourceKind), plus flags
 * and an optional time window. Each argument constructor sets exactly one of byResources and
 * byResourceKind and leaves the other null. Both are final, so the target is fixed at
 * construction; the no-argument constructor leaves both null. Short constructors chain down to the
 * full ones, filling in null, false and 0 defaults. The flag fields stay public and mutable, and
 * enableFavoriteGroups sets the two favorite-group flags together.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.common.AttributeKey;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class MetricsParam implements Serializable {
    /**
     * Explicit resource set; non-null only when the object is built through a ByResources
     * constructor.
     */
    public final ByResources byResources;
    private static final long serialVersionUID = -7315543019380448463L;

    /**
     * Resource-kind selector; non-null only when the object is built through a ByResourceKind
     * constructor.
     */
    public final ByResourceKind byResourceKind;

    public String searchString;

    public boolean commonMetrics;

    public boolean collectingMetrics;

    public boolean systemMetrics;

    public boolean markKpiMetrics;

    public boolean propertyMetrics;

    public boolean metricFavoriteGroups = false;

    public boolean propertyFavoriteGroups = false;

    public Set<AttributeKey> attributeKeys;

    public Set<MetricKey> metricKeys;

    /**
     * Time window bounds; 0 is what the shorter constructors pass. Only the ByResources path
     * rejects negative values or a start after a non-zero end.
     */
    public long startTime;
    public long endTime;
    
    /**
     * Only the longest ByResources constructor sets this; every other constructor leaves it false.
     */
    public boolean onTheFlySuperMetrics = false;

    /**
     * Defaults to true, and no constructor changes it, so callers must assign the field directly
     * to turn it off.
     */
    public boolean excludeHiddenAttributes = true;

    /**
     * Both selectors are final, so they stay null for the life of an object built here, and every
     * flag keeps its field default.
     */
    public MetricsParam() {
        byResources = null;
        byResourceKind = null;
    }

    /**
     * Kind-based query with no search string, all five flags false and a zero time window.
     */
    public MetricsParam(ByResourceKind byResourceKind) {
        this(byResourceKind, null, false, false, false, false, false);
    }

    public MetricsParam(ByResourceKind byResourceKind, String searchString, boolean commonMetrics,
                        boolean collectingMetrics, boolean systemMetrics, boolean markKpiMetrics, boolean propertyMetrics) {
        this(byResourceKind, searchString, commonMetrics, collectingMetrics,
                systemMetrics, markKpiMetrics, propertyMetrics, 0, 0);
    }

    /**
     * A null kind is rejected, while startTime and endTime are stored without range or order
     * checks.
     */
    public MetricsParam(ByResourceKind byResourceKind, String searchString, boolean commonMetrics,
                        boolean collectingMetrics, boolean systemMetrics, boolean markKpiMetrics, boolean propertyMetrics
                        ,long startTime,long endTime) {
        if (byResourceKind == null) {
            throw new IllegalArgumentException("byResourceKind cannot be null.");
        }
        byResources = null;
        this.byResourceKind = byResourceKind;
        this.searchString = searchString;
        this.commonMetrics = commonMetrics;
        this.collectingMetrics = collectingMetrics;
        this.systemMetrics = systemMetrics;
        this.markKpiMetrics = markKpiMetrics;
        this.propertyMetrics = propertyMetrics;
        this.startTime = startTime;
        this.endTime = endTime;

    }


    /**
     * Resource-based query with no search string, all five flags false and a zero time window.
     */
    public MetricsParam(ByResources byResources) {
        this(byResources, null, false, false, false, false, false);
    }

    public MetricsParam(ByResources byResources, String searchString, boolean commonMetrics,
            boolean collectingMetrics, boolean systemMetrics, boolean markKpiMetrics, boolean propertyMetrics) {
        this(byResources, searchString, commonMetrics, collectingMetrics, systemMetrics, markKpiMetrics,
                propertyMetrics, 0, 0);
    }

    public MetricsParam(ByResources byResources, String searchString, boolean commonMetrics,
	boolean collectingMetrics, boolean systemMetrics, boolean markKpiMetrics, boolean propertyMetrics
	,long startTime,long endTime) {
        this(byResources, searchString, commonMetrics, collectingMetrics, systemMetrics, markKpiMetrics, propertyMetrics, startTime, endTime, false);
    }
    
    /**
     * Checks run in order: null selector first, then negative times, then time ordering, so the
     * first failing rule decides which exception is thrown.
     */
    public MetricsParam(ByResources byResources, String searchString, boolean commonMetrics,
                        boolean collectingMetrics, boolean systemMetrics,
                        boolean markKpiMetrics, boolean propertyMetrics,
                        long startTime, long endTime, boolean onTheFlySuperMetrics) {
        if (byResources == null) {
            throw new RuntimeException("byResources cannot be null.");
        }
        if (startTime < 0 || endTime < 0) {
            throw new IllegalArgumentException("startTime or endTime cannot be negative");
        }
        // An endTime of 0 skips the ordering check, so startTime=500 with endTime=0 is accepted,
        // while startTime=500 with endTime=400 throws.
        if (endTime > 0 && startTime > endTime) {
            throw new IllegalArgumentException("startTime cannot be greater than endTime");
        }
        this.byResources = byResources;
        this.searchString = searchString;
        this.commonMetrics = commonMetrics;
        this.collectingMetrics = collectingMetrics;
        this.systemMetrics = systemMetrics;
        this.markKpiMetrics = markKpiMetrics;
        this.byResourceKind = null;
        this.propertyMetrics = propertyMetrics;
        this.startTime = startTime;
        this.endTime = endTime;
        this.onTheFlySuperMetrics = onTheFlySuperMetrics;
    }

    /**
     * Sets both favorite-group flags at once, and each call overwrites earlier values, including
     * the false defaults.
     */
    public void enableFavoriteGroups(boolean metricFavoriteGroups, boolean propertyFavoriteGroups) {
        this.metricFavoriteGroups = metricFavoriteGroups;
        this.propertyFavoriteGroups = propertyFavoriteGroups;
    }

    /**
     * Targets a set of resource UUIDs; the set reference is stored as given rather than copied.
     */
    public static class ByResources implements Serializable {
        private static final long serialVersionUID = -6161691597141148673L;
        public final Set<UUID> resUuids;

        public ByResources(Set<UUID> resUuids) {
            // Null and empty sets are both refused, so a ByResources names at least one resource
            // at construction.
            if (resUuids == null || resUuids.isEmpty()) {
                throw new IllegalArgumentException("resUuids cannot be null or empty.");
            }
            this.resUuids = resUuids;

        }

        @Override
        public String toString() {
            StringBuilder resultBuilder = new StringBuilder("ByResources:");

            resultBuilder.append("\n\tresUuids=").append(resUuids);

            return resultBuilder.toString();
        }
    }

    /**
     * Targets resources by kind; useRandomResources is stored with no range check, and
     * parentResUuid may be null.
     */
    public static class ByResourceKind implements Serializable {
        private static final long serialVersionUID = 763639714113748991L;

        public final ResourceKindKey resourceKindKey;

        public final int useRandomResources;

        public final UUID parentResUuid;

        /**
         * Delegates with a null parentResUuid.
         */
        public ByResourceKind(ResourceKindKey resourceKindKey, int useRandomResources) {
            this(resourceKindKey, useRandomResources, null);
        }

        public ByResourceKind(ResourceKindKey resourceKindKey, int useRandomResources, UUID parentResUuid) {
            if (resourceKindKey == null) {
                throw new IllegalArgumentException("resourceKindKey cannot be null.");
            }
            this.resourceKindKey = resourceKindKey;
            this.useRandomResources = useRandomResources;
            this.parentResUuid = parentResUuid;
        }

        @Override
        public String toString() {
            StringBuilder resultBuilder = new StringBuilder("ByResourceKind:");

            resultBuilder.append("\n\tresourceKindKey=").append(resourceKindKey);
            resultBuilder.append("\n\tuseRandomResources = ").append(useRandomResources);
            resultBuilder.append("\n\tparentResUuid = ").append(parentResUuid);

            return resultBuilder.toString();
        }
    }

    /**
     * Multi-line dump in which nested selectors print through their own toString, and a null
     * selector prints as null.
     */
    @Override
    public String toString() {
        StringBuilder resultBuilder = new StringBuilder("MetricsParam:");

        resultBuilder.append("\nbyResources=").append(byResources);
        resultBuilder.append("\nbyResourceKind = ").append(byResourceKind);
        resultBuilder.append("\nsearchString = ").append(searchString);
        resultBuilder.append("\ncommonMetrics = ").append(commonMetrics);
        resultBuilder.append("\ncollectingMetrics = ").append(collectingMetrics);
        resultBuilder.append("\nsystemMetrics = ").append(systemMetrics);
        resultBuilder.append("\nmarkKpiMetrics = ").append(markKpiMetrics);
        resultBuilder.append("\npropertyMetrics = ").append(propertyMetrics);
        resultBuilder.append("\nmetricFavoriteGroups = ").append(metricFavoriteGroups);
        resultBuilder.append("\npropertyFavoriteGroups = ").append(propertyFavoriteGroups);
        resultBuilder.append("\nattributeKeys = ").append(attributeKeys);
        resultBuilder.append("\nmetricKeys = ").append(metricKeys);
        return resultBuilder.toString();
    }
}
