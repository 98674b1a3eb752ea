package com.vmware.vcops.service.analytics.server;

import com.vmware.vcops.service.platform.MultipleResourcesRequestBody;

import java.util.Collection;

/*
 * PurgeResourceList is used to hold the resource IDs that AnalyticsServer needs to purge.
 * This Pojo is used as the data portion of a channel event to submit a purge request.
 */
public class PurgeResourceList implements MultipleResourcesRequestBody {

	private Collection<Integer> resourceIds;
	
	/**
	 * resourceIds stays null until setResourceIds is called, so getResourceIds may return null.
	 */
	public PurgeResourceList() {
		this.resourceIds = null;
	}
	
	/**
	 * The collection is kept by reference and may be null.
	 */
	public PurgeResourceList(Collection<Integer> resourceIds) {
		this.resourceIds = resourceIds;
	}
	
	@Override
	public void setResourceIds(Collection<Integer> resourceIds) {
		this.resourceIds = resourceIds;
	}

	@Override
	public Collection<Integer> getResourceIds() {
		return this.resourceIds;
	}
	
}
