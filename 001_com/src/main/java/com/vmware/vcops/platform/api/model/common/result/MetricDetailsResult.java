/*
 * Collects short metric info per resource UUID and metric key in a two-level map, filled one entry
 * at a time by addMetricDetails, replaced whole by setMetricDetails, or combined across partial
 * results by merge. Every map this class creates is a TreeMap, so entries are ordered by UUID and
 * then by metric key. The error constructor passes the message and tracer to the parent and leaves
 * the map null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.communication.MetricShortInfo;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Defines result for metric details for larger number of components 
 *
 */
public class MetricDetailsResult extends PlatformResult {
   private static final long serialVersionUID = -7030894570918081849L;
   /**
    * Null until the first add, set or non-empty merge.
    */
   private Map<UUID, Map<MetricKey, MetricShortInfo>> metricDetails = null;
   
   public MetricDetailsResult() {
      
   }
   
   public MetricDetailsResult( final String errorMessage, final PlatformTracer parentTracer ) {
      super( errorMessage, parentTracer );
   }
   
   public MetricDetailsResult(Map<UUID, Map<MetricKey, MetricShortInfo>> metricDetails) {
      this.metricDetails = metricDetails;
   }
   
   /**
    * Creates the outer map and the inner map for the UUID on first use; adding the same UUID and
    * key again replaces the earlier info.
    */
   public void addMetricDetails(UUID resourceUuid, MetricKey metricKey, MetricShortInfo metricInfo) {
      if( metricDetails == null) {
         metricDetails = new TreeMap<>();
      }
      Map<MetricKey, MetricShortInfo> resourceMetricsMap = metricDetails.get(resourceUuid);
      if(resourceMetricsMap == null) {
         resourceMetricsMap = new TreeMap<>();
         metricDetails.put(resourceUuid, resourceMetricsMap);
      }
      resourceMetricsMap.put(metricKey, metricInfo);
   }
   
   public void setMetricDetails(Map<UUID, Map<MetricKey, MetricShortInfo>> metricDetails) {
      this.metricDetails = metricDetails;
   }

   public Map<UUID, Map<MetricKey, MetricShortInfo>> getMetricDetails() {
      return metricDetails;
   }
   
   @Override
   public void merge(final PlatformResult result) {
      if (result instanceof MetricDetailsResult == false) {
         return;
      }
      // The parent merge runs before the checks below, so it still applies when the incoming map
      // is null or empty.
      super.merge(result);
      final MetricDetailsResult el = (MetricDetailsResult) result;
      
      final Map<UUID, Map<MetricKey, MetricShortInfo>> _metricDetails = el.getMetricDetails();
      // A null or empty incoming map leaves the metric details unchanged.
      if ((_metricDetails == null) || (_metricDetails.isEmpty())) {
         return;
      }
      if (metricDetails == null) {
         metricDetails = new TreeMap<>();
      }
      // Metrics for a resource UUID already present are combined into a new inner map; an incoming
      // metric key replaces the earlier info for that key.
      for (final Map.Entry<UUID, Map<MetricKey, MetricShortInfo>> entry : _metricDetails.entrySet()) {
         final Map<MetricKey, MetricShortInfo> existing = metricDetails.get(entry.getKey());
         // A UUID not yet present takes the incoming inner map by reference, so this result and
         // the incoming one share it.
         if (existing == null) {
            metricDetails.put(entry.getKey(), entry.getValue());
         } else if (entry.getValue() != null) {
            final Map<MetricKey, MetricShortInfo> combined = new TreeMap<>(existing);
            combined.putAll(entry.getValue());
            metricDetails.put(entry.getKey(), combined);
         }
      }
   }
}
