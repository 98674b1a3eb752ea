/*
 * Models one object considered for placement as a serializable store of metrics grouped by
 * container key, together with identity, group, target and flag fields. Metrics live in an array
 * of containers, and each container holds entries keyed by leaf key. Every typed getter and setter
 * resolves to a linear lookup by container key and leaf key, and a full key is written as
 * container|leaf. A boolean picks between short-term and long-term reads: short-term demand is
 * forced to zero when sys|poweredOn is 0, and short-term capacity prefers HA capacity when HA is
 * enabled. Identity for equals and hashCode is the uuid alone, and clone rebuilds the metric
 * containers and target arrays so values can be changed on the copy without touching the source.
 */
package com.vmware.vcops.platform.api.model.placement;

import com.vmware.vcops.alerts.badges.Badge;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * When there's or has been any change in any constructor or its parameters, it is crucial
 * to update the clone function accordingly
 *
 */
public class PlacementObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each constant pairs a leaf key with the time scope it belongs to and an alias flag. Every
     * long-term constant has the flag false, and every short-term one has it true except WORKLOAD.
     * The key strings are what getMetricValue and setMetricValue match against, so renaming one
     * changes which stored metric every accessor built on it reads.
     */
    public static enum LeafMetricKey {
        // Long Term Scopes
        EFFECTIVE_CAPACITY                      ("object.capacity",PlacementTimeScope.LONG_TERM, false),
        EFFECTIVE_DEMAND                        ("object.demand", PlacementTimeScope.LONG_TERM, false),
        EFFECTIVE_DEMAND_PERCENT                ("object.demand.percent", PlacementTimeScope.LONG_TERM, false),
        CAPACITY_REMAINING_VALUE                ("capacityRemainingValue", PlacementTimeScope.LONG_TERM, false),
        CAPACITY_REMAINING                      ("capacityRemaining", PlacementTimeScope.LONG_TERM, false), //Badge Key
        ACTUAL_CAPACITY                         ("actual.capacity", PlacementTimeScope.LONG_TERM, false),
        BASE_DEMAND                              ("base.demand", PlacementTimeScope.LONG_TERM, false),

        // Short Term Scopes
        WORKLOAD                                ("workload", PlacementTimeScope.SHORT_TERM, false),// Badge key
        DEMAND                                  ("demand", PlacementTimeScope.SHORT_TERM, true),
        OVERHEAD                                ("overhead", PlacementTimeScope.SHORT_TERM, true),
        HA_CAPACITY                             ("hacapacity", PlacementTimeScope.SHORT_TERM, true),
        USABLE_CAPACITY                         ("usableCapacity", PlacementTimeScope.SHORT_TERM, true),
        RAW_CAPACITY                            ("capacity", PlacementTimeScope.SHORT_TERM, true),
        DEMAND_ADJUSTMENT_PER_RESERVED_CAPACITY ("demand.adjustment.per.reserved.capacity", PlacementTimeScope.SHORT_TERM, true),
        DEMAND_ADJUSTMENT_PER_FORECAST          ("demand.adjustment.per.forecast", PlacementTimeScope.SHORT_TERM, true);

        String key;
        PlacementTimeScope timeScope;
        boolean isAlias;

        private LeafMetricKey(String key, PlacementTimeScope timeScope, boolean isAlias) {
            this.key = key;
            this.timeScope = timeScope;
            this.isAlias = isAlias;
        }

        public String getKey() {
            return key;
        }
        public PlacementTimeScope getTimeScope() {
            return timeScope;
        }

        public boolean isAlias() {
            return isAlias;
        }

        /**
         * Builds a new set on each call from the key strings of all constants whose scope equals
         * the argument. LONG_TERM yields the 7 strings from object.capacity through base.demand,
         * and SHORT_TERM yields the 8 from workload through demand.adjustment.per.forecast. A null
         * argument matches nothing and yields an empty set.
         */
        public static Set<String> getLeafMetricKeysPerPlacementScope(PlacementTimeScope placementTimeScope) {
            Set<String> leafKeyStrs = new HashSet<String>();
            LeafMetricKey[] leafKeys = LeafMetricKey.values();
            for(LeafMetricKey leafKey : leafKeys) {
                if (leafKey.getTimeScope().equals(placementTimeScope)) {
                    leafKeyStrs.add(leafKey.getKey());
                }
            }
            return leafKeyStrs;
        }

    };
    public static final String BADGE_GROUP = "badge";
    /**
     * A full key joins a container key and a leaf key with |, so this is badge|capacityRemaining.
     * The one-argument setMetricValue splits such strings at the last | back into those two parts.
     */
    public static final String CR_BADGE = BADGE_GROUP + "|" + LeafMetricKey.CAPACITY_REMAINING.getKey();
    public static final String WORKLOAD_BADGE = BADGE_GROUP + "|" + LeafMetricKey.WORKLOAD.getKey();

    public static final String SYSTEM_GROUP = "sys";
    public static final String POWER_ON = "poweredOn";
    /**
     * Resolves to sys|poweredOn; getFiveMinDemand reads the POWER_ON leaf under SYSTEM_GROUP to
     * decide whether demand is zero.
     */
    public static final String SYSTEM_POWER_ON = SYSTEM_GROUP + "|" + POWER_ON;

    public static final String SUMMARY_GROUP = "summary";
    public static final String SUMMARY_IS_LOCAL = SUMMARY_GROUP + "|" + "isLocal";

    public static final String SWAP_ONLY_DATASTORE = "swapOnlyDatastore";
    /**
     * Resolves to summary|swapOnlyDatastore. The three group names badge, sys and summary are also
     * the keys that isNotResourceContainerKey treats as non-resource containers.
     */
    public static final String SUMMARY_SWAP_ONLY_DATASTORE = SUMMARY_GROUP + "|" + SWAP_ONLY_DATASTORE;

    // TODO : Check if "[UNKNOWN] group is needed or the code needs to cater?
    protected CustomGroupInfo[] groups = new CustomGroupInfo[0];
    /**
     * Default that stays until setGroupKey is called; clone copies it and toString always prints
     * it.
     */
    protected String groupKey = "[UNKNOWN]";
    /**
     * Metric store, scanned linearly by every metric accessor. It starts empty, so lookups on a
     * fresh object return null. getMetricValue, setMetricValue, clone and toString all iterate it
     * without a null check, so it must not be set to null.
     */
    protected ContainerMetricKeyValueMap[] containerMetricKeyValueMap = new ContainerMetricKeyValueMap[0];
    protected String name;
    protected ResourceKindKey resKindKey;
    protected UUID uuid;
    protected TaggingInfoObject taggingInfoObject;
    /**
     * Both target arrays start empty rather than null because clone and toString loop over them
     * without a null check.
     */
    protected UUID[] defaultTargets = new UUID[0];
    protected UUID[] secondaryTargets = new UUID[0];

    protected boolean isConsolidateCandidate = false;
    protected boolean isLocalSecondaryProvider = false;
    protected boolean hasLocalSecondaryProvider = false;

    protected boolean isPhantom = false;
    protected boolean isHAEnabled = false;
    protected boolean isHASlotEnabled = false;

    /**
     * A single optional target kept apart from the secondaryTargets array; null means unset, and
     * toString prints it only when present.
     */
    protected UUID secondaryTargetNotRequiredForMigration;

    public CustomGroupInfo[] getGroups() {
        return groups;
    }

    public void setGroups(CustomGroupInfo[] groups) {
        this.groups = groups;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public ContainerMetricKeyValueMap[] getContainerMetricKeyValueMap() {
        return containerMetricKeyValueMap;
    }

    public void setContainerMetricKeyValueMap(
            ContainerMetricKeyValueMap[] containerMetricKeyValueMap) {
        this.containerMetricKeyValueMap = containerMetricKeyValueMap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ResourceKindKey getResKindKey() {
        return resKindKey;
    }

    public void setResKindKey(ResourceKindKey resKindKey) {
        this.resKindKey = resKindKey;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public TaggingInfoObject getTaggingInfoObject() {
        return taggingInfoObject;
    }

    public void setTaggingInfoObject(TaggingInfoObject taggingInfoObject) {
        this.taggingInfoObject = taggingInfoObject;
    }

    /**
     * @return the defaultTargets
     */
    public UUID[] getDefaultTargets() {
        return defaultTargets;
    }

    /**
     * @param defaultTargets the defaultTargets to set
     */
    public void setDefaultTargets(UUID[] defaultTargets) {
        this.defaultTargets = defaultTargets;
    }

    /**
     * @return the secondaryTargets
     */
    public UUID[] getSecondaryTargets() {
        return secondaryTargets;
    }

    /**
     * @param secondaryTargets the secondaryTargets to set
     */
    public void setSecondaryTargets(UUID[] secondaryTargets) {
        this.secondaryTargets = secondaryTargets;
    }

    /*
     * This is different from secondaryTargets.
     */
    public UUID getSecondaryTargetNotRequiredForMigration() {
        return secondaryTargetNotRequiredForMigration;
    }

    public void setSecondaryTargetNotRequiredForMigration(UUID secondaryTargetNotRequiredForMigration) {
        this.secondaryTargetNotRequiredForMigration = secondaryTargetNotRequiredForMigration;
    }

    public boolean isConsolidateCandidate() {
        return isConsolidateCandidate;
    }

    public void setConsolidateCandidate(boolean isConsolidateCandidate) {
        this.isConsolidateCandidate = isConsolidateCandidate;
    }

    public boolean isLocalSecondaryProvider() {
        return isLocalSecondaryProvider;
    }

    public void setLocalSecondaryProvider(boolean isLocalSecondaryProvider) {
        this.isLocalSecondaryProvider = isLocalSecondaryProvider;
    }

    public boolean hasLocalSecondaryProvider() {
        return hasLocalSecondaryProvider;
    }

    public void setHasLocalSecondaryProvider(boolean hasLocalSecondaryProvider) {
        this.hasLocalSecondaryProvider = hasLocalSecondaryProvider;
    }

    public boolean isPhantom() {
        return isPhantom;
    }

    public void setPhantom(boolean isPhantom) {
        this.isPhantom = isPhantom;
    }

    public boolean isHAEnabled() {
        return this.isHAEnabled;
    }

    public void setHAEnabled(boolean isHAEnabled) {
        this.isHAEnabled = isHAEnabled;
    }

    public boolean isHASlotEnabled() {
        return this.isHASlotEnabled;
    }

    public void setHASlotEnabled(boolean isHASlotEnabled) {
        this.isHASlotEnabled = isHASlotEnabled;
    }

    /**
     * Scans containers in order, skipping any whose key differs or whose entry array is null, and
     * returns the first entry whose leaf key matches. If two containers share a key, the second is
     * searched only when the first has no match. Returns null when nothing matches, so callers
     * must handle a missing metric. For example, ("badge", "workload") reads the entry behind
     * WORKLOAD_BADGE.
     */
    public Double getMetricValue(String resContainerKey, String leafMetricKey) {
        for(ContainerMetricKeyValueMap containerMap : containerMetricKeyValueMap) {
            if (containerMap.getResContainerKey().equals(resContainerKey)) {
                MetricKeyValueMap[] metricKeyValueMap = containerMap.getMetricKeyValueMap();
                if (metricKeyValueMap != null) {
                    for (MetricKeyValueMap metricKeyValue : metricKeyValueMap) {
                        if (metricKeyValue.getLeafMetricKey().equals(leafMetricKey)) {
                            return metricKeyValue.getMetricValue();
                        }
                    }
                }
            }
        }
        // TODO : Throw exception?
        return null;
    }

    /**
     * Same search as getMetricValue, but it returns the matching entry's string value, so one
     * entry can carry a numeric and a string value side by side. Returns null when no entry
     * matches.
     */
    public String getMetricStringValue(String resContainerKey, String leafMetricKey) {
        for(ContainerMetricKeyValueMap containerMap : containerMetricKeyValueMap) {
            if (containerMap.getResContainerKey().equals(resContainerKey)) {
                MetricKeyValueMap[] metricKeyValueMap = containerMap.getMetricKeyValueMap();
                if (metricKeyValueMap != null) {
                    for (MetricKeyValueMap metricKeyValue : metricKeyValueMap) {
                        if (metricKeyValue.getLeafMetricKey().equals(leafMetricKey)) {
                            return metricKeyValue.getMetricStringValue();
                        }
                    }
                }
            }
        }
        // TODO : Throw exception?
        return null;
    }

    /**
     * Updates existing entries only and never adds a container or leaf, so writing a metric that
     * was not loaded has no effect and raises no error. Unlike the getters, it does not stop at
     * the first match, so every matching entry in every container with this key receives the
     * value.
     */
    public void setMetricValue(String resContainerKey, String leafMetricKey, Double value) {
        for(ContainerMetricKeyValueMap containerMap : containerMetricKeyValueMap) {
            if (containerMap.getResContainerKey().equals(resContainerKey)) {
                MetricKeyValueMap[] metricKeyValueMap = containerMap.getMetricKeyValueMap();
                if (metricKeyValueMap != null) {
                    for (MetricKeyValueMap metricKeyValue : metricKeyValueMap) {
                        if (metricKeyValue.getLeafMetricKey().equals(leafMetricKey)) {
                            metricKeyValue.setMetricValue(value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits at the last |, so badge|workload gives container badge and leaf workload, and a|b|c
     * gives container a|b and leaf c. A key without | makes lastIndexOf return -1, and
     * substring(0, -1) then throws StringIndexOutOfBoundsException.
     */
    public void setMetricValue(String fullMetricKey, Double value) {
        int index = fullMetricKey.lastIndexOf("|");
        String resContainerKey = fullMetricKey.substring(0, index);
        String leafMetricKey = fullMetricKey.substring(index + 1);
        setMetricValue(resContainerKey, leafMetricKey, value);
    }

    // Get badge value from badgeObject
    public Double getBadgeValue(Badge badge) {
        // The badge's name is used as the leaf key under the badge container, so it has to equal
        // the stored leaf, such as workload or capacityRemaining.
        return getMetricValue(BADGE_GROUP, badge.getName());
    }

    public Double getActualCapacity(String resContainerKey) {
        return getMetricValue(resContainerKey, LeafMetricKey.ACTUAL_CAPACITY.getKey());
    }

    /**
     * Long-term demand reads base.demand, not the short-term demand leaf that getRawDemand reads.
     */
    public Double getDemand(String resContainerKey) {
        return getMetricValue(resContainerKey, LeafMetricKey.BASE_DEMAND.getKey());
    }

    public Double getEffectiveDemand(String resContainerKey) {
        return getMetricValue(resContainerKey, LeafMetricKey.EFFECTIVE_DEMAND.getKey());
    }

    public Double getEffectiveDemandPercent(String resContainerKey) {
        return getMetricValue(resContainerKey, LeafMetricKey.EFFECTIVE_DEMAND_PERCENT.getKey());
    }

    public Double getEffectiveCapacity(String resContainerKey) {
        return getMetricValue(resContainerKey, LeafMetricKey.EFFECTIVE_CAPACITY.getKey());
    }

    //
    // Long Term Keys
    //
    public Double getAvailCapacity(String resContainerKey) {
        // Reads capacityRemainingValue. The similar capacityRemaining leaf is the badge key behind
        // CR_BADGE and is not what this returns.
        return getMetricValue(resContainerKey, LeafMetricKey.CAPACITY_REMAINING_VALUE.getKey());
    }

    /**
     * Like the other setters here, this goes through setMetricValue, so it only changes an entry
     * that already exists.
     */
    public void setDemand(String resContainerKey, Double value) {
        setMetricValue(resContainerKey, LeafMetricKey.BASE_DEMAND.getKey(), value);
    }

    public void setEffectiveDemand(String resContainerKey, Double value) {
        setMetricValue(resContainerKey, LeafMetricKey.EFFECTIVE_DEMAND.getKey(), value);
    }

    public void setAvailCapacity(String resContainerKey, Double value) {
        setMetricValue(resContainerKey, LeafMetricKey.CAPACITY_REMAINING_VALUE.getKey(), value);
    }

    //
    // Short Term Scope Keys
    //

    public void setWorkload(String resContainerKey, Double value) {
        setMetricValue(resContainerKey, LeafMetricKey.WORKLOAD.getKey(), value);
    }

    public void setHACapacity(String resContainerKey, Double value) {
        setMetricValue(resContainerKey, LeafMetricKey.HA_CAPACITY.getKey(), value);
    }

    /**
     * Writes the short-term demand leaf, the same entry that getRawDemand and getFiveMinDemand
     * read.
     */
    public void setRawDemand(String resContainerKey, Double value) {
        setMetricValue(resContainerKey, LeafMetricKey.DEMAND.getKey(), value);
    }

    public Double getWorkload(String resContainerKey) {
        return getMetricValue(resContainerKey, LeafMetricKey.WORKLOAD.getKey());
    }

    public Double getHACapacity(String resContainerKey) {
        return getMetricValue(resContainerKey, LeafMetricKey.HA_CAPACITY.getKey());
    }

    public Double getRawDemand(String resContainerKey) {
        return getMetricValue(resContainerKey, LeafMetricKey.DEMAND.getKey());
    }

    //
    // Short Term Calculated Keys
    //
    public Double getOverhead(String resContainerKey) {
        return getMetricValue(resContainerKey, LeafMetricKey.OVERHEAD.getKey());
    }

    public Double getDemandAdjustmentPerReservedCapacity(String resContainerKey) {
        return getMetricValue(resContainerKey, LeafMetricKey.DEMAND_ADJUSTMENT_PER_RESERVED_CAPACITY.getKey());
    }

    public Double getDemandAdjustmentPerForecast(String resContainerKey) {
        return getMetricValue(resContainerKey, LeafMetricKey.DEMAND_ADJUSTMENT_PER_FORECAST.getKey());
    }

    /*
     * Short Term Keys
     */
    public Double getFiveMinCapacity(String resContainerKey) {
        // Short-term capacity is the leaf named capacity, the RAW_CAPACITY key.
        return getMetricValue(resContainerKey, LeafMetricKey.RAW_CAPACITY.getKey());
    }

    public Double getFiveMinDemand(String resContainerKey) {
        Double powerOn = getMetricValue(SYSTEM_GROUP, POWER_ON);
        // The null check must come first because comparing a Double with 0 unboxes it. A missing
        // power metric falls through to raw demand, and a stored 0.0 counts as powered off.
        if (powerOn != null && powerOn == 0) {
            return 0D;
        }
        // A powered-off object has no demand; otherwise use the raw 5 min demand
        return getRawDemand(resContainerKey);
    }

    /*
     * Short Term Calculated Keys
     */
    public Double getFiveMinAvailCapacity(String resContainerKey) {
        // Capacity comes from getCapacity in short-term mode, so HA capacity is used when HA is
        // enabled and the metric exists. Demand is already zero for a powered-off object.
        Double capacity = getCapacity(resContainerKey, true);
        Double demand = getFiveMinDemand(resContainerKey);
        Double overhead = getOverhead(resContainerKey);
        Double availCapacity = null;
        // Capacity and demand are both required, while overhead is optional. Capacity 100, demand
        // 60 and no overhead give 40. Capacity 100, demand 70 and overhead 40 give -10, which
        // Math.max raises to 0. If either required value is missing, the method returns null.
        if (capacity != null && demand != null) {
            availCapacity = capacity - demand;
            if (overhead != null) {
                availCapacity = availCapacity - overhead;
            }
            return Math.max(availCapacity, 0);
        }
        return null;
    }

    //
    // Generic Getters: Just pass in short term (true) or not...
    //

    public Double getDemand(String resContainerKey, boolean isShortTerm) {
        // Short-term demand goes through getFiveMinDemand, so it is 0 when sys|poweredOn is 0;
        // long-term demand reads base.demand.
        if(isShortTerm) {
            return getFiveMinDemand(resContainerKey);
        } else {
            return getDemand(resContainerKey);
        }
    }

    /**
     * HA capacity wins only when HA is enabled, the scope is short term and the metric exists.
     * Otherwise short term falls back to the capacity leaf, and long term reads actual.capacity.
     */
    public Double getCapacity(String resContainerKey, boolean isShortTerm) {
        //short term
        if (isHAEnabled && isShortTerm) {
            // HA Capacity is only used for short term scope.
            Double capacity = getHACapacity(resContainerKey);
            if(capacity != null) {
                return capacity;
            }
        }
        if(isShortTerm) {
            return getFiveMinCapacity(resContainerKey);
        } else {
            return getActualCapacity(resContainerKey);
        }
    }

    /**
     * In short term this returns the same value as getDemand(key, true). Only long term differs,
     * reading object.demand instead of base.demand.
     */
    public Double getEffectiveDemand(String resContainerKey, boolean isShortTerm) {
        if(isShortTerm) {
            return getFiveMinDemand(resContainerKey);
        } else {
            return getEffectiveDemand(resContainerKey);
        }
    }

    /**
     * Short term returns the capacity leaf directly and, unlike getCapacity, never substitutes HA
     * capacity; long term reads object.capacity.
     */
    public Double getEffectiveCapacity(String resContainerKey, boolean isShortTerm) {
        if(isShortTerm) {
            return getFiveMinCapacity(resContainerKey);
        } else {
            return getEffectiveCapacity(resContainerKey);
        }
    }

    /**
     * Short term answers with the workload leaf, and long term with object.demand.percent.
     */
    public Double getEffectiveDemandPercent(String resContainerKey, boolean isShortTerm) {
        if(isShortTerm) {
            return getWorkload(resContainerKey);
        } else {
            return getEffectiveDemandPercent(resContainerKey);
        }
    }

    /**
     * Short term computes capacity minus demand minus overhead, floored at 0; long term returns
     * the stored capacityRemainingValue unchanged.
     */
    public Double getAvailCapacity(String resContainerKey, boolean isShortTerm) {
        if(isShortTerm) {
            return getFiveMinAvailCapacity(resContainerKey);
        } else {
            return getAvailCapacity(resContainerKey);
        }
    }

    // Equality is based on uuid only
    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        // The exact runtime class must match, so an instance of a subclass never equals a plain
        // PlacementObject with the same uuid, and the check stays symmetric.
        if((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        PlacementObject placementObject = (PlacementObject)obj;
        // this.uuid must be set before equals is called, or this line throws NullPointerException;
        // a null uuid on the other object just yields false.
        return uuid.equals(placementObject.getUuid());
    }

    // Overridden together with equals() to keep Collection operations consistent
    @Override
    public int hashCode() {
        // Also needs a non-null uuid. Objects with equal uuids hash alike whatever their metrics,
        // so changing the uuid while the object is in a hash set or used as a map key makes it
        // unreachable there.
        return uuid.hashCode();
    }

    @Override
    public PlacementObject clone() {
        // Builds a new PlacementObject through the setters rather than Object.clone, so the copy's
        // runtime class is always PlacementObject and no Cloneable support is needed.
        PlacementObject clone = new PlacementObject();
        // Name, resource kind key, uuid, secondaryTargetNotRequiredForMigration and the tagging
        // info object are passed as references, not copied.
        clone.setName(this.name);
        clone.setResKindKey(this.getResKindKey());
        clone.setUuid(this.uuid);

        clone.setConsolidateCandidate(this.isConsolidateCandidate);
        clone.setLocalSecondaryProvider(this.isLocalSecondaryProvider);
        clone.setHasLocalSecondaryProvider(this.hasLocalSecondaryProvider);
        clone.setPhantom(this.isPhantom);
        clone.setHAEnabled(this.isHAEnabled);
        clone.setHASlotEnabled(this.isHASlotEnabled);
        clone.setSecondaryTargetNotRequiredForMigration(this.secondaryTargetNotRequiredForMigration);
        clone.setTaggingInfoObject(this.taggingInfoObject);

        // Container and entry objects are rebuilt, so setMetricValue on the clone leaves the
        // source's values untouched. A container whose entry array is null gets no array set on
        // its copy.
        List<ContainerMetricKeyValueMap> containerMetricKeyValueMapList = new ArrayList<ContainerMetricKeyValueMap>();
        for(ContainerMetricKeyValueMap containerMetricKeyValue : containerMetricKeyValueMap) {
            ContainerMetricKeyValueMap containerMetricKeyValueClone = new ContainerMetricKeyValueMap();
            containerMetricKeyValueClone.setResContainerKey(containerMetricKeyValue.getResContainerKey());
            MetricKeyValueMap[] metricKeyValueMap = containerMetricKeyValue.getMetricKeyValueMap();
            if (metricKeyValueMap != null) {
                List<MetricKeyValueMap> metricKeyValueMapList = new ArrayList<MetricKeyValueMap>();
                for(MetricKeyValueMap metricKeyValue : metricKeyValueMap) {
                    MetricKeyValueMap metricKeyValueClone
                        = new MetricKeyValueMap(metricKeyValue.getLeafMetricKey(), metricKeyValue.getMetricValue());
                    // The constructor takes only the leaf key and the numeric value, so the string
                    // value is copied separately.
                    metricKeyValueClone.setMetricStringValue(metricKeyValue.getMetricStringValue());
                    metricKeyValueMapList.add(metricKeyValueClone);
                }
                containerMetricKeyValueClone.setMetricKeyValueMap(
                    metricKeyValueMapList.toArray(new MetricKeyValueMap[0]));
            }
            containerMetricKeyValueMapList.add(containerMetricKeyValueClone);
        }
        clone.setContainerMetricKeyValueMap(
            containerMetricKeyValueMapList.toArray(new ContainerMetricKeyValueMap[0]));

        // Copies into a new array. The UUIDs themselves are shared, but replacing an element in
        // one object's array does not affect the other.
        List<UUID> secondaryTargetList = new ArrayList<UUID>();
        for (UUID secondaryTarget : secondaryTargets) {
            secondaryTargetList.add(secondaryTarget);
        }
        clone.setSecondaryTargets(secondaryTargetList.toArray(new UUID[0]));

        List<UUID> defaultTargetList = new ArrayList<UUID>();
        for (UUID defaultTarget : defaultTargets) {
            defaultTargetList.add(defaultTarget);
        }
        clone.setDefaultTargets(defaultTargetList.toArray(new UUID[0]));

        clone.setGroupKey(this.groupKey);
        // Perform a deep clone of group info objects
        if(groups.length>0) {
            // When groups is empty, the copy keeps its own default empty array; otherwise each
            // element's clone() result fills a new array of the same length.
            CustomGroupInfo[] clonedGroups = new CustomGroupInfo[groups.length];
            for(int i=0;i<groups.length;i++) {
                clonedGroups[i] = groups[i].clone();
            }
            clone.setGroups(clonedGroups);
        }

        return clone;
    }

    /**
     * Returns the name of the first group whose resource kind equals resKind, and otherwise
     * returns the groupName argument unchanged as a default. With groups null or empty, it returns
     * that default at once. For example, with one group of kind A named G1, asking for A returns
     * G1, and asking for B returns the argument.
     */
    public String getGroupNameByResKind(String resKind, String groupName) {
       CustomGroupInfo[] newGroups = this.groups;
       if(newGroups==null || newGroups.length==0) {
           return groupName;
       }
       for(CustomGroupInfo group : newGroups) {
           if(group.getResourceKind().equals(resKind)) {
               groupName = group.getName();
               return groupName;
           }
       }
       return groupName;
    }

    /**
     * True only for badge, sys and summary. The constant is the receiver of equals, so a null key
     * returns false instead of throwing.
     */
    public static boolean isNotResourceContainerKey(String containerKey) {
        return BADGE_GROUP.equals(containerKey) || SYSTEM_GROUP.equals(containerKey) || SUMMARY_GROUP.equals(containerKey);
    }

    @Override
    public String toString() {
        // Each field starts on a new line. Name, kind, uuid, the consolidate flag, the group list,
        // the group key and the container list are always printed. The other flags appear only
        // when true, and the target lists and optional fields only when non-empty or non-null.
        // Each target UUID is followed by a comma, so two targets print as a,b,.
        StringBuffer sb = new StringBuffer();
        sb.append("\nName = ").append(this.name);
        sb.append("\nResource kind key = ").append(this.resKindKey);
        sb.append("\nUuid =  ").append(this.uuid);
        sb.append("\nConsolidate candidate = ").append(this.isConsolidateCandidate);
        if(isLocalSecondaryProvider) {
            sb.append("\nLocal Secondary Provider = ").append(this.isLocalSecondaryProvider);
        }
        if(hasLocalSecondaryProvider) {
            sb.append("\nHas Local Secondary Provider = ").append(this.hasLocalSecondaryProvider);
        }
        sb.append("\nGroup info");
        for(int i=0;i<groups.length;i++) {
            sb.append("\nGroup "+i);
            sb.append(groups[i]);
        }
        sb.append("\nGroup key = ").append(groupKey);
        if(isHAEnabled) {
            sb.append("\nHA Enabled = true");
        }
        if(isHASlotEnabled) {
            sb.append("\nHA Slot Enabled = true");
        }
        sb.append("\nContainer metric value map:");
        for(ContainerMetricKeyValueMap containerMetricKeyValue : containerMetricKeyValueMap) {
            sb.append(containerMetricKeyValue);
        }
        if (defaultTargets.length > 0) {
            sb.append("\nAssociated default targets: ");
            for(UUID defaultTarget : defaultTargets) {
                sb.append(defaultTarget).append(",");
            }
        }
        if (secondaryTargets.length > 0) {
            sb.append("\nAssociated secondary targets: ");
            for(UUID secTarget : secondaryTargets) {
                sb.append(secTarget).append(",");
            }
        }
        if(this.secondaryTargetNotRequiredForMigration != null) {
            sb.append("\nSecondary target not required for migration = ").append(this.secondaryTargetNotRequiredForMigration);
        }
        if(taggingInfoObject!=null) {
            sb.append("\nTag = ").append(taggingInfoObject);
        }
        return sb.toString();
    }

}
