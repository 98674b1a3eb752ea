/*
 * Carries one page of reclaimable VMs together with unit metadata for cost and per-container
 * values. Partial results are combined with merge, which concatenates entry lists and sums total
 * counts. sortAndReduce then orders all entries by the query's comparator, or by their natural
 * order, before reduce trims them to the requested page.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.reclaim;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimableConstants.ReclamationResourceContainer;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ReclaimableVMResult
    extends PaginationResult<ReclaimableVMParam.ReclaimableVMFields, ReclaimableVMInfo, UUID>{

	
	private static final long serialVersionUID = -4782336426668549162L;
  
	private MetaData metaData;
	
	public ReclaimableVMResult(List<ReclaimableVMInfo> vms, ReclaimableVMParam param) {
		super(vms, param);
	}
	
	public ReclaimableVMResult(String errorMsg, PlatformTracer tracer) {
		super(errorMsg, tracer);
	}
	
	public ReclaimableVMResult(LocalizedMsg errorMsg, PlatformTracer tracer) {
		super(errorMsg, tracer);
	}

	public List<ReclaimableVMInfo> getVms() {
		return super.getElements();
	}
	
	public MetaData getMetaData() {
		return metaData;
	}

	public void setMetaData(MetaData metaData) {
		this.metaData = metaData;
	}

	/**
	 * Any other result type is ignored entirely, including the superclass merge. When this result
	 * has no list yet, it takes the other result's list object itself, so later merges append to
	 * that shared list.
	 */
	@Override
	public void merge(PlatformResult oth) {
		
		if(oth instanceof ReclaimableVMResult) {
			ReclaimableVMResult merge = (ReclaimableVMResult)oth;
			if(elements == null) {
				this.elements = merge.elements;
			}
			else if(merge.elements != null) {
				this.elements.addAll(merge.elements);
			}
			
			this.totalCount += merge.totalCount;
			super.merge(oth);
		}
	}

	/**
	 * A null param or a query without sort options sorts by the entries' natural order. Reduce
	 * runs even when there are no elements.
	 */
	@SuppressWarnings("unchecked")
	public void sortAndReduce(ReclaimableVMParam param)
	{
		if (this.elements != null) {
			if(param != null && param.getComparator() != null)
			{
				Collections.sort(this.elements, param.getComparator());
			}
			else {
				Collections.sort(this.elements);
			}
		}
		
		reduce(param);
	}
	
	/**
	 * Unit definitions used to interpret the cost and per-container values. A lookup returns null
	 * when no per-container map was supplied.
	 */
	public static class MetaData implements Serializable {
		
		private static final long serialVersionUID = -7860128606573968930L;
		
		private final UnitDefinition costUnitDef;
		private final Map<ReclamationResourceContainer, UnitDefinition> rrcUnitDefs;
		
		public MetaData(UnitDefinition costUnitDef, Map<ReclamationResourceContainer, UnitDefinition> rrcUnitDefs) {
			this.costUnitDef = costUnitDef;
			this.rrcUnitDefs = rrcUnitDefs;
		}

		public UnitDefinition getCostUnitDefinition() {
			return costUnitDef;
		}
		
		public UnitDefinition getUnitDefinition(ReclamationResourceContainer rrc) {
			return this.rrcUnitDefs != null ? rrcUnitDefs.get(rrc) : null;
		}
	}
}
