/*
 * Client side of ISelfMonitoring. Each method forwards its own name, the expected result class and
 * its parameter to execute. execute runs it through the platform executor on the CONTROLLER_ALL
 * group with the current user context. The executor is fixed at construction, while setUserContext
 * can swap the context.
 */
package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.model.common.param.DataCountsParam;
import com.vmware.vcops.platform.api.model.common.param.MetricValuesParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;
import com.vmware.vcops.platform.api.model.common.param.collectorGroup.CollectorsGroupsSearchParam;
import com.vmware.vcops.platform.api.model.common.result.DataCountsResult;
import com.vmware.vcops.platform.api.model.common.result.MetricValuesResult;
import com.vmware.vcops.platform.api.model.common.result.Resources;
import com.vmware.vcops.platform.api.model.common.result.Result;
import com.vmware.vcops.platform.api.model.common.result.collectorGroup.CollectorsGroupsResult;
import com.vmware.vcops.platform.api.model.selfmonitoring.CollectorInfo;

import java.util.List;

/**
 * This is client side of SelfMonitoring
 */
public class SelfMonitoringClient implements ISelfMonitoring {

   private final PlatformExecutor executor;

   private UserContext context;

   public SelfMonitoringClient(PlatformExecutor executor, UserContext context) {
      this.executor = executor;
      this.context = context;
   }

   public PlatformExecutor getExecutor() {
      return executor;
   }

   public void setUserContext(UserContext context) {
      this.context = context;
   }

   @Override
   public Resources getResourcesInfo(ResourceSearchParam param) {
      return execute("getResourcesInfo", Resources.class, param);
   }

   @Override
   public MetricValuesResult getMetricsInfo(MetricValuesParam param) {
      return execute("getMetricsInfo", MetricValuesResult.class, param);
   }

   @Override
   public Result<List<CollectorInfo>> getCollectorsInfo() {
      // The cast makes the varargs array itself null, rather than a one-element array holding
      // null. The raw Result class is converted, unchecked, to Result<List<CollectorInfo>>.
      return execute("getCollectorsInfo", Result.class, (Object[]) null);
   }

   @Override
   public DataCountsResult getDataCountsInfo(DataCountsParam param) {
      return execute("getDataCountsInfo", DataCountsResult.class, param);
   }

   @Override
   public CollectorsGroupsResult getCollectorGroups(CollectorsGroupsSearchParam param) {
      return execute("getCollectorGroups", CollectorsGroupsResult.class, param);
   }

   /**
    * Shared by all methods. The context is read at call time, so setUserContext affects only later
    * calls.
    */
   private <T extends PlatformResult> T execute(String functionName, Class<T> resultType, Object... args) {
      return executor.executeForPlatformResult(PlatformExecutor.ClusterNodeGroup.CONTROLLER_ALL, ISelfMonitoring.class, functionName, resultType,
         context, args);
   }
}
