/*
 * Request for counts of data, with public fields the caller fills in directly after construction:
 * which data types to count, three flags for grouped or billing counts, plugin names and resource
 * keys. isEmptySelection tells whether any count was asked for at all.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class DataCountsParam implements Serializable {

	private static final long serialVersionUID = -388538399294938578L;

	public Set<DataTypeEnum> dataTypes;
	public boolean getCountsByKinds = false;
    public boolean getVirtEnvCountsByKinds = false;
	public boolean getBillingResourceCounts = false;
	public Set<String> dtPluginNames;
	public List<ResourceKeyUuid> resourceKeyUuids;

	/**
	 * True only when dataTypes and dtPluginNames are each null or empty and all three flags are
	 * false; resourceKeyUuids is not checked, so setting it alone still gives true.
	 */
	public boolean isEmptySelection(){
		return (dataTypes == null || dataTypes.isEmpty()) && !getCountsByKinds && !getVirtEnvCountsByKinds && !getBillingResourceCounts &&
				(dtPluginNames == null || dtPluginNames.isEmpty());
	}

	public static enum DataTypeEnum {
		RESOURCES_CONFIGURED,
		RESOURCES_COLLECTING,
		RESOURCES_NOT_COLLECTING,
		RESOURCES_IN_MAINTENANCE,
		RESOURCES_APPLICATIONS,
		RESOURCES_TIERS,
		RESOURCES_CONTAINERS,
		RESOURCES_CUSTOM_GROUPS,
		RESOURCE_KINDS,
		METRICS_CONFIGURED,
		METRICS_COLLECTING,
		@Deprecated
		METRICS_NOT_COLLECTING,
		@Deprecated
		METRICS_KPI_DEFINED,
		@Deprecated
		METRICS_KPI_ALARMING,
		@Deprecated
		METRICS_KPI_CORRELATED,
		METRICS_SUPER_METRIC,
		METRICS_VCOPS_GENERATED,
		ALERTS_ACTIVE,
		ALERTS_SUSPENDED,
		@Deprecated
		ALERTS_SMART,
		ALARMS_ACTIVE,
		DEFINED_USERS,
		BILLING_HOST_CPU,
		BILLING_HOST_CPU_CORES,
		BILLING_HOSTS_WITH_NO_ACTIVE_VM,
		BILLING_VDI_VMS,

	}

}
