/*
 * Carries raw metric samples for migration as a list of per-resource entries. Each entry maps an
 * attribute id and a rollup type to parallel timestamp and value arrays. A TimestampValue goes
 * into a ResourceDataParam through addMetricData, and those entries go into the outer list through
 * the constructors or the add methods. The outer list is always a new ArrayList owned by this
 * object, but the entries and arrays inside it are held by reference.
 */
package com.vmware.vcops.platform.api.model.common.param.migration;

import com.vmware.vcops.platform.common.RollUpType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *         MigrateDataParam carries raw metric data as a list of {@link ResourceDataParam}.
 */
public class MigrateDataParam implements Serializable
{

    private static final long serialVersionUID = -4253507072569302481L;

    public final List<ResourceDataParam> resourceDataList;

    public MigrateDataParam(final ResourceDataParam resourceData)
    {
        resourceDataList = new ArrayList<ResourceDataParam>();
        resourceDataList.add(resourceData);
    }

    public MigrateDataParam(final List<ResourceDataParam> resourceDataList)
    {
        // Copies the given list, so later changes to the caller's list do not show here. A null
        // list makes the ArrayList constructor throw NullPointerException.
        this.resourceDataList = new ArrayList<ResourceDataParam>(resourceDataList);
    }

    public void addResourceData(final ResourceDataParam resourceData)
    {
        resourceDataList.add(resourceData);
    }

    public void addResourceDataList(final List<ResourceDataParam> resourceDataList)
    {
        this.resourceDataList.addAll(resourceDataList);
    }

    /**
     *         Metric data of one resource, by attribute id and rollup type.
     */
    public static class ResourceDataParam implements Serializable
    {

        private static final long serialVersionUID = -8556365837444517318L;

        public final Integer resourceId;

        public final Map<Integer, Map<RollUpType, TimestampValue>> metricData;

        public ResourceDataParam(final Integer resourceId)
        {
            this.resourceId = resourceId;
            this.metricData = new HashMap<Integer, Map<RollUpType, TimestampValue>>();
        }

        public ResourceDataParam(final Integer resourceId, final Integer attributeId,
                final RollUpType rollupType, final TimestampValue data)
        {
            this.resourceId = resourceId;
            this.metricData = new HashMap<Integer, Map<RollUpType, TimestampValue>>();
            // Goes through addMetricData, so the one-entry case builds its nested map the same way
            // later additions do.
            this.addMetricData(attributeId, rollupType, data);
        }

        public void addMetricData(final Integer attributeId, final RollUpType rollupType,
                final TimestampValue data)
        {
            Map<RollUpType, TimestampValue> map = this.metricData.get(attributeId);
            if (map == null)
            {
                map = new HashMap<RollUpType, TimestampValue>();
                metricData.put(attributeId, map);
            }
            // Holds one TimestampValue per attribute and rollup type. A second call with the same
            // pair replaces the first, while a different rollup type for the same attribute is
            // stored alongside it.
            map.put(rollupType, data);
        }

        /**
         * Timestamp-Value pairs data
         */
        public static class TimestampValue implements Serializable
        {

            private static final long serialVersionUID = 3353684009672994736L;

            public final long[] timestamps;

            public final double[] values;

            public TimestampValue(final long[] timestamps, final double[] values)
            {
                if (timestamps == null)
                {
                    throw new IllegalArgumentException("Timstamp array is null");
                }
                if (values == null)
                {
                    throw new IllegalArgumentException("Values array is null");
                }
                // Timestamps and values are parallel arrays: index i of each forms one sample, so
                // their lengths must match.
                if (timestamps.length != values.length)
                {
                    throw new IllegalArgumentException("Array lengths are not equal");
                }
                if (timestamps.length == 0)
                {
                    throw new IllegalArgumentException("Arrays are empty");
                }
                this.timestamps = timestamps;
                this.values = values;
            }

            public long getLastTimestamp()
            {
                // Cannot go out of bounds, because the constructor rejects empty arrays. For
                // timestamps {100, 200, 300} this returns 300, the last element, whatever order
                // the array is in.
                return timestamps[timestamps.length - 1];
            }
        }
    }
}
