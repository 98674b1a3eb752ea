/*
 * Collects per-resource numeric scores with a shared maximum, so that partial results can be
 * combined and then cut down to the top N. Callers add AnalysisValue entries. merge folds other
 * results in by appending their lists and keeping the larger maximum. sortAndReduce then orders
 * the list with AnalysisValueComparator and keeps only its first topN entries. The error
 * constructors leave values null, which merge and sortAndReduce both tolerate.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TopNAnalysisResult extends PlatformResult {
    private static final long serialVersionUID = -1813812035523400380L;

    private List<AnalysisValue> values;
    private double maxValue;

    /**
     * One resource's score. The constructor rejects a null key, so the comparator can dereference
     * it without a check.
     */
    public static class AnalysisValue implements Serializable {
        private static final long serialVersionUID = 2188984330378918621L;

        public final ResourceKeyUuid resKeyUuid;
        public final double value;

        public AnalysisValue(ResourceKeyUuid resKeyUuid, double value) {
            if (resKeyUuid == null)
                throw new IllegalArgumentException("Parameter resKeyUuid is null or empty");
            this.resKeyUuid = resKeyUuid;
            this.value = value;
        }

        @Override
        public String toString() {
            return "ResourceKeyUuid = " + resKeyUuid + ", value = " + value;
        }
    }

    public static class AnalysisValueComparator implements Comparator<AnalysisValue> {
        private boolean isAscending;

        public AnalysisValueComparator(boolean isAscending) {
            this.isAscending = isAscending;
        }

        /**
         * With ascending true, a larger value sorts later (1.0 before 3.0). With false, a smaller
         * value sorts later, so the largest comes first (5.0 before 2.0). Equal values fall back
         * to resourceUuid's natural order whatever the direction, which gives ties a fixed order.
         */
        @Override
        public int compare(AnalysisValue o1, AnalysisValue o2) {
            boolean isGreater;
            if (o1.value == o2.value) {
                // sort values with equal score values by resource uuid
                assert o1.resKeyUuid.resourceUuid != null;
                assert o2.resKeyUuid.resourceUuid != null;
                return o1.resKeyUuid.resourceUuid.compareTo(o2.resKeyUuid.resourceUuid);
            }
            if (isAscending) isGreater = o1.value > o2.value;
            else isGreater = o1.value < o2.value;

            return isGreater ? 1 : -1;
        }
    }

    /**
     * Starts with an empty list and a maximum of -1.0, so merging in any result whose maximum
     * exceeds -1.0 adopts that maximum.
     */
    public TopNAnalysisResult() {
        this(-1.0);
    }

    public TopNAnalysisResult(double elementsMaxValue) {
        this(new ArrayList<AnalysisValue>(), elementsMaxValue);
    }

    /**
     * The list is stored by reference, not copied, so later addValue calls change the caller's
     * list; setValues throws IllegalArgumentException for null.
     */
    public TopNAnalysisResult(List<AnalysisValue> values, double elementsMaxValue) {
        setValues(values);
        setMaxValue(elementsMaxValue);
    }

    public TopNAnalysisResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public TopNAnalysisResult(LocalizedMsg errorLocalizedMessage, PlatformTracer tracer) {
        super(errorLocalizedMessage, tracer);
    }

    public List<AnalysisValue> getValues() {
        return values;
    }

    public void setValues(List<AnalysisValue> values) {
        if (values == null)
            throw new IllegalArgumentException("Parameter value is null");
        this.values = values;
    }

    public void addValue(AnalysisValue value) {
        if (value == null)
            throw new IllegalArgumentException("Parameter value is null");
        this.values.add(value);
    }

    public void addValues(List<AnalysisValue> values) {
        if (values == null)
            throw new IllegalArgumentException("Parameter value is null");
        this.values.addAll(values);
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * A result with no list (from an error constructor) adopts the other's list object itself;
     * otherwise the other's entries are appended, and duplicates are kept. The maximum is compared
     * only when the other result has a list. Arguments of any other type are ignored.
     */
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof TopNAnalysisResult) {
            TopNAnalysisResult otherResult = (TopNAnalysisResult) obj;

            if (otherResult.values != null) {
                if (values == null)
                    values = otherResult.values;
                else
                    values.addAll(otherResult.values);

                if (maxValue < otherResult.maxValue)
                    maxValue = otherResult.maxValue;
            }
            super.merge(obj);
        }
    }

    /**
     * Sorts in place. When topN is smaller than the size, only a fresh copy of the first topN
     * entries is kept: five values with topN 3 leave three, and with topN 7 all five stay. A
     * negative topN makes subList throw. maxValue is not recomputed.
     */
    public void sortAndReduce(boolean ascending, int topN) {
        if (values != null) {
            Collections.sort(values, new AnalysisValueComparator(ascending));
            if (topN < values.size()) {
                values = new ArrayList<AnalysisValue>(values.subList(0, topN));
            }
        }
    }
}
