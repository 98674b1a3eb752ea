/*
 * Describes a distribution filter whose buckets are fixed in advance, either as an explicit list
 * of BucketDefinition ranges or as an overall minimum and maximum. Constructors forward the
 * resource kind or kinds, attribute, name and time window to the parent, then set whichever of
 * min/max and bucket list they receive; unset doubles stay 0.0 and an unset list stays null.
 * addBucket creates the list on first use, and hasBucketDefinitions tells callers whether any
 * explicit bucket exists. Equality, hashing and toStringFields extend the parent's versions with
 * the min and max values.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * A distribution attribute filter that comes with defined bucket boundaries.
 */
public class StaticDistributionAttributeFilter extends DistributionAttributeFilter {
    private static final long serialVersionUID = -8041900763989351817L;

    /**
     * Provides information on boundaries of a bucket
     */
    public static class BucketDefinition implements Serializable {
        /**
         * Separate serial version for the nested bucket type, which is serialized as part of the
         * filter's list.
         */
        private static final long serialVersionUID = -219954375572535320L;
        /**
         * Bounds are stored exactly as given; nothing checks that startValue is below endValue.
         */
        double startValue;
        double endValue;
        String bucketColor;

        public BucketDefinition(double startValue, double endValue, String bucketColor) {
            this.startValue = startValue;
            this.endValue = endValue;
            this.bucketColor = bucketColor;
        }

        /**
         * Leaves bucketColor null.
         */
        public BucketDefinition(double startValue, double endValue) {
            this.startValue = startValue;
            this.endValue = endValue;
        }

        @Override
        public String toString() {
            // Shows only the two bounds; bucketColor is not part of the text.
            return "BucketDefinition [startValue=" + startValue + ", endValue=" + endValue + "]";
        }

        public double getStartValue() {
            return startValue;
        }

        public void setStartValue(double startValue) {
            this.startValue = startValue;
        }

        public double getEndValue() {
            return endValue;
        }

        public void setEndValue(double endValue) {
            this.endValue = endValue;
        }

        public String getBucketColor() {
            return bucketColor;
        }

        public void setBucketColor(String bucketColor) {
            this.bucketColor = bucketColor;
        }
    }

    /**
     * Stays 0.0 when a constructor without min/max is used.
     */
    double maxValue;

    double minValue;

    /**
     * Null until a constructor, setter or addBucket supplies a list.
     */
    List<BucketDefinition> bucketDefinitions;

    /**
     * Leaves every field at its default, including a null bucket list.
     */
    public StaticDistributionAttributeFilter() {
    }

    public StaticDistributionAttributeFilter(ResourceKindKey resourceKind,
                                             String attributeIdentifier, String name,
                                             long startTime, long endTime) {
        super(resourceKind, attributeIdentifier, name, startTime, endTime);
    }

    /**
     * Takes maxValue before minValue; swapping the arguments at a call site silently inverts the
     * range, e.g. passing 0, 100 stores max 0 and min 100.
     */
    public StaticDistributionAttributeFilter(ResourceKindKey resourceKind,
                                             String attributeIdentifier, String name,
                                             long startTime, long endTime, double maxValue,
                                             double minValue) {
        super(resourceKind, attributeIdentifier, name, startTime, endTime);
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    public StaticDistributionAttributeFilter(List<ResourceKindKey> resourceKinds,
                                             String attributeIdentifier, String name,
                                             long startTime, long endTime, double maxValue,
                                             double minValue) {
        super(resourceKinds, attributeIdentifier, name, startTime, endTime);
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    /**
     * The list reference is kept as passed, so later changes the caller makes to that list show up
     * in this filter.
     */
    public StaticDistributionAttributeFilter(ResourceKindKey resourceKind,
                                             String attributeIdentifier, String name,
                                             long startTime, long endTime,
                                             List<BucketDefinition> bucketDefinitions) {
        super(resourceKind, attributeIdentifier, name, startTime, endTime);
        this.bucketDefinitions = bucketDefinitions;
    }

    public StaticDistributionAttributeFilter(List<ResourceKindKey> resourceKinds,
                                             String attributeIdentifier, String name,
                                             long startTime, long endTime,
                                             List<BucketDefinition> bucketDefinitions) {
        super(resourceKinds, attributeIdentifier, name, startTime, endTime);
        this.bucketDefinitions = bucketDefinitions;
    }

    /**
     * Sets both the overall bounds and the explicit buckets; max again comes before min.
     */
    public StaticDistributionAttributeFilter(List<ResourceKindKey> resourceKinds,
                                             String attributeIdentifier, String name,
                                             long startTime,
                                             long endTime, double maxValue, double minValue,
                                             List<BucketDefinition> bucketDefinitions) {
        super(resourceKinds, attributeIdentifier, name, startTime, endTime);
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.bucketDefinitions = bucketDefinitions;
    }

    /**
     * Creates the list on the first call, then appends and returns this for chaining, e.g.
     * addBucket(0, 50).addBucket(50, 100) leaves two buckets.
     */
    public StaticDistributionAttributeFilter addBucket(BucketDefinition bucket) {
        if (bucketDefinitions == null) {
            bucketDefinitions = new ArrayList<BucketDefinition>();
        }
        bucketDefinitions.add(bucket);
        return this;
    }

    /**
     * Takes min before max, the reverse of the constructors' order, and builds a bucket with no
     * color.
     */
    public StaticDistributionAttributeFilter addBucket(double min, double max) {
        return addBucket(new BucketDefinition(min, max));
    }

    /**
     * Goes through the setters, min first; the argument order here is min then max.
     */
    public void setMinMaxValue(double min, double max) {
        this.setMinValue(min);
        this.setMaxValue(max);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StaticDistributionAttributeFilter that = (StaticDistributionAttributeFilter) o;
        // Compares the parent's state and then both bounds; the bucket list is not among the
        // fields compared.
        return super.equals(that) && Objects.equal(maxValue, that.maxValue) && Objects.equal(minValue,
                that.minValue);
    }

    @Override
    public int hashCode() {
        // Mixes the parent's hash with the two bounds, matching the fields equals compares.
        return Objects.hashCode(super.hashCode(), maxValue, minValue);
    }

    @Override
    protected String toStringFields() {
        // Appends the two bounds to the parent's field text.
        return super.toStringFields()
                + ", maxValue="
                + maxValue
                + ", minValue="
                + minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public List<BucketDefinition> getBucketDefinitions() {
        return bucketDefinitions;
    }

    public void setBucketDefinitions(List<BucketDefinition> bucketDefinitions) {
        this.bucketDefinitions = bucketDefinitions;
    }

    public boolean hasBucketDefinitions() {
        // True only for a non-null, non-empty list; both a null list and an empty list give false.
        return !CollectionUtils.isEmpty(bucketDefinitions);
    }
}
