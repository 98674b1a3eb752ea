/*
 * Declares test and diagnostic operations: reading data points, properties and alerts for a
 * resource, taking and releasing sharding locks, checking DT objects, creating test alarms,
 * resolving resource kind and attribute name keys, and adapter-side storage profile and
 * compatibility checks. TestApiClient implements it by sending each method by name through a
 * PlatformExecutor, and every result comes back as a PlatformResult or one of its subclasses, so
 * failures can be reported in the result.
 */
package com.vmware.vcops.platform.common.activity;

import com.galvarex.alive.common.adapter3.compatibility.PbmProfileParam;
import com.galvarex.alive.common.adapter3.compatibility.PbmProfileResult;
import com.galvarex.alive.common.adapter3.compatibility.StorageCompatibilityCheckParam;
import com.galvarex.alive.common.adapter3.compatibility.StorageCompatibilityCheckResult;
import com.galvarex.alive.common.dataobject.events.ValueEvent;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.alarm.AlertResult;
import com.vmware.vcops.platform.api.model.common.result.DataPointMapResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceKindAttrNameKeysResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceKindNameKeysResult;
import com.vmware.vcops.platform.common.AttributeKey;
import com.vmware.vcops.platform.common.sharding.LockKey;
import com.vmware.vcops.platform.common.sharding.ShardingLock;
import com.vmware.vcops.platform.common.sharding.ShardingLockManager;

import java.util.Set;
import java.util.UUID;

public interface ITestApi
{

   public DataPointMapResult getDataPoints (String statKey, int resourceId, long start, long end);

   /**
    * Like getDataPoints, but the first argument names the member to read from in place of a stat
    * key.
    */
   public DataPointMapResult getDataPointsFromSpecifiedMember(String memberName, int resourceId, long start, long end);

   /**
    * Resources here are given by UUID rather than integer id, and the result maps each UUID to its
    * properties.
    */
   public TestResourcePropertyResult getPropertiesFromSpecifiedMember(String memberName, UUID resourceId, long start, long end);

   public AlertResult getAlertsFromSpecifiedMember(String memberName, Integer resourceId);

   /**
    * The ShardingLock inside the returned result is what unlockEntry expects back for the same
    * entryName.
    */
   public GenericResult<ShardingLock> lockEntry(String entryName, LockKey lockKey, ShardingLockManager.Operation operation, int capacity);

   public PlatformResult unlockEntry(String entryName, ShardingLock lock);

   public PlatformResult verifyDTObjects();

   /**
    * The base event, attribute, origin, super metric id and resource kind attribute path together
    * describe the alarm to create.
    */
   public PlatformResult createTestAlarm(ValueEvent base, Integer attributeID, Integer originType, Integer superMetricId, String rkaFullpath);

   public ResourceKindNameKeysResult getResourceKindNameKeys(String adapterKindKey, Set<String> resourceKindKeys);
   
   public ResourceKindAttrNameKeysResult getResourceAttributeNameKeys(String adapterKindKey, String resourceKindKey, Set<AttributeKey> attributeKeys);
   
   /**
    * Invokes sending PDRS stats on each member 
    */
   public PlatformResult sendPDRSStats();
   
   /**
    * Gets PBM profiles on adapter
    */
   public GenericResult<PbmProfileResult> getPbmProfiles(int adapterInstanceId, PbmProfileParam param);
   
   
   
   /**
    * check storage compatibility on adapter
    */
   public GenericResult<StorageCompatibilityCheckResult> checkStorageCompatibility(int adapterInstanceId, StorageCompatibilityCheckParam param);
}
