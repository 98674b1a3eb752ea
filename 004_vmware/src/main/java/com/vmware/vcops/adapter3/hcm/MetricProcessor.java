/*
 * Abstract base for per-resource metric processors. A subclass implements processMetrics and uses
 * the add helpers to turn values into MetricData entries in a list the caller supplies. Each entry
 * is stamped with an explicit time or with currentCollectionTime, so setCurrentCollectionTime must
 * be called first, or entries carry time 0. The static table maps raw metric names to the
 * AggregateMethod that all processors share.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.AdapterBase;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MetricProcessor<A extends AdapterBase> {

    protected A adapter = null;
    public ResourceConfig resourceConfig;

    /**
     * Both start at 0 and are set through the setters; only currentCollectionTime is read here, as
     * the default stamp.
     */
    protected long lastCollectionTime = 0;
    protected long currentCollectionTime = 0;

    /**
     * The table below uses only Avg, Sum, Last and RateOfSum.
     */
    public enum AggregateMethod {Avg, Sum, Max, Min, Last, LatestString, RateInSeconds, RateOfSum, RoundAvg, RoundUpAvg}

    /**
     * A static, mutable HashMap filled once at class load; lookups go by exact metric name, and
     * get returns null for any name not listed.
     */
    public static Map<String, AggregateMethod> metricNameAggrMethodMap = new HashMap<String, AggregateMethod>();
    static {
        // vm metrics
        metricNameAggrMethodMap.put("usage.average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("swapwait.summation", AggregateMethod.Sum);
        metricNameAggrMethodMap.put("wait.summation", AggregateMethod.Sum);
        metricNameAggrMethodMap.put("ready.summation", AggregateMethod.Sum);
        metricNameAggrMethodMap.put("used.summation", AggregateMethod.Sum);
        metricNameAggrMethodMap.put("idle.summation", AggregateMethod.Sum);
        metricNameAggrMethodMap.put("demand.average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("entitlement.latest", AggregateMethod.Last);
        metricNameAggrMethodMap.put("active.average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("consumed.average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("granted.average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("overhead.average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("overheadMax.average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("shared.average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("swapinRate.average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("swapoutRate.average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("swapped.average", AggregateMethod.Avg);

        // datastore metrics
        metricNameAggrMethodMap.put("commandsAveraged.average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("commandsAveraged_average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("numberReadAveraged.average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("numberWriteAveraged.average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("read.average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("write.average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("totalReadLatency.average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("totalWriteLatency.average", AggregateMethod.Avg);
        metricNameAggrMethodMap.put("totalLatency.average", AggregateMethod.Avg);

        metricNameAggrMethodMap.put("commands.summation", AggregateMethod.Sum);
        metricNameAggrMethodMap.put("readIOSize.latest", AggregateMethod.Last);
        metricNameAggrMethodMap.put("writeIOSize.latest", AggregateMethod.Last);
        metricNameAggrMethodMap.put("readLatencyUS.latest", AggregateMethod.Last);
        metricNameAggrMethodMap.put("writeLatencyUS.latest", AggregateMethod.Last);

        // nic metrics
        metricNameAggrMethodMap.put("packetsRx.summation", AggregateMethod.RateOfSum);
        metricNameAggrMethodMap.put("packetsTx.summation", AggregateMethod.RateOfSum);
        metricNameAggrMethodMap.put("droppedRx.summation", AggregateMethod.RateOfSum);
        metricNameAggrMethodMap.put("droppedTx.summation", AggregateMethod.RateOfSum);

        // misc realtime metrics
        metricNameAggrMethodMap.put("uptime.latest", AggregateMethod.Last);
        metricNameAggrMethodMap.put("osUptime.latest", AggregateMethod.Last);
        metricNameAggrMethodMap.put("heartbeat.latest", AggregateMethod.Last);
    }

    @SuppressWarnings("unchecked")
    public MetricProcessor(AdapterBase adapter, ResourceConfig resConf) {
        // The adapter must be of the subclass's adapter type A; the cast is not checked here.
        this.adapter = (A) adapter;
        this.resourceConfig = resConf;
    }

    abstract public void processMetrics();

    protected void addMetricToList(String groupName, String metricName, Double value, List<MetricData> mdList) {
        // A null boxed value adds nothing, so absent readings are skipped rather than stored as
        // zero.
        if (value != null) {
            addMetricToList(groupName, metricName, value.doubleValue(), mdList);
        }
    }

    protected void addMetricToList(String groupName, String metricName, Long value, List<MetricData> mdList) {
        if (value != null) {
            addMetricToList(groupName, metricName, value.doubleValue(), mdList);
        }
    }

    protected void addMetricToList(String groupName, String metricName, double value, List<MetricData> mdList) {
        // Builds a two-part key from the group and metric names and passes null as the time, so
        // currentCollectionTime is used.
        addHistoricMetricToList(new MetricKey(new String[]{groupName, metricName}), value, mdList, null);
    }

    public void addHistoricMetricToList(MetricKey mk, double value, List<MetricData> mdList, Long collectionTime) {
        // An explicit time lets historical samples keep their own timestamps; null falls back to
        // currentCollectionTime.
        if (collectionTime == null) {
            collectionTime = currentCollectionTime;
        }
        // Appends without checking for duplicates, so adding the same key and time twice gives two
        // entries.
        MetricData md = new MetricData(mk, collectionTime, value);
        mdList.add(md);
    }

    public void setLastCollectionTime(long lastCollectionTime) {
        this.lastCollectionTime = lastCollectionTime;
    }

    public long getLastCollectionTime() {
        return this.lastCollectionTime;
    }

    /**
     * Call this before the add helpers so entries get this run's time rather than the previous
     * value or 0.
     */
    public void setCurrentCollectionTime(long currentCollectionTime) {
        this.currentCollectionTime = currentCollectionTime;
    }
    
}
