/*
 * Describes a request for rightsizing totals over the VMs related to one resource. For each
 * rightsizing reason it lists which resource containers should be summed. An optional resource
 * kind to aggregate on and a VM filter can be set after construction.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.rightsizing;

import com.vmware.vcops.platform.api.model.onlineCapacity.rightsizing.RightsizingConstants.RightsizingReason;
import com.vmware.vcops.platform.api.model.onlineCapacity.rightsizing.RightsizingConstants.RightsizingResourceContainer;
import com.vmware.vcops.platform.api.model.onlineCapacity.rightsizing.RightsizingVMParam.RightsizingVMFilter;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AggregatedRightsizingParam implements Serializable {

	
	private static final long serialVersionUID = -1376531469259392407L;

	private UUID relevantResource;
	private Set<UUID> vmUuids;
	private Map<RightsizingReason, Set<RightsizingResourceContainer>> mapReason2RRC;
	
	private ResourceKindKey aggregateOnResKind;
	private RightsizingVMFilter filter;
	
	/**
	 * Every reason gets its own fresh default container set, so changing one reason's set does not
	 * affect another. A null reason set fails with a NullPointerException in the loop.
	 */
	public AggregatedRightsizingParam(UUID relevantResource, Set<UUID> relativeVMUuids,
			Set<RightsizingReason> reclamationReason)
	{
		this.relevantResource = relevantResource;
		this.vmUuids = relativeVMUuids;
		mapReason2RRC = new HashMap<RightsizingReason, Set<RightsizingResourceContainer>>();
		for(RightsizingReason reason : reclamationReason){
			mapReason2RRC.put(reason, getDefaultRightsizingCapacityContainers(reason));
		}
	}
	
	/**
	 * The caller's map is kept as given, and the getters return that same map.
	 */
	public AggregatedRightsizingParam(UUID relevantResource, Set<UUID> relativeVMUuids,
			Map<RightsizingReason, Set<RightsizingResourceContainer>> reclamationReason)
	{
		this.relevantResource = relevantResource;
		this.vmUuids = relativeVMUuids;
		this.mapReason2RRC = reclamationReason;
	}
	
	public UUID getRelevantResource()
	{
		return relevantResource;
	}
	
	public Set<UUID> getRelativeVMUuids()
	{
		return vmUuids;
	}
	
	/**
	 * The key-set view is backed by the map, so removing from it also removes reasons from the
	 * request.
	 */
	public Set<RightsizingReason> getRequestedReclamationReasons(){
		return mapReason2RRC.keySet();
	}
	
	public Set<RightsizingResourceContainer> getRightsizingCapacityContainers(RightsizingReason reason){
		return mapReason2RRC.get(reason);
	}
	
	public Map<RightsizingReason, Set<RightsizingResourceContainer>> getRightsizingCapacityContainers(){
		return mapReason2RRC;
	}

	public ResourceKindKey getAggregateOnResKind() {
		return aggregateOnResKind;
	}

	public void setAggregateOnResKind(ResourceKindKey aggregateOnResKind) {
		this.aggregateOnResKind = aggregateOnResKind;
	}

	public RightsizingVMFilter getFilter() {
		return filter;
	}

	public void setFilter(RightsizingVMFilter filter) {
		this.filter = filter;
	}

	/**
	 * The reason is not consulted, so both reasons get CPU_RECLAIMABLE and MEMORY_RECLAIMABLE, and
	 * no allocated containers.
	 */
	private static Set<RightsizingResourceContainer > getDefaultRightsizingCapacityContainers(RightsizingReason reason) {
		Set<RightsizingResourceContainer> setRRC = new HashSet<RightsizingConstants.RightsizingResourceContainer>();	
		setRRC.add(RightsizingResourceContainer.CPU_RECLAIMABLE);
		setRRC.add(RightsizingResourceContainer.MEMORY_RECLAIMABLE);
		return setRRC;
	}
}
