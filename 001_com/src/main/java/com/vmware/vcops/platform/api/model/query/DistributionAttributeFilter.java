/*
 * Adds a bucket count to the shared attribute filter for queries that return attribute
 * distributions, and passes all other settings to AttributeFilterBase. The count starts at 10
 * unless a constructor or setBucketCount supplies another, and it takes part in toString, equals
 * and hashCode.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.List;

/**
 * This class represents the filter structure for attribute distributions.
 */
public abstract class DistributionAttributeFilter extends AttributeFilterBase {

    public final int DEFAULT_BUCKET_COUNT = 10;
    int bucketCount = DEFAULT_BUCKET_COUNT;

    protected DistributionAttributeFilter(ResourceKindKey resourceKind,
            String attributeIdentifier, String name, long startTime,
            long endTime) {
        super(resourceKind, attributeIdentifier, name, startTime, endTime);
    }

    /**
     * Default constructor
     */
    protected DistributionAttributeFilter() {
        super();
    }

    /**
     * Keeps the caller's list itself rather than copying it.
     */
    protected DistributionAttributeFilter(List<ResourceKindKey> resourceKinds,
            String attributeIdentifier, String name, long startTime,
            long endTime) {
        super(resourceKinds, attributeIdentifier, name, startTime, endTime);
    }

    protected DistributionAttributeFilter(ResourceKindKey resourceKind,
            String attributeIdentifier, String name, long startTime,
            long endTime, int bucketCount) {
        super(resourceKind, attributeIdentifier, name, startTime, endTime);
        this.bucketCount = bucketCount;
    }

    protected DistributionAttributeFilter(List<ResourceKindKey> resourceKinds,
            String attributeIdentifier, String name, long startTime,
            long endTime, int bucketCount) {
        super(resourceKinds, attributeIdentifier, name, startTime, endTime);
        this.bucketCount = bucketCount;
    }

    /**
     * Appended to the base fields so that the toString inherited from AttributeFilterBase shows
     * the count.
     */
    protected String toStringFields() {
		return super.toStringFields() + ", bucketCount=" + bucketCount;
	}

    @Override
    public int hashCode() {
    	// Combines the base hash with the count, so filters that are equal under equals also hash
    	// the same.
    	return Objects.hashCode (super.hashCode(), bucketCount);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // The class check above makes the cast valid; super.equals repeats its own class check and
        // compares the base fields before the count is compared.
        DistributionAttributeFilter that = (DistributionAttributeFilter) obj;

        return super.equals(that)
                && Objects.equal(this.bucketCount, that.bucketCount);

    }

    public int getBucketCount() {
        return bucketCount;
    }

    /**
     * This will set the number of buckets among which should the data fall. We
     * will divide the data in these buckets and provide the
     * distribution/counts in terms of max/min per bucket of attribute data.
     *
     * @param bucketCount
     */
    public void setBucketCount(int bucketCount) {
        // No range check is done here; zero or negative values are stored as given.
        this.bucketCount = bucketCount;
    }

}
