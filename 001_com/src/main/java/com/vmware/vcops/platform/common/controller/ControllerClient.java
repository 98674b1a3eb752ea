/*
 * Forwards controller operations to remote functions on a Geode cluster through
 * GemfireFunctionExecutor. Each function name is the ControllerInterface simple name plus the
 * method name, and each call carries the caller's user context. Each public method picks one
 * routing helper: one member of CONTROLLER_GROUP, every member, a named member, a region addressed
 * by computed keys, or the members that host locators. To route to locators, getLocators matches
 * locator IPs from the loaded properties against controller IPs from platform info. It caches the
 * resulting member names in a volatile field, using double-checked locking.
 */
package com.vmware.vcops.platform.common.controller;

import com.galvarex.alive.common.communication.task.TaskSyncAdapters;
import com.galvarex.alive.common.dt.DTMetricInfo;
import com.galvarex.alive.common.dt.DTSubtype;
import com.galvarex.alive.common.dt.DTType;
import com.galvarex.alive.common.dt.plugins.PluginLocalizedNames;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.businessmgmt.CostCalculationStatus;
import com.vmware.vcops.businessmgmt.TriggerCostCalculationParam;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.api.model.common.LDUEntity;
import com.vmware.vcops.platform.api.model.common.info.ControllerInfo;
import com.vmware.vcops.platform.api.model.common.info.LDUInfo;
import com.vmware.vcops.platform.api.model.common.info.PlatformInfo;
import com.vmware.vcops.platform.api.model.common.param.LogFileSearchParam;
import com.vmware.vcops.platform.api.model.common.param.PolicyDirectAssignmentParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindAttributeParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;
import com.vmware.vcops.platform.api.model.common.param.conditions.CommonProviderConflictParam;
import com.vmware.vcops.platform.api.model.common.result.CollectorStateResult;
import com.vmware.vcops.platform.api.model.common.result.CollectorsHeartbeatsResult;
import com.vmware.vcops.platform.api.model.common.result.CommonProviderConflictResult;
import com.vmware.vcops.platform.api.model.common.result.FsdbResourceResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.api.model.common.result.LogEntityResult;
import com.vmware.vcops.platform.api.model.common.result.LogFileResult;
import com.vmware.vcops.platform.api.model.common.result.LogFileSearchResult;
import com.vmware.vcops.platform.api.model.common.result.MapResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceKeyUuidResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceKindAttrInfos;
import com.vmware.vcops.platform.api.model.common.result.Resources;
import com.vmware.vcops.platform.api.model.common.result.TargetProviderPlacementWhiteListResult;
import com.vmware.vcops.platform.api.model.common.result.TaskStatusResult;
import com.vmware.vcops.platform.common.ConnectionInfo;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.ResourceTag;
import com.vmware.vcops.platform.common.analytics.model.result.BooleanResult;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vcops.platform.gemfire.RegionArgumentMap;
import com.vmware.vcops.platform.gemfire.RegionArgumentsInterface;
import com.vmware.vcops.platform.gemfire.regionkeys.RegionKeyChunk;
import com.vmware.vcops.service.platform.ServiceRequest;
import com.vmware.vcops.service.platform.ServiceResponseResult;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.geode.cache.Cache;

/**
 * Handles remoting over gemfire. Directed at ControllerInterface implementation.
 * Network conditions are managed by retrying and / or identifying a new Controller
 * via locators.
 *
 */
public class ControllerClient {

   protected static final Logger logger = LogManager.getLogger(ControllerClient.class);

   /**
    * Controller member names of the locator nodes. The field stays null until a lookup succeeds
    * and yields a non-empty set. It is volatile so that the unlocked first check in getLocators
    * sees a fully built set.
    */
   private volatile Collection<String> locators = null;

   /**
    * The cache is only checked for null and is not stored; every remote call goes through the
    * static GemfireFunctionExecutor methods.
    */
   public ControllerClient(Cache gemfireCache) {
      if (gemfireCache == null)
         throw new IllegalArgumentException("Gemfire cache is null");
   }

   /**
    * Execute on a single member in group
    */
   private <T extends PlatformResult> T executeOnMember(String funcName, Class<T> resultType, Object... args) {
      return execute(false, funcName, resultType, args);
   }

   /**
    * Execute on all members in group
    */
   private <T extends PlatformResult> T executeOnMembers(String funcName, Class<T> resultType, Object... args) {
      return execute(true, funcName, resultType, args);
   }

   /**
    * Execute on members
    */
   private <T extends PlatformResult> T execute(boolean onAll, String funcName, Class<T> resultType, Object... args) {
      // The tracer is named after this class, while the remote function is named after
      // ControllerInterface. Both use the same short method name.
      PlatformTracer tracer = newTracer(funcName);
      String funcFullName = ControllerInterface.class.getSimpleName() + "." + funcName;
      // The onAll flag chooses between one member and all members of the group, as the two
      // wrappers above pass it. The current user context is sent with the arguments.
      T result = GemfireFunctionExecutor.onMembersPR(funcFullName, "CONTROLLER_GROUP", onAll, UserContextHolder.get(), args, resultType, tracer);
      // If onMembersPR throws, this line is skipped, so the tracer is ended only for calls that
      // return.
      tracer.end();
      return result;
   }

   /**
    * Specify member name to execute on
    *
    * @param controllerName
    */
   private <T extends PlatformResult> T executeOnSpecifiedMember(String funcName, String controllerName, Class<T> resultType, Object... args) {
      if (controllerName == null || controllerName.isEmpty())
         throw new IllegalArgumentException("Member name cannot be null or empty");

      PlatformTracer tracer = newTracer(funcName);
      String funcFullName = ControllerInterface.class.getSimpleName() + "." + funcName;
      // Uses the overload that takes a member name where the other helpers pass the group name.
      T result = GemfireFunctionExecutor.onMembersPR(funcFullName, controllerName, UserContextHolder.get(),  args, resultType, tracer);
      tracer.end();
      return result;
   }

   /**
    * firstArg carries the region argument map and is passed separately from the remaining
    * arguments. Unlike the other helpers, this one builds its tracer without the class prefix and
    * never ends it.
    */
   private <T extends PlatformResult> T executeOnRegion(String funcName, String regionName, Class<T> resultType, RegionArgumentsInterface<?, ?> firstArg, Object... args) {
      String funcFullName = ControllerInterface.class.getSimpleName() + "." + funcName;
      return GemfireFunctionExecutor.onRegionPR(funcFullName, regionName, UserContextHolder.get(), resultType, new PlatformTracer(funcName), firstArg, args);
   }

   /**
    * Execute on the locator member and if it fails, on the other member as well
    */
   private <T extends PlatformResult> T executeOnLocator(String funcName, Class<T> resultType, Object... args) {
      // A null or empty locator set makes callers such as shutdownGemfire get null back instead of
      // a result.
      Collection<String> locators = getLocators();
      if (locators == null || locators.isEmpty()) {
         ControllerClient.logger.error("Failed to identify the locators' controller node ids");
         return null;
      }
      T result = null;
      // Locators are tried in set iteration order, which need not match configuration order. The
      // loop stops at the first non-null result without failures. If none succeeds, the last
      // result is returned, which may be null or a failure; for example, first locator failing and
      // second returning null yields null.
      for (String locator : locators) {
         result = executeOnSpecifiedMember(funcName, locator, resultType, args);
         if (result != null && !result.anyFailure())
            return result;
      }
      return result;
   }

   /**
    * Execute on all locators and merge the results
    */
   private <T extends PlatformResult> T executeOnAllLocators(String funcName, Class<T> resultType, Object... args) {
      Collection<String> locators = getLocators();
      if (locators == null || locators.isEmpty()) {
         ControllerClient.logger.error("Failed to identify the locators' controller node ids");
         return null;
      }
      // The first non-null result becomes the accumulator, and later results are merged into that
      // same object. Null results are skipped, and if every locator returns null, the method
      // returns null.
      T result = null;
      for (String locator : locators) {
         T r = executeOnSpecifiedMember(funcName, locator, resultType, args);
         if (r == null) {
            continue;
         }
         if (result == null)
            result = r;
         else {
            result.merge(r);
         }
      }
      return result;
   }

   /**
    * Resolves the locators' controller member names once. The cached value is read without
    * locking, and only the miss path takes the lock.
    */
   private Collection<String> getLocators() {
      if (locators != null)
         return locators;

      // The field is re-checked under the lock so that threads that raced past the first check do
      // not repeat the remote lookup.
      synchronized (this) {
         if (locators != null)
            return locators;

         Collection<InetAddress> locatorIps = getLocatorIps();
         if (locatorIps == null || locatorIps.isEmpty()) {
            ControllerClient.logger.error("Failed to determine the locator ips");
            return null;
         }

         PlatformInfo platformInfo = null;
         Map<InetAddress, String> controllerIps = null;
         try {
            // Any exception in this block is caught below and leaves controllerIps null. That
            // includes a null platformInfo, or a null LDU collection iterated in getControllerIps.
            // In that case only loopback or wildcard locators can be resolved.
            platformInfo = getControllersInfo();
            Collection<LDUInfo> ldus = platformInfo.getLDUInfos();
            if (ldus == null || ldus.isEmpty())
               ControllerClient.logger.error("getPlatformInfo did not return any information");
            controllerIps = getControllerIps(ldus);
         } catch (Exception e) {
            ControllerClient.logger.error("Failed to get controllers info with exception", e);
         }

         Set<String> tmp = new HashSet<String>();
         for (InetAddress locatorIp : locatorIps) {
            // A wildcard or loopback locator address means the locator runs on this node. The
            // local controller instance name is used, so this case does not need controllerIps.
            if (locatorIp.isAnyLocalAddress() || locatorIp.isLoopbackAddress()) {
               ControllerClient.logger.info("Locator is localhost");
               tmp.add(PlatformEnvironment.getControllerInstanceName());
            } else {
               if (controllerIps == null)
                  continue;
               // Looks up by InetAddress equality, so the locator host must have resolved to an
               // address that a controller reported.
               String instanceId = controllerIps.get(locatorIp);
               if (instanceId == null) {
                  ControllerClient.logger.info("Did not find a collector for locator ip: " + locatorIp.toString());
                  continue;
               }
               // Turns the instance id into a member name, the same way the log-file methods do
               // for explicit instance ids.
               tmp.add(PlatformEnvironment.constructControllerInstanceName(instanceId));
            }
         }
         if (ControllerClient.logger.isDebugEnabled()) {
            ControllerClient.logger.debug("Locator controller node ids: " + Arrays.toString(tmp.toArray()));
         }
         // Results are only cached when the controllers info was obtained without failure
         if (platformInfo == null || platformInfo.anyFailure())
            return tmp;
         // An empty set is never cached, so the field stays null and the method returns null. For
         // example, if no locator IP matches a controller, the lookup is repeated on the next
         // call.
         if (!tmp.isEmpty())
            locators = tmp;
         return locators;
      }
   }

   private PlatformInfo getControllersInfo() {
      // Requests platform info restricted to the CONTROLLER node kind.
      PlatformInfo.PlatformInfoArgs arg = new PlatformInfo.PlatformInfoArgs(false);
      arg.addNode(PlatformInfo.PlatformInfoArgs.NODE.CONTROLLER);
      Object[] args = new Object[] { arg };

      // Calls the executor directly instead of through execute. Any failure is rethrown as a
      // RuntimeException, which getLocators catches and logs.
      String functionName = ControllerInterface.class.getSimpleName() + ".getPlatformInfoForLdu";
      try {
         return GemfireFunctionExecutor.onMembersPR(functionName, "CONTROLLER_GROUP", false, UserContextHolder.get(), args, PlatformInfo.class, new PlatformTracer(
               "getControllersInfo"));
      } catch (Exception e) {
         ControllerClient.logger.error("Call to get controllers info failed", e);
         throw new RuntimeException("getControllersInfo failed", e);
      }
   }

   private Collection<InetAddress> getLocatorIps() {
      // Locator hosts come from the loaded Geode properties. Collecting them into a set collapses
      // hosts that resolve to the same address.
      ConnectionInfo[] locatorInfo = GemfireProperties.getLoadedProperties().getLocators();
      if (locatorInfo == null || locatorInfo.length == 0) {
         ControllerClient.logger.error("gemfire properties returned no locators");
         return null;
      }
      Set<InetAddress> locatorIps = new HashSet<InetAddress>(locatorInfo.length);
      for (ConnectionInfo loc : locatorInfo) {
         try {
            // InetAddress.getByName throws UnknownHostException for hosts it cannot resolve. That
            // host is logged and skipped, so the set can come back empty rather than null.
            InetAddress ip = InetAddress.getByName(loc.host);
            if (ip != null) {
               locatorIps.add(ip);
            }
         } catch (Exception e) {
            ControllerClient.logger.warn("failed to process locator host: " + loc.host, e);
         }
      }
      return locatorIps;
   }

   private Map<InetAddress, String> getControllerIps(Collection<LDUInfo> ldus) {
      // Maps every reported IP to the instance id of its controller. If two controllers report the
      // same IP, the one iterated last wins.
      Map<InetAddress, String> controllerIps = new HashMap<InetAddress, String>();
      for (LDUInfo ldu : ldus) {
         Collection<ControllerInfo> controllers = ldu.getControllerInfos();
         for (ControllerInfo controller : controllers) {
            List<InetAddress> ips = controller.getIpAddresses();
            if (ips == null)
               continue;
            for (InetAddress ip : ips) {
               if (ip == null)
                  continue;
               controllerIps.put(ip, controller.getInstanceId());
            }
         }
      }
      return controllerIps;
   }

   private PlatformTracer newTracer(String methodName) {
      return new PlatformTracer(ControllerClient.class.getSimpleName() + "." + methodName);
   }

   /*
    * ControllerInterface methods
    */

   public ResourceKindAttrInfos getResourceKindAttributes(ResourceKindAttributeParam param) {
      // The public methods below forward their arguments unchanged and in order. The function name
      // string must match a ControllerInterface method that takes the same arguments.
      return executeOnMember("getResourceKindAttributes", ResourceKindAttrInfos.class, param);
   }

   public MetricIdReques.MetricIdRequestResult processMetricIdRequest(MetricIdReques.MetricIdRequestParam param) {
      return executeOnMember("processMetricIdRequest", MetricIdReques.MetricIdRequestResult.class, param);
   }

   public CollectorStateResult getCollectorStateForAdapterInstance(UUID resourceId) {
      return executeOnMember("getCollectorStateForAdapterInstance", CollectorStateResult.class, resourceId);
   }

   public GenericResult<Set<Integer>> getDTEnabledResources(boolean monitored) {
      // Passing the raw GenericResult class returns a raw type, which is converted unchecked to
      // the parameterized return type.
      return executeOnMember("getDTEnabledResources", GenericResult.class, Boolean.valueOf(monitored));
   }

   @SuppressWarnings({"rawtypes", "unchecked"})
   public GenericResult<Map<Integer, Map<Long, DTMetricInfo>>> getDTEnabledMetricIdsByResources(Map<Integer, UUID> resourceIdToPolicyIdMap) {
      return executeOnMember("getDTEnabledMetricIdsByResources", GenericResult.class, resourceIdToPolicyIdMap);
   }

   public GenericResult<Integer> getPluginID(String key, DTType type, DTSubtype subtype, PluginLocalizedNames localizedNames) {
      return executeOnMember("getPluginID", GenericResult.class, key, type, subtype, localizedNames);
   }

   public LogEntityResult retrieveLocalLogEntityInfos() {
      return executeOnMembers("retrieveLocalLogEntityInfos", LogEntityResult.class);
   }

   public LogFileResult retrieveLocalLogFileInfos(String instanceId, LDUEntity entity) {
      // Converts the caller's instance id into the controller member name, and sends the request
      // to that one member.
      return executeOnSpecifiedMember("retrieveLocalLogFileInfos", PlatformEnvironment.constructControllerInstanceName(instanceId), LogFileResult.class, entity);
   }

   public LogFileResult retrieveLocalLogFileContent(String instanceId, LDUEntity entity, String logFileName, int linePosition, int lineLimit, boolean seekFromStart) {
      return executeOnSpecifiedMember("retrieveLocalLogFileContent", PlatformEnvironment.constructControllerInstanceName(instanceId), LogFileResult.class, entity, logFileName, linePosition,
            lineLimit, seekFromStart);
   }

   public LogFileSearchResult searchLocalLogFileContent(LogFileSearchParam param) {
      // The entity decides the routing: either every controller member searches, or only the
      // member built from the entity's instanceId.
      if (param.getEntity().isSearchOnAllNodes()) {
         return executeOnMembers("searchLocalLogFileContent", LogFileSearchResult.class, param);
      }
      return executeOnSpecifiedMember("searchLocalLogFileContent", PlatformEnvironment.constructControllerInstanceName(param.getEntity().instanceId), LogFileSearchResult.class, param);
   }

   public PlatformResult deleteLocalLogFile(String instanceId, LDUEntity entity, String logFileName) {
      return executeOnSpecifiedMember("deleteLocalLogFile", PlatformEnvironment.constructControllerInstanceName(instanceId), PlatformResult.class, entity, logFileName);
   }

   public PlatformResult setPolicyDirectAssignment(PolicyDirectAssignmentParam param) {
      return executeOnMember("setPolicyDirectAssignment", PlatformResult.class, param);
   }

   public PlatformResult shutdownGemfire() {
      // Routed through locator members and stops at the first locator whose result has no
      // failures.
      return executeOnLocator("shutdownGemfire", PlatformResult.class);
   }

   public PlatformResult revokeNodeDiskstores(String analyticsNodeId, String diskStoreName) {
      return executeOnLocator("revokeNodeDiskstores", PlatformResult.class, analyticsNodeId, diskStoreName);
   }

   public ResourceKeyUuidResult getResourceKeyUuidByInternalId(int resourceInternalId) {
      return executeOnMember("getResourceKeyUuidByInternalId", ResourceKeyUuidResult.class, resourceInternalId);
   }

   public FsdbResourceResult getFsdbResourceId(String instanceId) {
      return executeOnMember("getFsdbResourceId", FsdbResourceResult.class, instanceId);
   }

   public PlatformResult handleSyncAdapters(String masterXDBGroupName, TaskSyncAdapters task) {
      // The group name is passed in the member-name position, so it must be non-empty or
      // executeOnSpecifiedMember throws.
      return executeOnSpecifiedMember("handleSyncAdapters", masterXDBGroupName, PlatformResult.class, task);
   }

   public PlatformResult handleSystemAuditMonthlyReport(String masterControllerName) {
      return executeOnSpecifiedMember("handleSystemAuditMonthlyReport", masterControllerName, PlatformResult.class);
   }

   public TaskStatusResult getTaskStatusesFromRegion(Map<Integer, Integer> arg) {
      // Builds one region key per task and routes the call to COLLECTOR_TASKS_REGION.
      String funcName = "getTaskStatusesFromRegion";

      // Every key is built with this same chunk id.
      int chunkId = -1;
      Map<String, Pair<Integer, Integer>> argMap = new HashMap<String, Pair<Integer, Integer>>(arg.size());

      for (Iterator<Map.Entry<Integer, Integer>> iterator = arg.entrySet().iterator(); iterator.hasNext();) {
         Map.Entry<Integer, Integer> taskIdToColIdIt = iterator.next();

         Integer taskId = taskIdToColIdIt.getKey();
         Integer collectorId = taskIdToColIdIt.getValue();

         // The input map goes from task id to collector id, and RegionKeyChunk takes the collector
         // id first. A null task id fails at intValue.
         RegionKeyChunk keyChunk = new RegionKeyChunk(collectorId, taskId.intValue(), chunkId);
         String key = keyChunk.toString();

         // Each key maps to the pair (task id, collector id). For example, entry 7 -> 3 gives the
         // key string of RegionKeyChunk(3, 7, -1) mapped to Pair(7, 3).
         Pair<Integer, Integer> pair = new Pair<Integer, Integer>(taskIdToColIdIt.getKey(), taskIdToColIdIt.getValue());

         argMap.put(key, pair);
      }

      // An empty input still produces an empty argument map, and the call is still sent.
      RegionArgumentMap<String, Pair<Integer, Integer>> regionArgumentMap = new RegionArgumentMap<String, Pair<Integer, Integer>>(argMap);

      return executeOnRegion(funcName, "COLLECTOR_TASKS_REGION", TaskStatusResult.class, regionArgumentMap);
   }

   public PlatformResult updatePoliciesProblemPackageData(Set<String> problemIds) {
      // Always targets the local controller instance, whatever node the caller is on.
      return executeOnSpecifiedMember("updatePoliciesProblemPackageData", PlatformEnvironment.getControllerInstanceName(), PlatformResult.class, problemIds);
   }

   public CollectorsHeartbeatsResult getCollectorsHeartbeats() {
      String funcName = "getCollectorsHeartbeats";
      PlatformTracer tracer = newTracer(funcName);
      String funcFullName = ControllerInterface.class.getSimpleName() + "." + funcName;
      // Uses an explicit 10-minute timeout on all controller-group members instead of the default
      // path.
      CollectorsHeartbeatsResult result = GemfireFunctionExecutor.onMembersWithTimeOut(funcFullName, "CONTROLLER_GROUP", 10, TimeUnit.MINUTES, UserContextHolder.get(),
            new Object[] {}, CollectorsHeartbeatsResult.class, tracer);
      tracer.end();
      // Logs a warning when the call took over 60000, which the message reports in milliseconds,
      // so 75000 is reported and 45000 is not.
      if (tracer.execTime > 60000)
         ControllerClient.logger.warn("Collectors last heartbeat read operation took " + tracer.execTime + "ms.");
      return result;
   }

   public CollectorsHeartbeatsResult getHeartbeatsFromStatusChecker(String memberName) {
      String funcName = "getHeartbeatsFromStatusChecker";
      PlatformTracer tracer = newTracer(funcName);
      String funcFullName = ControllerInterface.class.getSimpleName() + "." + funcName;
      // The member name is passed straight through, with no null or empty check like the one in
      // executeOnSpecifiedMember.
      CollectorsHeartbeatsResult result = GemfireFunctionExecutor.onMemberWithTimeOut(funcFullName, memberName, 10, TimeUnit.MINUTES, UserContextHolder.get(), new Object[] {},
            CollectorsHeartbeatsResult.class, tracer);
      tracer.end();
      if (tracer.execTime > 60000)
         ControllerClient.logger.warn("Collectors heartbeats read operation from CollectorStatusChecker distributed task took " + tracer.execTime + "ms.");

      return result;
   }

   public com.vmware.vcops.platform.api.model.common.result.GenericResult<Collection<Integer>> getFilteredFSDBInactiveResources(int[] resIds) {
      // Wrapping the int array in an Object array passes it as a single argument.
      return executeOnMember("getFilteredFSDBInactiveResources", GenericResult.class, new Object[] { resIds });
   }
   
   public BooleanResult checkResourceExistsInCentralDB(int resourseId) {
      // The int id is boxed to an Integer for the remote argument array.
      return executeOnMember("checkResourceExistsInCentralDB", BooleanResult.class, resourseId);
   }

   public GenericResult<Collection<Integer>> getResourcesExistingInCentralDBByFlag(EnumSet<CommonConstants.ResourceFlagEnum> flags) {
      return executeOnMember("getResourcesExistingInCentralDBByFlag", GenericResult.class, flags);
   }

   public GenericResult<Collection<Integer>> getResourcesMarkedForDeletion() {
      return executeOnMember("getResourcesMarkedForDeletion", GenericResult.class);
   }

   public ServiceResponseResult executeServiceRequest(ServiceRequest request) {
      return executeOnMember("executeServiceRequest", ServiceResponseResult.class, request);
   }

   public PlatformResult setBootstrapStatus(Map<UUID, BootstrapStatus> statuses) {
      return executeOnMember("setBootstrapStatus", PlatformResult.class, statuses);
   }

   public GenericResult getBootstrapStatus(Set<UUID> resourceIds) {
      return executeOnMember("getBootstrapStatus", GenericResult.class, resourceIds);
   }

   @SuppressWarnings({"unchecked"})
   public MapResult<UUID, Set<ResourceTag>> getResourceTags(Set<UUID> resourceUuids) {
      return executeOnMember("getResourceTags", MapResult.class, resourceUuids);
   }

   public Resources getResources(ResourceSearchParam param) {
      return executeOnMember("getResources", Resources.class, param);
   }

   public PlatformResult upgradeWLPTagSettingsFromPolicyToDC(Map<UUID, List<UUID>> effectivePolicyIdToResourceIds) {
      return executeOnMember("upgradeWLPTagSettingsFromPolicyToDC", PlatformResult.class, effectivePolicyIdToResourceIds);
   }

   public CommonProviderConflictResult getCommonProviderConflicts(CommonProviderConflictParam param) {
      return executeOnMember("getCommonProviderConflicts", CommonProviderConflictResult.class, param);
   }

   public TargetProviderPlacementWhiteListResult getTargetProviderPlacementWhiteList(UUID workloadUUID) {
      return executeOnMember("getTargetProviderPlacementWhiteList", TargetProviderPlacementWhiteListResult.class, workloadUUID);
   }

   public TargetProviderPlacementWhiteListResult getTargetProviderPlacementWhiteList(Integer adapterId, UUID workloadUUID) {
      return executeOnMember("getTargetProviderPlacementWhiteList", TargetProviderPlacementWhiteListResult.class, adapterId, workloadUUID);
   }

   /**
    * Package-private, so only code in this package can trigger a cost calculation through this
    * client.
    */
   CostCalculationStatus triggerCostCalculation(TriggerCostCalculationParam param) {
      return executeOnMember("triggerCostCalculation", CostCalculationStatus.class, param);

   }

   /**
    * Runs with no arguments on one controller-group member, like the other executeOnMember calls.
    */
   CostCalculationStatus getCostCalculationStatus() {
      return executeOnMember("getCostCalculationStatus", CostCalculationStatus.class);
   }

   public PlatformResult saveShardLastUpTime(String shardName, long time) {
      // The long time is boxed and sent after the shard name, in that order.
      return executeOnMember("saveShardLastUpTime", PlatformResult.class, shardName, time);
   }

   public GenericResult<Long> getShardLastUpTime(String shardName) {
      return executeOnMember("getShardLastUpTime", GenericResult.class, shardName);
   }

   public PlatformResult setOrphanedVMDKIncludeFlag(Map<UUID, Set<String>> paths, boolean isExcluded) {
      return null;
   }

   public MapResult<UUID, Set<UUID>> getNetworkMapping(UUID containerUuid) {
      // The raw MapResult class is converted unchecked to the parameterized map result.
      return executeOnMember("getNetworkMapping", MapResult.class, containerUuid);
   }

   public PlatformResult setNetworkMapping(Map<UUID, UUID> pgToPeerPg) {
      // The map from port group to peer port group is sent as one argument to one controller-group
      // member.
      return executeOnMember("setNetworkMapping", PlatformResult.class, pgToPeerPg);
   }
}
