/*
 * Wraps a rebootable-VM query result, either the list of VM entries together with the param or an
 * error message with a tracer. Partial results are combined with merge and then ordered and
 * trimmed with sortAndReduce.
 */
package com.vmware.vcops.platform.api.model.action.reboot;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class RebootableVMResult extends
		PaginationResult<RebootableVMParam.ResourceFields, RebootableVMInfo, UUID> {

    private static final long serialVersionUID = -6957438720732317820L;


    public RebootableVMResult(List<RebootableVMInfo> vmInfos,
                                RebootableVMParam param) 
    {
        super(vmInfos, param);
    }
    
    public RebootableVMResult(String errMsg, PlatformTracer parentTracer) {
		super(errMsg, parentTracer);
	}
    
	public RebootableVMResult(LocalizedMsg errMsg,
			PlatformTracer parentTracer) {
		super(errMsg, parentTracer);
	}

	public List<RebootableVMInfo> getResourcesInfo() {	
        return getElements();
    }

    @Override
    public void merge(PlatformResult oth) {
        // Results of other types are ignored without error.
        if (oth instanceof RebootableVMResult) {
            RebootableVMResult other = (RebootableVMResult)oth;

            if (elements == null) {
                // Takes over the other result's list rather than copying it, so later addAll calls
                // here also change that result's list.
                elements = other.elements;
            } else if (other.elements != null) {
                elements.addAll(other.elements);
            }
            // Counts are summed even when one side has no elements.
            totalCount += other.totalCount;
        }
    }

    
    public void sortAndReduce(RebootableVMParam param) {
        if (elements != null) {
            if (param != null && param.getComparator() != null) {
                // Sorts by the param's criteria, else by RebootableVMInfo key order; reduce still
                // runs when elements is null.
                Collections.sort(elements, param.getComparator());
            } else {
                Collections.sort(elements);
            }
        }
        reduce(param);
    }
    
    
  
}
