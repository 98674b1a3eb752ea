/*
 * Collects source and target resource pairs for a merge: addResourcesToMerge checks both keys for
 * null and adds a pair to a HashSet, which getResourcesToMerge returns as the live set.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class MergeResourcesWithoutHistoryMergeParam implements Serializable {

	private static final long serialVersionUID = 8298033129403200316L;

	/**
	 * An inner, non-static class, so each pair holds a reference to its enclosing param and
	 * serializing a pair also writes that param. It defines no equals or hashCode, so the set
	 * compares pairs by identity and adding the same two keys twice keeps two entries.
	 */
	public class ResourcesToMerge implements Serializable {

		private static final long serialVersionUID = -4959600489347649884L;

		private final ResourceKeyUuid sourceResource;
		private final ResourceKeyUuid targetResource;

		private ResourcesToMerge(ResourceKeyUuid sourceResource, ResourceKeyUuid targetResource) {
			this.sourceResource = sourceResource;
			this.targetResource = targetResource;
		}

		public ResourceKeyUuid getSourceResource() {
			return sourceResource;
		}

		public ResourceKeyUuid getTargetResource() {
			return targetResource;
		}
	}

	Set<ResourcesToMerge> resourcesToMerge;

	/**
	 * Default constructor
	 */
	public MergeResourcesWithoutHistoryMergeParam() {
		resourcesToMerge = new HashSet<ResourcesToMerge>();
	}

	public void addResourcesToMerge(ResourceKeyUuid sourceResource, ResourceKeyUuid targetResource ) {
		if (sourceResource == null) {
			throw new IllegalArgumentException("sourceResource is null.");
		}
		if (targetResource == null) {
			throw new IllegalArgumentException("targetResource is null.");
		}
		resourcesToMerge.add(new ResourcesToMerge(sourceResource, targetResource));
	}

	public Set<ResourcesToMerge> getResourcesToMerge() {
		return resourcesToMerge;
	}
}
