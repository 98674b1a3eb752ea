/*
 * Carries one page of RightsizingVMInfo entries for a RightsizingVMParam, or an error with its
 * tracer. Partial results can be merged one into another and then sorted and trimmed with the
 * param. Optional MetaData maps each resource container to its unit definition.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.rightsizing;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RightsizingVMResult extends PaginationResult<RightsizingVMParam.RightsizingVMFields, RightsizingVMInfo, UUID>
{
	private static final long serialVersionUID = -4782336426668549162L;
	
	private MetaData metaData;

	public RightsizingVMResult(List<RightsizingVMInfo> vms, RightsizingVMParam param) {
		super(vms, param);
	}
	
	

	public RightsizingVMResult(String errorMsg, PlatformTracer tracer) {
		super (errorMsg, tracer);
	}
	
	public RightsizingVMResult(LocalizedMsg errorMsg, PlatformTracer tracer) {
		super (errorMsg, tracer);
	}

	public List<RightsizingVMInfo> getVms() {
		return getElements();
	}

	public MetaData getMetaData() {
		return metaData;
	}

	public void setMetaData(MetaData metaData) {
		this.metaData = metaData;
	}



	/**
	 * Anything that is not a RightsizingVMResult is ignored entirely, including the superclass
	 * merge. When this result has no list it takes the other's list object rather than a copy.
	 * Counts add up: 3 and 4 give a totalCount of 7.
	 */
	@Override
	public void merge(PlatformResult oth) 
	{
		if (oth instanceof RightsizingVMResult)
		{
			RightsizingVMResult merge = (RightsizingVMResult)oth;
			if (this.elements==null)
			{
				this.elements = merge.elements;
			}
			else if (merge.elements!=null)
			{
				this.elements.addAll(merge.elements);
			}
			
			this.totalCount += merge.totalCount;
			super.merge(oth);
		}
	}
	
	/**
	 * Sorts in place, using the param's comparator when there is one and natural order otherwise.
	 * reduce runs even when elements is null or the param is null.
	 */
	public void sortAndReduce(RightsizingVMParam param)
	{
		if (this.elements!=null)
		{
			if (param!=null && param.getComparator()!=null)
			{
				Collections.sort(this.elements, param.getComparator());
			}
			else
			{
				Collections.sort(this.elements);
			}
		}
		
		reduce(param);
	}
	
	public static class MetaData implements Serializable
	{
		private static final long serialVersionUID = -7860128606573968930L;
		
		private final Map<RightsizingConstants.RightsizingResourceContainer, UnitDefinition> rrcUnitDefs;
		
		public MetaData(Map<RightsizingConstants.RightsizingResourceContainer, UnitDefinition> rrcUnitDefs)
		{
			this.rrcUnitDefs = rrcUnitDefs;
		}
		
		/**
		 * Returns null when there is no map or no entry for the container.
		 */
		public UnitDefinition getUnitDefinition(RightsizingConstants.RightsizingResourceContainer rrc)
		{
			return this.rrcUnitDefs!=null? this.rrcUnitDefs.get(rrc) : null;
		}
	}
}
