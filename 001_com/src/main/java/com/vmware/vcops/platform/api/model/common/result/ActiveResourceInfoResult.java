/*
 * Gathers statistics about active resources: a count per resource kind, a count per badge state,
 * the set of distinct resource IDs, and a capped, sorted set of resources ranked by alert count.
 * The counting constructor creates the empty collections and sets the cap and sort direction, the
 * increment and add methods fill them, and merge folds another instance's statistics into this
 * one. The three error constructors leave every collection null, so only merge, which adopts the
 * other side's collections when its own are null, works on such a result; the increment and add
 * methods would throw.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.alerts.badges.BadgeThresholdSettings.BadgeState;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class ActiveResourceInfoResult extends PlatformResult {

    private static final long serialVersionUID = -25580113799500189L;

    // Map's content:
    // key: resourceKindKey,
    // value: Counter --> resource count
    private Map<ResourceKindKey, Counter> mapKindKey2ResCount;

    // Map's content:
    // key: BadgeState,
    // value: Counter  --> resource count
    private Map<BadgeState, Counter> mapBadgeState2Count;

    // Set of the resourceIds
    private Set<UUID> resourceIds;

    /**
     * Ordered by ResourceAlertCountComparator and trimmed by addResourceAlertCount to at most
     * maxTopNResCount entries, always dropping the last one in that order.
     */
    private TreeSet<ResourceAlertCount> topNResByAlertCount;

    /**
     * Stays 0 on error results; merge keeps the larger of the two limits.
     */
    private int maxTopNResCount;


    public ActiveResourceInfoResult(final PlatformError error, final PlatformTracer tracer) {
        super(error, tracer);
    }

    public ActiveResourceInfoResult(final String errorMsg, final PlatformTracer tracer) {
        super(errorMsg, tracer);
    }

    public ActiveResourceInfoResult(final LocalizedMsg errorMsg, final PlatformTracer tracer) {
        super(errorMsg, tracer);
    }


    /**
     * With topNSortAcceding false the order is descending, so the highest alert counts are kept: a
     * cap of 2 and counts 5, 9 and 3 leave 9 and 5; with true the lowest counts are kept instead.
     */
    public ActiveResourceInfoResult(int maxTopNResCount, boolean topNSortAcceding) {

        this.maxTopNResCount = maxTopNResCount;

        this.mapKindKey2ResCount = new HashMap<>();
        this.mapBadgeState2Count = new HashMap<>();

        this.resourceIds = new HashSet<>();
        this.topNResByAlertCount =
                new TreeSet<ActiveResourceInfoResult.ResourceAlertCount>(
                        new ResourceAlertCountComparator(topNSortAcceding));

    }


    public Map<ResourceKindKey, Counter> getMapKindKey2ResCount() {
        return mapKindKey2ResCount;
    }

    public Map<BadgeState, Counter> getMapBadgeState2Count() {
        return mapBadgeState2Count;
    }

    public Set<UUID> getResourceIds() {
        return resourceIds;
    }

    public TreeSet<ResourceAlertCount> getTopNResByAlertCount() {
        return topNResByAlertCount;
    }


    @Override
    public void merge(PlatformResult obj) {

        if (obj instanceof ActiveResourceInfoResult) {
            ActiveResourceInfoResult src = (ActiveResourceInfoResult)obj;
            // max Number
            maxTopNResCount = Math.max(this.maxTopNResCount, src.maxTopNResCount);

            // merge mapKindKey2Count
            if (mapKindKey2ResCount == null) {
                // The source map is adopted by reference, so later increments through either
                // result change the same map.
                mapKindKey2ResCount = src.mapKindKey2ResCount;
            } else if (src.mapKindKey2ResCount != null) {
                for (Map.Entry<ResourceKindKey, Counter> entry : src.mapKindKey2ResCount.entrySet()) {
                    Counter newCounter = entry.getValue();
                    // The source's Counter replaces this result's one and then receives the old
                    // count: 3 here and 4 in the source give a stored counter of 7, and because
                    // that object is shared the source's own map also shows 7.
                    Counter oldVal = mapKindKey2ResCount.put(entry.getKey(), entry.getValue());
                    if (oldVal != null) {
                        newCounter.addCount(oldVal.getCount());
                    }
                }
            }

            // merge mapBadgeState2Count
            if (mapBadgeState2Count == null) {
                mapBadgeState2Count = src.mapBadgeState2Count;
            } else if (src.mapBadgeState2Count != null) {
                for (Map.Entry<BadgeState, Counter> entry : src.mapBadgeState2Count.entrySet()) {
                    Counter newCounter = entry.getValue();
                    Counter oldVal = mapBadgeState2Count.put(entry.getKey(), entry.getValue());
                    if (oldVal != null) {
                        newCounter.addCount(oldVal.getCount());
                    }
                }

            }

            // merge resource ids
            if (resourceIds == null) {
                resourceIds = src.resourceIds;
            } else if (src.resourceIds != null) {
                // A set union, so a resource reported by both results is counted once.
                resourceIds.addAll(src.resourceIds);
            }

            // merge  top N
            if (topNResByAlertCount == null) {
                topNResByAlertCount = src.topNResByAlertCount;
            } else if (src.topNResByAlertCount != null) {
                // Each source entry goes through addResourceAlertCount so the merged limit is
                // applied and this set's comparator decides which entries survive.
                for (ResourceAlertCount rac : src.topNResByAlertCount) {
                    addResourceAlertCount(rac);
                }
            }

            // merge super fields
            super.merge(src);
        }

    }

    /**
     * Requires the counting constructor; on an error result the map is null and this throws
     * NullPointerException.
     */
    public void incrementResourceCountByKind(ResourceKindKey resourceKindKey) {
        Counter counter = mapKindKey2ResCount.get(resourceKindKey);
        if (counter != null) {
            // Counter is mutable, so an existing count is increased in place without putting it
            // back into the map.
            counter.addCount(1);
        } else {
            mapKindKey2ResCount.put(resourceKindKey, new Counter(1));
        }
    }

    public void incrementResourceCountByBadgeState(BadgeState badgeState) {
        Counter counter = mapBadgeState2Count.get(badgeState);
        if (counter != null) {
            counter.addCount(1);
        } else {
            mapBadgeState2Count.put(badgeState, new Counter(1));
        }
    }

    /**
     * The set stores each ID once, however often it is added.
     */
    public void addResourceId(UUID resUUID) {
        resourceIds.add(resUUID);
    }

    /**
     * Adds first and trims afterwards: with a cap of 3 and 3 entries, a fourth is inserted in
     * order and the last one is removed, which may be the new entry itself. An entry equal to one
     * already present (same count and ID) is not added, and with a cap of 0 every entry is removed
     * right away.
     */
    public void addResourceAlertCount(ResourceAlertCount resourceAlertCount) {
        topNResByAlertCount.add(resourceAlertCount);
        if (topNResByAlertCount.size() > maxTopNResCount) {
            topNResByAlertCount.pollLast();
        }
    }


    private static class ResourceAlertCountComparator implements Serializable, Comparator<ResourceAlertCount> {

        private static final long serialVersionUID = 4009349671539082215L;

        /**
         * True keeps ResourceAlertCount's natural order; false reverses it by swapping the
         * arguments.
         */
        final boolean acceding;

        private ResourceAlertCountComparator(boolean acceding) {
            this.acceding = acceding;
        }

        @Override
        public int compare(ResourceAlertCount o1, ResourceAlertCount o2) {
            return acceding ? o1.compareTo(o2) : o2.compareTo(o1);
        }
    }

    public static class ResourceAlertCount implements Serializable, Comparable<ResourceAlertCount> {

        private static final long serialVersionUID = -3330523626178134889L;

        public final UUID resUUID;

        public final int alertCount;

        public ResourceAlertCount(UUID resUUID, int alertCount) {
            this.resUUID = resUUID;
            this.alertCount = alertCount;
        }

        @Override
        public int compareTo(ResourceAlertCount o) {
            // Orders by alert count and breaks ties by UUID, so different resources with the same
            // count are all kept, while the same UUID with two different counts gives two separate
            // entries; using < and == avoids the overflow that subtracting counts could cause.
            return alertCount < o.alertCount ? -1 : (alertCount == o.alertCount ? resUUID.compareTo(o.resUUID) : 1);
        }
    }

    /**
     * A mutable int holder, so a count can be raised in place while it sits in a map; merge shares
     * these objects between results, and addCount wraps silently past Integer.MAX_VALUE.
     */
    public static final class Counter implements Serializable {

        private static final long serialVersionUID = 8951376627415471384L;

        private int count;

        public Counter(int initValue) {
            this.count = initValue;
        }

        public void addCount(int count) {
            this.count += count;
        }

        public int getCount() {
            return count;
        }
    }
}
