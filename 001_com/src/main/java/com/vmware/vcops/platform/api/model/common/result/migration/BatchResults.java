/*
 * Result collecting one BatchResult per batch, where each entry can hold an
 * add-or-update-resources result and a relationship result. Success constructors create an empty,
 * growable list, and callers append entries through addResult. Error constructors install an
 * immutable empty list instead.
 */
package com.vmware.vcops.platform.api.model.common.result.migration;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BatchResults extends PlatformResult {

	private static final long serialVersionUID = 5511703940151619519L;

	private final List<BatchResult> results;

	public BatchResults(int resultCount) {
		// resultCount is only the initial capacity; the list starts empty and can grow past it.
		this.results = new ArrayList<BatchResult>(resultCount);
	}

	public BatchResults(int resultCount, PlatformTracer tracer) {
		super(tracer);
		this.results = new ArrayList<BatchResult>(resultCount);
	}

	public BatchResults(PlatformError error, PlatformTracer tracer) {
		super(error, tracer);
		// Collections.emptyList is immutable, so calling addResult on an error result throws
		// UnsupportedOperationException.
		this.results = Collections.emptyList();
	}

	public BatchResults(String errorMessage, PlatformTracer tracer) {
		this(new PlatformError(errorMessage, 0), tracer);
	}

	public List<BatchResult> getResults() {
		return this.results;
	}

	public void addResult(BatchResult result) {
		this.results.add(result);
	}

	/**
	 * Serializable holder for the two per-batch outcomes; each field stays null until its setter
	 * is called.
	 */
	public static class BatchResult implements Serializable {

		private static final long serialVersionUID = -733188819510427013L;

		private AddOrUpdateResourcesResult addOrUpdateResourcesResult;
		private RelationshipResult relationshipResult;

		public AddOrUpdateResourcesResult getAddOrUpdateResourcesResult() {
			return this.addOrUpdateResourcesResult;
		}

		public void setAddOrUpdateResourcesResult(AddOrUpdateResourcesResult addOrUpdateResourcesResult) {
			this.addOrUpdateResourcesResult = addOrUpdateResourcesResult;
		}

		public RelationshipResult getRelationshipResult() {
			return this.relationshipResult;
		}

		public void setRelationshipResult(RelationshipResult relationshipResult) {
			this.relationshipResult = relationshipResult;
		}

	}

}
