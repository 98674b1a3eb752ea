/*
 * Tracks how much collection work is assigned to one collector: a sorted set of adapter-instance
 * weight entries plus a running total of their resourcesCount, which addElement, removeElement and
 * pollAll keep in step with the set. Ordering, equality and hashing all start from that total, so
 * instances sort from least to most loaded. Ties are broken by the entries and then by collector
 * id. Because the total changes as entries are added or removed, an instance's place in a sorted
 * collection or its hash bucket goes stale once it is changed.
 */
package com.vmware.vcops.platform.api.model.common;

import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeSet;

public class CollectorLoadingInfo implements Comparable<CollectorLoadingInfo>, Serializable {


    private static final long serialVersionUID = 6421816071736538749L;

    public final CollectorNameId collectorInfo;
    public final boolean isReadyForCollection;
    public final boolean isDown;
    public TreeSet<AdapterInstanceWeightInfo> elements;
    public int allResourcesCount;
    public String host;

    /**
     * Rejects a null collectorInfo with IllegalArgumentException; starts with an empty set and a
     * zero total, and leaves host null.
     */
    public CollectorLoadingInfo(CollectorNameId collectorInfo, boolean isReadyForCollection, boolean isDown) {
        if (collectorInfo != null) {
            this.collectorInfo = collectorInfo;
            this.isReadyForCollection = isReadyForCollection;
            this.isDown = isDown;
            this.elements = new TreeSet<AdapterInstanceWeightInfo>();
            this.allResourcesCount = 0;
        } else {
            throw new IllegalArgumentException("collectorInfo cannot be null");
        }
    }

    public CollectorLoadingInfo(CollectorNameId collectorInfo, boolean isReadyForCollection, boolean isDown, String host) {
        this(collectorInfo, isReadyForCollection, isDown);
        this.host = host;
    }

    /**
     * Shorthand for a collector that is ready for collection and not down.
     */
    public CollectorLoadingInfo(CollectorNameId collectorInfo) {
        this(collectorInfo, true, false);
    }
   

    public CollectorLoadingInfo addElement(AdapterInstanceWeightInfo element) {
        this.elements.add(element);
        // Keeps allResourcesCount in step with the entries by adding this entry's resourcesCount.
        this.allResourcesCount += element.resourcesCount;
        return this;
    }

    public CollectorLoadingInfo removeElement(AdapterInstanceWeightInfo element) {
        // Subtracts only when the set actually held the entry, so removing an absent entry leaves
        // the total unchanged.
        if (this.elements.remove(element)) {
            this.allResourcesCount -= element.resourcesCount;
        }
        return this;
    }
    
    public TreeSet<AdapterInstanceWeightInfo> pollAll() {
        // Hands the current set itself to the caller and installs a fresh empty one, so later adds
        // do not touch the returned set; the total resets to 0 with it.
        TreeSet<AdapterInstanceWeightInfo> result = this.elements;
        this.elements = new TreeSet<AdapterInstanceWeightInfo>();
        this.allResourcesCount = 0;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CollectorLoadingInfo)) {
            return false;
        }

        // Equality is defined by compareTo, so two instances are equal only when their totals,
        // their entries in order and their collector ids all match.
        return this.compareTo((CollectorLoadingInfo) obj) == 0;
    }

    @Override
    public int hashCode() {
        // Equal instances have equal totals, which keeps this consistent with equals.
        return this.allResourcesCount;
    }

    @Override
    public int compareTo(CollectorLoadingInfo oth) {
        // For example, totals 10 and 12 give a negative result and no entries are compared.
        int compareResult = Integer.compare(this.allResourcesCount, oth.allResourcesCount);

        if (compareResult == 0) {
            Iterator<AdapterInstanceWeightInfo> thisIterator = this.elements.iterator();
            Iterator<AdapterInstanceWeightInfo> othIterator = oth.elements.iterator();

            // On equal totals both sets are walked in sorted order in step, stopping at the first
            // pair of entries that differ.
            while (compareResult == 0 && thisIterator.hasNext()) {
                compareResult = thisIterator.next().compareTo(othIterator.next());
            }

            if (compareResult == 0) {
                // Falls back to the collector id, the only key CollectorNameId compares on.
                compareResult = this.collectorInfo.compareTo(oth.collectorInfo);
            }
        }

        return compareResult;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("\n").append(this.collectorInfo);
        // Up or down is taken from isReadyForCollection only; isDown is not printed.
        result.append("\nstate is ").append(this.isReadyForCollection ? "up" : "down");
        result.append("\nall res count = ").append(this.allResourcesCount).append(":\n");

        boolean newLine = false;

        for (AdapterInstanceWeightInfo element : this.elements) {
            // Puts a line break between entries but not after the last one.
            if (newLine) {
                result.append("\n");
            } else {
                newLine = true;
            }

            result.append(element.toString());
        }

        return result.toString();
    }

}
