package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.statistics.analytics.LoadCacheStatistics;
import com.vmware.vcops.platform.distributedtask.DistributedTask;

import java.util.List;
import java.util.TreeMap;

/**
 * Immutable snapshot of one cache-load task. Every field is final and assigned once in the
 * constructor.
 */
public class LoadAnalyticsCacheInfo extends DistributedTasksResult.DistributedTaskInfo
{
   private static final long serialVersionUID = -2752988720204856508L;

   /** 
    * Provides statistics info about all the cache items loaded.
    */
   public final LoadCacheStatistics totalStatistics;

   /**
    * A map that contains the statistics broken down by partition.
    */
   public final TreeMap<String, LoadCacheStatistics> statistics;

   /**
    * Duration of rebalancing the cache after it has been partitioned.
    */
   public final long rebalanceDuration;
   
   /**
    * Execution traces of the metric processors that were loaded.
    */
   public final List<PlatformTracer> traces;

   /**
    * Whether the analytics data has been loaded.
    */
   public final boolean isLoaded;

   /**
    * The total duration that it took to load everything into cache.
    */
   public final long loadingDuration;

   /**
    * The parameter order differs from the order the fields are declared in, and the totals come
    * before the per-partition map. Check positions when adding arguments.
    */
   public LoadAnalyticsCacheInfo(boolean isLoaded, long loadingDuration, LoadCacheStatistics totalStatistics, 
                                 TreeMap<String, LoadCacheStatistics> statistics, long rebalanceDuration, 
                                 List<PlatformTracer> traces, String taskName, DistributedTask.DistributedTaskState state)
   {
      super(taskName, state);
      this.totalStatistics = totalStatistics;
      this.statistics = statistics;
      this.rebalanceDuration = rebalanceDuration;
      this.traces = traces;
      this.isLoaded = isLoaded;
      this.loadingDuration = loadingDuration;
   }

}
