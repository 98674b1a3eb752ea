/*
 * Result counting active tasks, where merge adds another result's count to this one.
 */
package com.vmware.vcops.platform.api.model.common.result.migration;

import com.vmware.vcops.platform.api.PlatformResult;

public class ResourceTaskStatusResult extends PlatformResult {
	
	private static final long serialVersionUID = 6_793_000_815_293_697_000L;
	int activeCount;

	public int getActiveCount() {
		return activeCount;
	}

	public void setActiveCount(int activeCount) {
		this.activeCount = activeCount;
	}
	
	@Override
	public void merge(PlatformResult obj) {
		// Arguments of any other result type are ignored, including the superclass merge.
		if (obj instanceof ResourceTaskStatusResult) {
			ResourceTaskStatusResult info = (ResourceTaskStatusResult) obj;
			activeCount += info.getActiveCount();
			
			super.merge(obj);
		}
	}
}
