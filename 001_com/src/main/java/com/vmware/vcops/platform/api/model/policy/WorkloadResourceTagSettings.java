/*
 * Holds a workload's resource tags in one list, with the prioritized tags first and the
 * non-prioritized ones after, and numberOfPrioritizedResourceTags marking where one part ends. The
 * two raw getters return read-only sublist views on each side of that split. The public getters
 * use those views only when prioritization is enabled; otherwise no tag counts as prioritized and
 * every tag comes back as non-prioritized. Equality, hashing and cloning are all built on the same
 * split.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.common.ResourceTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Describes all the information about prioritized resources in a workload. A resource considered as Prioritized when it
 * has any of the resource tags in the collection.
 */
public class WorkloadResourceTagSettings extends PolicyElementBase {
    private static final long serialVersionUID = 6185670843147904503L;
    private boolean isPrioritizationEnabled = false;
    /**
     * Index where the prioritized part of resourceTagCollection ends; both raw getters slice the
     * list at this index, so it must not exceed the list's size.
     */
    private int numberOfPrioritizedResourceTags = 0;
    /**
     * Prioritized tags keep their given order, and non-prioritized tags follow in the iteration
     * order of the set they came from.
     */
    private List<ResourceTag> resourceTagCollection;

    private WorkloadResourceTagSettings() {

    }

    public static String ANY_NAME_FOR_CATEGORY = "";

    public WorkloadResourceTagSettings(boolean isPrioritizationEnabled,
            List<ResourceTag> prioritizedResourceTagCollection, Set<ResourceTag> nonPrioritizedResourceTagCollection) {
        this.isPrioritizationEnabled = isPrioritizationEnabled;

        // A null collection counts as zero tags, so null and empty inputs give the same result.
        numberOfPrioritizedResourceTags = prioritizedResourceTagCollection == null ? 0 : prioritizedResourceTagCollection.size();
        int numberOfNonPrioritizedResourceTags = nonPrioritizedResourceTagCollection == null ? 0
                : nonPrioritizedResourceTagCollection.size();

        if (numberOfPrioritizedResourceTags == 0 && numberOfNonPrioritizedResourceTags == 0) {
            this.resourceTagCollection = Collections.emptyList();
        }

        // Example: prioritized [a, b] and non-prioritized {c} give the list [a, b, c] with a count
        // of 2, so the raw getters return [a, b] and [c].
        this.resourceTagCollection = new ArrayList<ResourceTag>(
                numberOfPrioritizedResourceTags + numberOfNonPrioritizedResourceTags);

        if (numberOfPrioritizedResourceTags != 0) {
            this.resourceTagCollection.addAll(prioritizedResourceTagCollection);
        }

        if (numberOfNonPrioritizedResourceTags != 0) {
            this.resourceTagCollection.addAll(nonPrioritizedResourceTagCollection);
        }
    }

    public WorkloadResourceTagSettings(WorkloadResourceTagSettings workloadResourceTagSettings) {
        super(workloadResourceTagSettings);
        this.isPrioritizationEnabled = workloadResourceTagSettings.isPrioritizationEnabled;
        this.numberOfPrioritizedResourceTags = workloadResourceTagSettings.numberOfPrioritizedResourceTags;
        // Each tag is cloned, so changing a tag in the copy leaves the source untouched, and the
        // copied count keeps the split at the same index.
        this.resourceTagCollection = deepCloneResourceTagList(workloadResourceTagSettings.resourceTagCollection);
    }

    /**
     * With prioritization off, this returns an empty list even when tags were stored as
     * prioritized.
     */
    public List<ResourceTag> getPrioritizedResourceTags() {
        if (!isPrioritizationEnabled()) {
            return Collections.emptyList();
        } else {
            return getRawPrioritizedResourceTags();
        }
    }

    /**
     * With prioritization off, every stored tag, the prioritized part included, is returned in one
     * set, so duplicates across the two parts collapse into one.
     */
    public Set<ResourceTag> getNonPrioritizedResourceTags() {
        if (!isPrioritizationEnabled()) {
            return Collections.unmodifiableSet(new HashSet<>(resourceTagCollection));
        } else {
            return new HashSet<ResourceTag>(getRawNonPrioritizedResourceTags());
        }
    }

    public boolean isPrioritizationEnabled() {
        return isPrioritizationEnabled;
    }

    public List<ResourceTag> getRawPrioritizedResourceTags() {
        // The view is backed by the internal list, and the unmodifiable wrapper blocks writes
        // through it.
        return Collections.unmodifiableList(resourceTagCollection.subList(0, numberOfPrioritizedResourceTags));
    }

    public List<ResourceTag> getRawNonPrioritizedResourceTags() {
        return Collections.unmodifiableList(
                resourceTagCollection.subList(numberOfPrioritizedResourceTags, resourceTagCollection.size()));
    }

    @Override
    public int hashCode() {
        int multiplierNonZeroOddNumber = 937;
        // The builder covers the flag, the split index and the ordered prioritized part; the loop
        // below adds a plain sum over all tags, counting null as 0, so the order of the tags does
        // not change that sum.
        int hashCode = new HashCodeBuilder(347, multiplierNonZeroOddNumber).append(isPrioritizationEnabled)
                .append(numberOfPrioritizedResourceTags).append(getRawPrioritizedResourceTags()).toHashCode();
        int tagCollectionHashCode = 1;
        for (ResourceTag resourceTag : resourceTagCollection) {
            tagCollectionHashCode += (resourceTag == null ? 0 : resourceTag.hashCode());
        }

        // Example: a builder value h and tag hashes 5 and 7 give h * 937 + 13, since the sum
        // starts at 1; this is int arithmetic, so it may wrap.
        hashCode = hashCode * multiplierNonZeroOddNumber + tagCollectionHashCode;
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof WorkloadResourceTagSettings)) {
            return false;
        }

        WorkloadResourceTagSettings workloadResourceTagSettings = (WorkloadResourceTagSettings)obj;
        if (this.isPrioritizationEnabled != workloadResourceTagSettings.isPrioritizationEnabled) {
            return false;
        }
        // When the total sizes match and the prioritized lists are equal, the non-prioritized
        // parts also have equal length; containsAll then compares those parts by membership,
        // ignoring order.
        if (this.resourceTagCollection.size() != workloadResourceTagSettings.resourceTagCollection.size()) {
            return false;
        }
        return getRawPrioritizedResourceTags().equals(workloadResourceTagSettings.getRawPrioritizedResourceTags())
                && getRawNonPrioritizedResourceTags()
                        .containsAll(workloadResourceTagSettings.getRawNonPrioritizedResourceTags());
    }

    @Override
    public WorkloadResourceTagSettings clone() {
        return new WorkloadResourceTagSettings(this);
    }

    /**
     * Builds a new list of the same size that holds clone() of each tag, in the same order.
     */
    private static List<ResourceTag> deepCloneResourceTagList(List<ResourceTag> l) {
        List<ResourceTag> cpy = new ArrayList<ResourceTag>(l.size());
        for (ResourceTag t : l) {
            cpy.add(t.clone());
        }
        return cpy;
    }
}
