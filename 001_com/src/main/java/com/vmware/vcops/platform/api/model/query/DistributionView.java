/*
 * Carries the result of a distribution query: for each attribute id, a list of buckets that are
 * either numeric ranges with min and max or string values, each with a count and an optional name
 * and color. Buckets are gathered through addBucket, which appends to the list kept under the
 * attribute id, or set wholesale through setBuckets. The tracer and error message are passed on to
 * the PlatformResult constructors.
 */
package com.vmware.vcops.platform.api.model.query;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Holds the distribution buckets per attribute.
 */
public class DistributionView extends PlatformResult {
    private static final long serialVersionUID = 451333433599249737L;

    /**
     * A Bucket in the Range Distribution Model.
     */
    public static class Bucket implements Serializable{
        private static final long serialVersionUID = 7480565235746488467L;

        /**
         * Null until setOriginalValues is called; kept apart from min and max, which the
         * constructors set.
         */
        Double originalMin = null;
        Double originalMax = null;
        double min;
        double max;
        String color;
        String value;
        String name;
        int count;

        public Bucket(double min, double max, int count, String color) {
            super();
            this.min = min;
            this.max = max;
            this.count = count;
            this.color = color;
        }

        /**
         * count stays at Java's default of 0.
         */
        public Bucket(double min, double max, String color) {
            super();
            this.min = min;
            this.max = max;
            this.color = color;
        }

        public Bucket(double min, double max, int count) {
            super();
            this.min = min;
            this.max = max;
            this.count = count;
        }

        public Bucket(double min, double max) {
            // Delegates with a count of 0 and no color.
            this(min, max, 0);
        }

        public Bucket(String value, int count) {
            super();
            this.value = value;
            this.count = count;
        }

        public Bucket(String value) {
            super();
            this.value = value;
            this.count = 0;
        }

        public Bucket(String name, String value, int count) {
            super();
            this.name = name;
            this.value = value;
            this.count = count;
        }

        @Override
        public String toString() {
            // The color part appears only when a color was set.
            return "Bucket [name= " + name + ", min=" + min + ", max=" + max + ", value=" + value
                    + ", count=" + count + (color != null ? (", color=" + color) : "") + "]";
        }

        public double getMin() {
            return min;
        }
        public double getMax() {
            return max;
        }
        public Double getOriginalMin() {
            return originalMin;
        }
        public Double getOriginalMax() {
            return originalMax;
        }
        public void setOriginalValues(Double originalMin, Double originalMax) {
            this.originalMin = originalMin;
            this.originalMax = originalMax;
        }

        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }
        /**
         * Adds to the running total; for example, a bucket built with count 3 reaches 5 after
         * addCount(2), and negative numbers lower it.
         */
        public void addCount (int num) {
            this.count += num;
        }
        public String getValue() {
            return value;
        }
        public String getColor() {
            return color;
        }
    }

    /**
     * Null until setBuckets or the first addBucket; after the constructors that take no buckets,
     * getBuckets returns null.
     */
    MultiValueMap<String, Bucket> buckets;

    public DistributionView() {
        super();
    }

    public DistributionView(MultiValueMap<String, Bucket> buckets, PlatformTracer parentTracer) {
        super(parentTracer);
        this.buckets = buckets;
    }

    public DistributionView(PlatformTracer parentTracer) {
        super(parentTracer);
    }

    public DistributionView(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public MultiValueMap<String, Bucket> getBuckets() {
        return buckets;
    }
    public void setBuckets(MultiValueMap<String, Bucket> buckets) {
        this.buckets = buckets;
    }

    public void addBucket(String attributeId, Bucket aBucket) {
        if (buckets == null) {
            // Created on first add; LinkedMultiValueMap keeps attribute ids in insertion order and
            // appends buckets for the same id in call order.
            buckets = new LinkedMultiValueMap<String, Bucket>();
        }
        buckets.add(attributeId, aBucket);
    }

    @Override
    public String toString() {
        return "DistributionView [buckets=" + buckets + "]";
    }

}
