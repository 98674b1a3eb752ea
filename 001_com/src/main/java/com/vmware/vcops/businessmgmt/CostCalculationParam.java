/*
 * Holds the data center id, cloud type and start time for one cost calculation run. All three
 * fields are final, set once in the constructor and only read back through the getters, so an
 * instance can be passed to calculateCost and similar calls without its fields changing.
 */
package com.vmware.vcops.businessmgmt;

import com.galvarex.alive.common.dataobject.vm.VMConstants;

import java.util.UUID;

public class CostCalculationParam {

	private final UUID dcId;
	private final VMConstants.VcCloudTypeIdentifierValues cloudType;
	private final long costCalculationStartTime;

	public CostCalculationParam(UUID dcId, VMConstants.VcCloudTypeIdentifierValues cloudType, long costCalculationStartTime) {
		this.dcId = dcId;
		this.cloudType = cloudType;
		this.costCalculationStartTime = costCalculationStartTime;
	}

	public UUID getDcId() {
		return dcId;
	}

	public VMConstants.VcCloudTypeIdentifierValues getCloudType() {
		return cloudType;
	}

	public long getCostCalculationStartTime() {
		return costCalculationStartTime;
	}

}
