/*
 * Bundles a set of collector ids with two flags, one asking for adapter details and one limiting
 * results to issues, into a serializable request value.
 */
package com.vmware.vcops.platform.api.model.common.param.collection.overview;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class DataCollectionOverviewParam implements Serializable {

	private static final long serialVersionUID = -4732535582300009560L;
	private final Set<UUID> collectorIdSet;
	private final boolean retrieveAdapterInfo;
	private final boolean issuesOnly;
	
	/**
	 * Nothing is checked here: the set is stored as given, so it may be null or empty, and the
	 * caller's own set is kept.
	 */
	public DataCollectionOverviewParam(Set<UUID> collectorIdSet, boolean retrieveAdapterInfo, boolean issuesOnly) {
		this.collectorIdSet = collectorIdSet;
		this.retrieveAdapterInfo = retrieveAdapterInfo;
		this.issuesOnly = issuesOnly;
	}

	public Set<UUID> getCollectorIdSet() {
		return collectorIdSet;
	}
	
	public boolean isRetrieveAdapterInfo() {
		return retrieveAdapterInfo;
	}
		
	public boolean isIssuesOnly() {
		return issuesOnly;
	}
}
