/*
 * Carries per-resource timestamp and value series, keyed by integer attribute id, together with a
 * rollup flag, as a serializable migration parameter. MigrateData groups one resource's series,
 * TimeStampValue holds the parallel arrays, and the outer class collects MigrateData items in a
 * public list that starts empty. Every constructor and add method that takes data rejects a null
 * item or collection with IllegalArgumentException. The public list can also be edited directly.
 */
package com.vmware.vcops.platform.api.model.common.param.migration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MigrateFsdbDataParam implements Serializable
{
    private static final long serialVersionUID = -6895393252069136968L;

    public List<MigrateData> migrateData = new ArrayList<MigrateData>();
    
    /**
     * Read with isRollup and written with setRollup; it stays false unless setRollup(true) is
     * called.
     */
    private boolean doRollup = false;

    public MigrateFsdbDataParam()
    {
    }

    public MigrateFsdbDataParam(final MigrateData data)
    {
        if (data == null)
        {
            throw new IllegalArgumentException("Catch up data is null");
        }
        migrateData.add(data);
    }

    public MigrateFsdbDataParam(Collection<MigrateData> catchUpFsdbData)
    {
        if (catchUpFsdbData == null)
        {
            throw new IllegalArgumentException("Catch up data is null");
        }
        // Elements of the collection are not checked, so any null entries inside it are added as
        // they are.
        migrateData.addAll(catchUpFsdbData);
    }

    public void addMigrateData(final MigrateData data)
    {
        if (data == null)
        {
            throw new IllegalArgumentException("Catch up data is null");
        }
        migrateData.add(data);
    }

    public void addMigrateData(Collection<MigrateData> catchUpFsdbData)
    {
        if (catchUpFsdbData == null)
        {
            throw new IllegalArgumentException("Catch up data is null");
        }
        migrateData.addAll(catchUpFsdbData);
    }

    public boolean isRollup()
    {
        return doRollup;
    }

    public void setRollup(final boolean doRollup)
    {
        this.doRollup = doRollup;
    }

    /**
     * Timestamp-Value pairs of one resource, by attribute ID
     */
    public static class MigrateData implements Serializable
    {
        private static final long serialVersionUID = 4417802574344720408L;
        /**
         * A primitive int: the constructors that take only data leave it at 0, and the Integer
         * constructor unboxes its argument after the null check.
         */
        public int resourceId;
        public Map<Integer, TimeStampValue> data;

        public MigrateData(Integer resourceId)
        {
            if (resourceId == null)
            {
                throw new IllegalArgumentException("Resource Id is null");
            }
            this.resourceId = resourceId;
            this.data = new HashMap<Integer, TimeStampValue>();
        }

        public MigrateData(Map<Integer, TimeStampValue> data)
        {
            if (data == null)
            {
                throw new IllegalArgumentException("Data is null");
            }
            // Keeps the caller's map itself, so later changes to that map show through this
            // object.
            this.data = data;
        }

        public MigrateData(Integer metricKeyDbId, TimeStampValue timeStampValue)
        {
            if (metricKeyDbId == null || timeStampValue == null)
            {
                throw new IllegalArgumentException("Attribute ID or timestamp values is null");
            }
            this.data = new HashMap<Integer, TimeStampValue>();
            this.data.put(metricKeyDbId, timeStampValue);
        }

        public void addTimeStampValue(Integer metricKeyDbId, TimeStampValue timeStampValue)
        {
            if (metricKeyDbId == null || timeStampValue == null)
            {
                throw new IllegalArgumentException("Attribute ID or timestamp value is null");
            }
            // A second call with the same attribute id replaces the earlier series.
            data.put(metricKeyDbId, timeStampValue);
        }

        public TimeStampValue getTimeStampValue(Integer metricKeyDbId)
        {
            if (metricKeyDbId == null)
            {
                throw new IllegalArgumentException("Attribute ID is null");
            }
            // Returns null when no series is held for the id.
            return data.get(metricKeyDbId);
        }
    }
    
    /**
     * Timestamp-Value pairs data
     */
    public static class TimeStampValue implements Serializable
    {
        private static final long serialVersionUID = 9165524331563127565L;

        public final long[] timeStamps;

        public final double[] values;

        public TimeStampValue(final long[] timeStamps, final double[] values)
        {
            // Only null arrays are rejected. Arrays of any lengths, including unequal or zero
            // lengths, are kept by reference as given.
            if (timeStamps == null || values == null)
            {
                throw new IllegalArgumentException("timestamps or values are null");
            }
            this.timeStamps = timeStamps;
            this.values = values;
        }
    }
}
