/*
 * Reports per-function call statistics as internal metrics of this node's analytics resource. For
 * each function name the shared counter knows, it adds a call count, an average duration and a
 * maximum duration for the interval, and logs the same figures. Functions with no calls in the
 * interval report zeros. The other entity methods return fixed or empty results.
 */
package com.vmware.vcops.platform.gemfire;

import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.dataobject.property.LduProperties;
import com.galvarex.alive.common.util.CommonUtils;
import com.vmware.vcops.federation.ILDUEntity;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.SliceMetricData;
import com.vmware.vcops.platform.api.model.common.result.InternalMetricData;
import com.vmware.vcops.platform.api.model.common.result.PropertiesResult;
import com.vmware.vcops.platform.common.MetricKeyReferences;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.HashMap;
import java.util.Map;

public class GemfireFunctionStatsCollector implements ILDUEntity {

   private static final Logger logger = LogManager.getLogger(GemfireFunctionStatsCollector.class);

   private static final String FUNCTION_CALLS_GROUP_KEY = "FunctionCalls";

   /**
    * @return The number of times each function has been called in the interval, with the average and maximum
    * duration. The statistics of each function are also logged.
    */
   @Override
   public InternalMetricData collectInternalMetricData() {
      InternalMetricData result = new InternalMetricData();
      // One SliceMetricData holds the metrics of every function, under this process's analytics
      // resource name.
      SliceMetricData funcsMetricData =
            new SliceMetricData(PlatformEnvironment.getAnalyticsResourceName(), "vC-Ops-Analytics", //$NON-NLS-1$
                  "vCenter Operations Adapter");
      // Identifies the resource by process instance id and host IP, so each node reports its own
      // figures.
      funcsMetricData.getResourceKey().addIdentifier(
            new ResourceIdentifierConfig("NODEID", PlatformEnvironment.getProcessInstanceId(), true));
      funcsMetricData.getResourceKey().addIdentifier(
            new ResourceIdentifierConfig("NODEHOST", CommonUtils.getIpAddress().getHostAddress(), false));

      // The name set comes from the cumulative map, so a function called earlier but not in this
      // interval still reports zeros instead of disappearing.
      Map<String, Long> currFunctionsExecutedMap = GemfireFunctionHandler.getFunctionsExecutedMap();
      Map<String, Long> currFunctionsExecutedMapInInterval = new HashMap<String, Long>();
      Map<String, double[]> currFunctionExecutionTimesMapInInterval = new HashMap<String, double[]>();

      // Fills both interval maps in one call. Here index 1 of each duration array is read as the
      // maximum and index 2 as the average.
      GemfireFunctionHandler.getFunctionExecutionStats(currFunctionsExecutedMapInInterval,
            currFunctionExecutionTimesMapInInterval);
      for (String funcName : currFunctionsExecutedMap.keySet()) {
         Long numberOfCallsInInterval = currFunctionsExecutedMapInInterval.get(funcName);
         double avgInInterval, cumMaxInInterval;
         // A function with no interval entry gets a count of 0 and durations of 0.0.
         if (numberOfCallsInInterval == null) {
            numberOfCallsInInterval = 0L;
            avgInInterval = 0.0;
            cumMaxInInterval = 0.0;
         } else {
            avgInInterval = currFunctionExecutionTimesMapInInterval.get(funcName)[2];
            cumMaxInInterval = currFunctionExecutionTimesMapInInterval.get(funcName)[1];
         }
         // Metric keys follow the pattern "FunctionCalls:<name>|Count"; for example,
         // "FunctionCalls:ManagementInterface.getPlatformInfo|Count". The duration metrics use the
         // same prefix.
         funcsMetricData.add(
               MetricKeyReferences.getMetricKey(GemfireFunctionStatsCollector.FUNCTION_CALLS_GROUP_KEY + ":" + funcName
                     + "|" + "Count"), numberOfCallsInInterval.longValue());
         funcsMetricData.add(
               MetricKeyReferences.getMetricKey(GemfireFunctionStatsCollector.FUNCTION_CALLS_GROUP_KEY + ":" + funcName
                     + "|" + "AvgDuration"), avgInInterval);
         funcsMetricData.add(
               MetricKeyReferences.getMetricKey(GemfireFunctionStatsCollector.FUNCTION_CALLS_GROUP_KEY + ":" + funcName
                     + "|" + "MaxDuration"), cumMaxInInterval);
         logger.info("Interval function call statistics: " + funcName + ":" + numberOfCallsInInterval + ", Max time = "
               + cumMaxInInterval + ", Average Time = " + avgInInterval);
      }
      result.addSliceMetricData(funcsMetricData);

      return result;
   }

   @Override
   public Boolean isAvailable() {
      return true;
   }

   @Override
   public PlatformResult updateProperties(LduProperties props) {
      // Accepts any properties and returns an empty result without applying them.
      return new PlatformResult();
   }

   @Override
   public PropertiesResult getProperties() {
      return new PropertiesResult();
   }

}
