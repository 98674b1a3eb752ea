/*
 * Client-side ManagementInterface that runs each management operation remotely and returns its
 * typed PlatformResult. All methods but isAnalyticsAvailable go through execute, which hands the
 * interface method name, expected result type, current UserContext and arguments to the
 * PlatformExecutor for the whole CONTROLLER_ALL node group. isAnalyticsAvailable instead goes
 * through executeOnSpecifiedAnalytics, which calls Gemfire directly on the pool of one analytics
 * group and turns any exception into an error result rather than throwing. The context is shared
 * by all calls and can be replaced with setUserContext, so each call uses whatever context is set
 * when it starts.
 */
package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.model.common.info.PlatformInfo;
import com.vmware.vcops.platform.api.model.common.param.RelationshipFromAnalyticsParam;
import com.vmware.vcops.platform.api.model.common.param.RenameSliceParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceToShardParam;
import com.vmware.vcops.platform.api.model.common.param.SetDebugModeParam;
import com.vmware.vcops.platform.api.model.common.param.SynchronizeResourceShardsParam;
import com.vmware.vcops.platform.api.model.common.result.MonitoringResult;
import com.vmware.vcops.platform.api.model.common.result.PlatformStartupInfoResult;
import com.vmware.vcops.platform.api.model.common.result.RelationshipCacheResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceToShardMappingInfo;
import com.vmware.vcops.platform.api.model.common.result.ThreadDumpResult;
import com.vmware.vcops.platform.api.model.common.result.ThreadNameResult;
import com.vmware.vcops.platform.api.model.common.result.ThreadResult;
import com.vmware.vcops.platform.api.model.common.result.UuidsResult;
import com.vmware.vcops.platform.api.model.common.result.VcopsHealth;
import com.vmware.vcops.platform.api.model.management.result.PlatformStateResult;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vcops.platform.gemfire.GemfirePoolManager;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.List;
import java.util.Set;

import org.apache.geode.cache.client.NoAvailableLocatorsException;
import org.apache.geode.cache.client.NoAvailableServersException;
import org.apache.geode.cache.client.Pool;

public class ManagementClient implements ManagementInterface {
   private static final Logger logger = LogManager.getLogger(ManagementClient.class);

   private final PlatformExecutor executor;

   /**
    * Not final: setUserContext swaps it, and every later execute or executeOnSpecifiedAnalytics
    * call sends the new context.
    */
   private UserContext context;

   public ManagementClient(PlatformExecutor executor, UserContext context) {
      this.executor = executor;
      this.context = context;
   }

   public PlatformExecutor getExecutor() {
      return executor;
   }

   public void setUserContext(UserContext context) {
      this.context = context;
   }

   /**
    * The functionName string must match a ManagementInterface method name exactly, since the
    * executor is given the interface class plus that name; arguments are passed on in order. There
    * is no exception handling here, so whatever the executor returns or throws reaches the caller.
    */
   private <T extends PlatformResult> T execute(String functionName, Class<T> resultType, Object... args) {
      return executor.executeForPlatformResult(PlatformExecutor.ClusterNodeGroup.CONTROLLER_ALL,
                                               ManagementInterface.class, functionName,
                                               resultType, context, args);
   }

   /**
    * Execute functions on a specified analytics node.
    *
    * @return function execution results
    */
   private <T extends PlatformResult> T executeOnSpecifiedAnalytics(String analyticsName,
                                                                    Class<?> interf,
                                                                    String funcName,
                                                                    Class<T> resultType,
                                                                    Object...args) {

      T result;
      // The tracer is started before the pool lookup so it covers the whole remote call, and it is
      // ended on both the success and the error path below.
      PlatformTracer tracer = executor.newTracer(funcName);
      // Remote functions are addressed by the interface's simple name and the method, e.g.
      // ManagementInterface.isAnalyticsAvailable.
      String funcFullName = interf.getSimpleName() + "." + funcName;
      try {
         Pool executionPool = GemfirePoolManager.getPoolForGroup(analyticsName, analyticsName);
         List<?> resultList = GemfireFunctionExecutor.onServer(funcFullName, executionPool, context, args);
         //noinspection unchecked
         result = (T) resultList.get(0);
         // Adds the remote result's tracer to the local one.
         tracer.add(result.getTracer());
      }
      catch (Exception e) {
         // Some Gemfire exceptions carry no message; the fallbacks give a readable reason, e.g. a
         // NoAvailableServersException with a null message yields "Failed to execute function
         // ManagementInterface.isAnalyticsAvailable : No servers are available."
         String message = e.getMessage();
         if (message == null) {
            if (e instanceof NoAvailableServersException) {
               message = "No servers are available.";
            }
            else if (e instanceof NoAvailableLocatorsException) {
               message = "No locators are available.";
            }
            else {
               message = e.toString();
            }
         }
         String msg = "Failed to execute function " + funcFullName + " : " + message;
         // Callers get an error result of the requested type instead of an exception, with the
         // cause and tracer attached.
         result = PlatformResult.createErrorResult(resultType, msg, e, tracer);
         // Logged twice: a one-line error, then the full stack trace at info level.
         logger.error(msg);
         logger.info(msg, e);
      }
      // Runs on both paths, so every returned result carries the ended local tracer in place of
      // whatever tracer it held.
      result.setTracer(tracer.end());
      return result;
   }

   @Override
   public MonitoringResult getMonitoringResult(long index) {
      return execute("getMonitoringResult", MonitoringResult.class, index);
   }

   @Override
   public ThreadResult getThreadResult(long index) {
      return execute("getThreadResult", ThreadResult.class, index);
   }

   @Override
   public ThreadDumpResult getThreadDumpResult(List<Long> threadIds) {
      return execute("getThreadDumpResult", ThreadDumpResult.class, threadIds);
   }

   @Override
   public ThreadNameResult getThreadNameResult() {
      return execute("getThreadNameResult", ThreadNameResult.class);
   }

   @Override
   public PlatformResult startSlices(LDUID ldu) {
      return execute("startSlices", PlatformResult.class, ldu);
   }

   @Override
   public PlatformInfo getPlatformInfo(com.vmware.vcops.platform.api.model.common.info.PlatformInfo.PlatformInfoArgs platformInfoArgs) {
      return execute("getPlatformInfo", PlatformInfo.class, platformInfoArgs);
   }

   /**
    * Returns the vcops health status.
    */
   @Override
   public VcopsHealth getVcopsHealth() {
      return execute("getVcopsHealth", VcopsHealth.class);
   }


   @Override
   public RelationshipCacheResult getAnalyticsResourceRelationship(LDUID arg) {
      return execute("getAnalyticsResourceRelationship", RelationshipCacheResult.class, arg);
   }

   @Override
   public PlatformStartupInfoResult getPlatformStartupInfo(Set<LDUID> arg) {
      return execute("getPlatformStartupInfo", PlatformStartupInfoResult.class, arg);
   }

   @Override
   public PlatformStateResult getPlatformState(Set<LDUID> arg) {
      return execute("getPlatformState", PlatformStateResult.class, arg);
   }

   @Override
   public PlatformResult renameSlice(RenameSliceParam arg) {
      return execute("renameSlice", PlatformResult.class, arg);
   }

   @Override
   public UuidsResult getRelationshipFromAnalytics(RelationshipFromAnalyticsParam arg) {
      return execute("getRelationshipFromAnalytics", UuidsResult.class, arg);
   }

   @Override
   public PlatformResult setDebugMode(SetDebugModeParam arg) {
      return execute("setDebugMode", PlatformResult.class, arg);
   }

   @Override
   public PlatformResult synchronizeResourceShards(SynchronizeResourceShardsParam arg) {
      return execute("synchronizeResourceShards", PlatformResult.class, arg);
   }

   @Override
   public ResourceToShardMappingInfo getResourceToShardMappingInfo(ResourceToShardParam arg) {
      return execute("getResourceToShardMappingInfo", ResourceToShardMappingInfo.class, arg);
   }

   /**
    * Checks availability by running the function on the analytics node of the given slice.
    */
   @Override
   public PlatformResult isAnalyticsAvailable(LDUID ldu, String analyticsOrigPlacementZone) {

      final String funcName = "isAnalyticsAvailable";

      // The placement zone is turned into the analytics group name that picks the execution pool;
      // the slice id and the raw zone are still sent as function arguments.
      String analyticsGroupId = PlatformEnvironment.constructAnalyticsInstanceName(analyticsOrigPlacementZone);

      // Goes to one analytics group rather than CONTROLLER_ALL, so an unreachable node comes back
      // as an error result instead of an exception.
      return executeOnSpecifiedAnalytics(analyticsGroupId,
                                         ManagementInterface.class,
                                         "isAnalyticsAvailable",
                                         PlatformResult.class,
                                         ldu, analyticsOrigPlacementZone);
   }
}
