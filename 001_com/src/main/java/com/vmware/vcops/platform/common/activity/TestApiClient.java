/*
 * Client-side implementation of ITestApi that turns each interface call into a named function
 * call. Each public method passes its own method name, its expected result class and its
 * arguments, in declaration order, to execute, which hands them with the stored UserContext to
 * PlatformExecutor.executeForPlatformResult under ITestApi. executeOnResource is a second route
 * that runs a function on the analytics resource cache region through GemfireFunctionExecutor,
 * keyed by a resource id and wrapped in a PlatformTracer. setUserContext can replace the context
 * at any time, and the change affects only calls made through execute.
 */
package com.vmware.vcops.platform.common.activity;

import com.galvarex.alive.common.adapter3.compatibility.PbmProfileParam;
import com.galvarex.alive.common.adapter3.compatibility.PbmProfileResult;
import com.galvarex.alive.common.adapter3.compatibility.StorageCompatibilityCheckParam;
import com.galvarex.alive.common.adapter3.compatibility.StorageCompatibilityCheckResult;
import com.galvarex.alive.common.dataobject.events.ValueEvent;
import com.vmware.vcops.platform.api.PlatformExecutor;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.api.model.alarm.AlertResult;
import com.vmware.vcops.platform.api.model.common.result.DataPointMapResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceKindAttrNameKeysResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceKindNameKeysResult;
import com.vmware.vcops.platform.common.AttributeKey;
import com.vmware.vcops.platform.common.sharding.LockKey;
import com.vmware.vcops.platform.common.sharding.ShardingLock;
import com.vmware.vcops.platform.common.sharding.ShardingLockManager;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vcops.platform.gemfire.RegionArgumentKey;

import java.util.Set;
import java.util.UUID;

public class TestApiClient implements ITestApi
{
   private final PlatformExecutor executor;
   /**
    * Not final: setUserContext can swap it, and it is null when the one-argument constructor is
    * used.
    */
   private UserContext context;

   public TestApiClient(PlatformExecutor executor)
   {
      this(executor, null);
   }

   public TestApiClient(PlatformExecutor executor, UserContext userContext)
   {
      this.executor = executor;
      this.context = userContext;
   }

   private <T extends PlatformResult> T execute(String functionName, Class<T> resultType, Object... args)
   {
      // The context field is read at call time, so a later setUserContext affects only the calls
      // after it.
      return executor.executeForPlatformResult(ITestApi.class, functionName, resultType, context, args);
   }

   @SuppressWarnings({
            "rawtypes", "unchecked"
   })
   protected <T extends PlatformResult> T executeOnResource (String funcName, Class<T> resultType, Integer resourceId, Object... args)
   {
      PlatformTracer tracer = newTracer(funcName);
      // Builds the full function name as "ITestApi." plus funcName, for example
      // "ITestApi.getDataPoints".
      String funcFullName = ITestApi.class.getSimpleName() + "." + funcName;
      // The resource id is wrapped as the region argument key passed to onRegionPR.
      RegionArgumentKey<Integer> regArgument = new RegionArgumentKey<Integer>(resourceId);
      // Uses the thread's context from UserContextHolder, not the context field set on this
      // client.
      T result = GemfireFunctionExecutor.onRegionPR(funcFullName,
               "ANALYTICS_RESOURCE_CACHE_REGION",
               UserContextHolder.get(),
               resultType,
               tracer, regArgument, args);
      // The tracer is ended only after onRegionPR returns normally.
      tracer.end();
      return result;
   }
   
   public void setUserContext (UserContext userContext)
   {
      this.context = userContext;
   }

   protected PlatformTracer newTracer(String methodName)
   {
      // Tracer names take the form "TestApiClient.<methodName>".
      return new PlatformTracer(TestApiClient.class.getSimpleName() + "." + methodName);
   }

   @Override
   public DataPointMapResult getDataPoints (String statKey, int resourceId, long start, long end)
   {
      return execute("getDataPoints", DataPointMapResult.class, statKey, resourceId, start, end);
   }

   @Override
   public DataPointMapResult getDataPointsFromSpecifiedMember (String statKey, int resourceId, long start, long end)
   {
      return execute("getDataPointsFromSpecifiedMember", DataPointMapResult.class, statKey, resourceId, start, end);
   }

   @Override
   public TestResourcePropertyResult getPropertiesFromSpecifiedMember(String statKey, UUID resourceUUID, long start, long end)
   {
      // The UUID is sent as it is, in the same position as the interface parameter.
      return execute("getPropertiesFromSpecifiedMember", TestResourcePropertyResult.class, statKey, resourceUUID, start, end);
   }

   @Override
   public AlertResult getAlertsFromSpecifiedMember(String memberName, Integer resourceId)
   {
      return execute("getAlertsFromSpecifiedMember", AlertResult.class, memberName, resourceId);
   }

   @Override
   public GenericResult<ShardingLock> lockEntry (String entryName, LockKey lockKey, ShardingLockManager.Operation operation, int capacity)
   {
      // The raw GenericResult class is passed as the result type, so this call does not check the
      // ShardingLock payload type; getPbmProfiles and checkStorageCompatibility do the same.
      return execute("lockEntry", GenericResult.class, entryName, lockKey, operation, capacity);
   }

   @Override
   public PlatformResult unlockEntry (String entryName, ShardingLock lock)
   {
      return execute("unlockEntry", PlatformResult.class, entryName, lock);
   }

   @Override
   public PlatformResult verifyDTObjects ()
   {
      // No arguments follow, so the varargs array is empty.
      return execute("verifyDTObjects", PlatformResult.class);
   }

   @Override
   public PlatformResult createTestAlarm (ValueEvent base, Integer attributeID, Integer originType, Integer superMetricId, String rkaFullpath)
   {
      return execute("createTestAlarm", PlatformResult.class, base, attributeID, originType, superMetricId, rkaFullpath);
   }

   @Override
   public ResourceKindNameKeysResult getResourceKindNameKeys(String adapterKind, Set<String> resourceKinds)
   {
      return execute("getResourceKindNameKeys", ResourceKindNameKeysResult.class, adapterKind, resourceKinds);
   }

   @Override
   public ResourceKindAttrNameKeysResult getResourceAttributeNameKeys(String adapterKind, String resourceKind, Set<AttributeKey> attributes)
   {
      return execute("getResourceAttributeNameKeys", ResourceKindAttrNameKeysResult.class, adapterKind, resourceKind, attributes);
   }

   @Override
   public PlatformResult sendPDRSStats() {
      return execute("sendPDRSStats", PlatformResult.class);
   }

   @Override
   public GenericResult<PbmProfileResult> getPbmProfiles(int adapterInstanceId, PbmProfileParam param) {
      return execute("getPbmProfiles", GenericResult.class, adapterInstanceId, param);
   }

   @Override
   public GenericResult<StorageCompatibilityCheckResult> checkStorageCompatibility(int adapterInstanceId, StorageCompatibilityCheckParam param) {
      return execute("checkStorageCompatibility", GenericResult.class, adapterInstanceId, param);
   }
}
