/*
 * Management operations of the platform: monitoring and thread data, slice start and rename,
 * platform info, health, startup and state, analytics relationships, debug mode, and
 * resource-to-shard synchronization and mapping. Each method returns PlatformResult or a subtype
 * of it, so failures can be carried inside the result. ManagementClient invokes these remotely by
 * method name string, so renaming a method here means updating the matching string in the client.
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

import java.util.List;
import java.util.Set;

public interface ManagementInterface {
   MonitoringResult getMonitoringResult(long index);
   ThreadResult getThreadResult(long index);
   ThreadNameResult getThreadNameResult();
   ThreadDumpResult getThreadDumpResult(List<Long> threadIds);
   PlatformResult startSlices(LDUID ldu);
   PlatformInfo getPlatformInfo(PlatformInfo.PlatformInfoArgs platformInfoArgs);
   VcopsHealth getVcopsHealth();
   RelationshipCacheResult getAnalyticsResourceRelationship(LDUID arg);
   PlatformStartupInfoResult getPlatformStartupInfo(Set<LDUID> arg);
   PlatformStateResult getPlatformState(Set<LDUID> arg);
   PlatformResult renameSlice(RenameSliceParam arg);
   UuidsResult getRelationshipFromAnalytics(RelationshipFromAnalyticsParam arg);
   PlatformResult setDebugMode(SetDebugModeParam arg);
   PlatformResult synchronizeResourceShards(SynchronizeResourceShardsParam arg);
   ResourceToShardMappingInfo getResourceToShardMappingInfo(ResourceToShardParam arg);
   /**
    * Unlike the other methods, ManagementClient sends this one to the analytics group derived from
    * analyticsOrigPlacementZone rather than to the controller group.
    */
   PlatformResult isAnalyticsAvailable(LDUID ldu, String analyticsOrigPlacementZone);
}
