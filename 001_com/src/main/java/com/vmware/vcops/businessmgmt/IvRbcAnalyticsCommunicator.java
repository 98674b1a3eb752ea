/*
 * Interface for publishing resource data, querying reclaimable VMs, allocation and buffer settings
 * and a parent's cloud type, triggering default and storage cost, and cache upkeep. Most answers
 * are platform results or maps keyed by UUID.
 */
package com.vmware.vcops.businessmgmt;

import com.galvarex.alive.common.dataobject.vm.VMConstants;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.policy.CapacityBufferSettings;
import com.vmware.vcops.platform.api.model.common.result.SetResult;

import java.util.Map;
import java.util.UUID;

public interface IvRbcAnalyticsCommunicator {

	PlatformResult publish(ResourceData rData);

	ReclaimableVMResult getReclaimableVMs(ReclaimableVMParam param) ;

	PlatformResult populateRefLibCaches();

	PlatformResult invalidatePlanningServicesEngineCache();

	/**
	 * @return internal resourceIds and their allocation model settings under given parent UUID
	 */
	Map<UUID, AllocationModelSettings> getAllocationModelSettings(UUID uuid);

	/**
	 * Returns buffer settings keyed by UUID for the given UUID and capacity model.
	 */
	Map<UUID, CapacityBufferSettings> getCapacityBufferSettings(UUID uuid, CapacityModel model);

	SetResult<UUID> calculateDefaultCost(TriggerCostCalculationParam param);

	OrphanedDiskInfo calculateStorageCost(OrphanedDiskInfo orphans);

	VMConstants.VcCloudTypeIdentifierValues getParentVcCloudType(UUID parentUuid);

}
