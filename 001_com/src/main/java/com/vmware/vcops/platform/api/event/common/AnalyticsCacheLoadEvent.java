/*
 * Carries the result of an analytics cache load as an ANALYTICS_CACHE_LOAD operation event. It
 * holds overall statistics, per-key statistics in a sorted map, tracers and the id of the process
 * that built it. The constructors chain to the five-argument one, and the single-argument form
 * leaves every payload field and the result null, so readers must null-check them.
 */
package com.vmware.vcops.platform.api.event.common;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.statistics.analytics.LoadCacheStatistics;
import com.vmware.vcops.platform.common.PlatformEnvironment;

import java.util.List;
import java.util.TreeMap;

public class AnalyticsCacheLoadEvent extends PlatformOperationEvent {

   private static final long serialVersionUID = -8663879070334793266L;

   public final LoadCacheStatistics totalStats;
   public final TreeMap<String, LoadCacheStatistics> stats;
   public final List<PlatformTracer> tracers;
   /**
    * Set once for each instance from PlatformEnvironment before the constructor body runs, so it
    * names the process that created the event and is never recomputed later.
    */
   public final String executor = PlatformEnvironment.getProcessInstanceId();

   public AnalyticsCacheLoadEvent(State state) {
      this(state, null, null, null, null);
   }

   public AnalyticsCacheLoadEvent(State state, LoadCacheStatistics totalStats, TreeMap<String, LoadCacheStatistics> stats,
                             List<PlatformTracer> tracers) {
      this(state, totalStats, stats, tracers, null);

   }

   public AnalyticsCacheLoadEvent(State state, LoadCacheStatistics totalStats, TreeMap<String, LoadCacheStatistics> stats,
                             List<PlatformTracer> tracers, PlatformResult platformResult) {
      super(PlatformEventEnum.ANALYTICS_CACHE_LOAD, state, platformResult);
      this.totalStats = totalStats;
      this.stats = stats;
      this.tracers = tracers;
   }
}
