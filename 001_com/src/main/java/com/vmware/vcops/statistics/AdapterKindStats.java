/*
 * Collects statistics for one adapter kind: a case-insensitive map of resource kind stats, summary
 * counters fed from instance-generated metrics, and the highest monitoring-resource count seen per
 * instance. addInstanceGeneratedMetric compares each metric key with seven keys built once in the
 * static block and sends the value to one counter. The monitoring-resources value also updates the
 * per-instance maximum. setInstGenSummarizedMetrics copies counter values in from another summary.
 * Maps and counters are returned directly, so a caller that changes them changes this object's
 * state.
 */
package com.vmware.vcops.statistics;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.statistics.util.DoubleCounter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * One instance of this class is created per adapter kind.
 *
 * This adapter detail contains the number of resources, metrics, properties by resource kind.
 */
public class AdapterKindStats implements Serializable {
  private static final long serialVersionUID = 5349124128316374864L;

  /**
   * These are the only keys addInstanceGeneratedMetric acts on; metrics with any other key are
   * ignored.
   */
  private static final MetricKey MONITORING_RESOURCES;
  private static final MetricKey PROPERTY_VALUE_CHANGES;
  private static final MetricKey RELATIONSHIP_UPDATES;
  private static final MetricKey NEW_RESOURCES;
  private static final MetricKey NEW_METRICS;
  private static final MetricKey NEW_PROPERTIES;
  private static final MetricKey NOT_EXISTING_RESOURCE_COUNT;

  private final String adapterKind; // Adapter kind
  private final InstGenSummarizedMetrics instGenSummarizedMetrics; // used to store Instance Generated Summarized Metrics
  private final Map<String, ResourceKindStats> resourceKindStats; // A Map that contains the resource kind statistics based on the resource kind name
  /**
   * Holds, per instance id, the largest monitoring-resources value seen so far.
   */
  private final Map<Integer, DoubleCounter> aiMonitoringResourceCounts;

  static {
    // Each key is this group prefix joined to the attribute key, and it must equal the key of
    // incoming MetricData for the dispatch to match.
    final String aiInstGroupKey = "Instance Attributes|";

    MONITORING_RESOURCES = MetricKey.parseMetricKey(aiInstGroupKey+CommonConstants.AdapterAttributeEnum.MONITORING_RESOURCES.getKey());
    NOT_EXISTING_RESOURCE_COUNT = MetricKey.parseMetricKey(aiInstGroupKey + CommonConstants.AdapterAttributeEnum.NOT_EXISTING_RESOURCE_COUNT.getKey());
    NEW_RESOURCES = MetricKey.parseMetricKey(aiInstGroupKey+CommonConstants.AdapterAttributeEnum.NEW_RESOURCES.getKey());
    NEW_METRICS = MetricKey.parseMetricKey(aiInstGroupKey+CommonConstants.AdapterAttributeEnum.NEW_METRICS.getKey());
    NEW_PROPERTIES = MetricKey.parseMetricKey(aiInstGroupKey + CommonConstants.AdapterAttributeEnum.NEW_PROPERTIES.getKey());
    PROPERTY_VALUE_CHANGES = MetricKey.parseMetricKey(aiInstGroupKey + CommonConstants.AdapterAttributeEnum.PROPERTY_VALUE_CHANGES.getKey());
    RELATIONSHIP_UPDATES = MetricKey.parseMetricKey(aiInstGroupKey + CommonConstants.AdapterAttributeEnum.RELATIONSHIP_UPDATES.getKey());
  }

  public AdapterKindStats(String adapterKind) {
    this.adapterKind = adapterKind;
    instGenSummarizedMetrics = new InstGenSummarizedMetrics();
    aiMonitoringResourceCounts = new HashMap<>();
    // Lookups by resource kind name ignore letter case, so names that differ only in case share
    // one entry.
    resourceKindStats = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  }

  /**
   * @return The Adapter Kind Key
   */
  public String getAdapterKind() {
    return adapterKind;
  }

  /**
   * @return return resource kind stats.
   */
  public Map<String, ResourceKindStats> getResourceKindStats() {
    return resourceKindStats;
  }

  public void addInstanceGeneratedMetric(MetricData metricData, Integer instanceId) {
    // A null value is dropped before any counter is touched.
    if (metricData.getValue() == null) {
      return;
    }
    MetricKey metricKey = metricData.getMetricKey();
    Double metricValue = metricData.getValue();

    // Monitoring resources is a level, not a delta, so setCount overwrites the summary while the
    // other six keys call incrementBy to keep a running total. For example, NEW_RESOURCES values 3
    // then 4 give 7, but monitoring values 10 then 8 leave 8 in the summary and 10 as that
    // instance's maximum.
    if (MONITORING_RESOURCES.equals(metricKey)) {
      instGenSummarizedMetrics.monitoringResources.setCount(metricValue);
      addAiMonitoringResourceCounts(instanceId, metricValue);

    } else if (PROPERTY_VALUE_CHANGES.equals(metricKey)) {
        instGenSummarizedMetrics.propertyValueChanges.incrementBy(metricValue);

    } else if (RELATIONSHIP_UPDATES.equals(metricKey)) {
      instGenSummarizedMetrics.relationshipChanges.incrementBy(metricValue);

    } else if (NEW_RESOURCES.equals(metricKey)) {
      instGenSummarizedMetrics.newResources.incrementBy(metricValue);

    } else if (NEW_METRICS.equals(metricKey)) {
      instGenSummarizedMetrics.newMetrics.incrementBy(metricValue);

    } else if (NEW_PROPERTIES.equals(metricKey)) {
      instGenSummarizedMetrics.newProperties.incrementBy(metricValue);

    } else if (NOT_EXISTING_RESOURCE_COUNT.equals(metricKey)) {
      instGenSummarizedMetrics.notExistingResources.incrementBy(metricValue);
    }
  }

  public void addAiMonitoringResourceCounts(Integer instanceId, double count) {
    // A new instance id gets a fresh counter. A stored count is replaced only by a larger one:
    // with 9 stored, a later 7 leaves 9 and a later 12 replaces it.
    DoubleCounter instMonResCount = aiMonitoringResourceCounts.computeIfAbsent(instanceId, v -> new DoubleCounter());
    if(instMonResCount.getCount() < count) {
      instMonResCount.setCount(count);
    }
  }

  public InstGenSummarizedMetrics getInstGenSummarizedMetrics() {
    return this.instGenSummarizedMetrics;
  }

  public void setInstGenSummarizedMetrics(InstGenSummarizedMetrics stats) {
    // Null leaves the counters unchanged. Otherwise each of the seven values is copied into the
    // existing counters rather than replacing the object, so a reference from
    // getInstGenSummarizedMetrics stays current. The per-instance maximum map is not changed.
    if (stats != null) {
      instGenSummarizedMetrics.monitoringResources.setCount(stats.monitoringResources.getCount());
      instGenSummarizedMetrics.notExistingResources.setCount(stats.notExistingResources.getCount());
      instGenSummarizedMetrics.newResources.setCount(stats.newResources.getCount());
      instGenSummarizedMetrics.newMetrics.setCount(stats.newMetrics.getCount());
      instGenSummarizedMetrics.newProperties.setCount(stats.newProperties.getCount());
      instGenSummarizedMetrics.relationshipChanges.setCount(stats.relationshipChanges.getCount());
      instGenSummarizedMetrics.propertyValueChanges.setCount(stats.propertyValueChanges.getCount());
    }
  }

  public Map<Integer, DoubleCounter> getAiMonitoringResourceCounts() {
    return aiMonitoringResourceCounts;
  }


  /**
   * Inner Class used as a container for all the Instance Generated Summarized Metrics
   */
  static public class InstGenSummarizedMetrics implements Serializable {
    private static final long serialVersionUID = 9103923026510412794L;

    /**
     * The fields are final, so each counter object stays the same and only its value changes.
     */
    public final DoubleCounter monitoringResources = new DoubleCounter();
    public final DoubleCounter notExistingResources = new DoubleCounter();
    public final DoubleCounter newResources = new DoubleCounter();
    public final DoubleCounter newMetrics = new DoubleCounter();
    public final DoubleCounter newProperties = new DoubleCounter();
    public final DoubleCounter propertyValueChanges = new DoubleCounter();
    public final DoubleCounter relationshipChanges = new DoubleCounter();
  }
}
