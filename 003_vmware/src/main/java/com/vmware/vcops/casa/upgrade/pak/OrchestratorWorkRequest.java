package com.vmware.vcops.casa.upgrade.pak;

import java.util.HashSet;
import java.util.Set;

/**
 * Instances of this class are added to the work queue to guarantee orchestrator gets
 * parameters in the same package <code>pakID, workingSliceSet</code> as the request
 * that was sent by producer.
 */
class OrchestratorWorkRequest {
    private final String pakID;
    private final Set<String> workingSliceSet;

	OrchestratorWorkRequest(String pakID, Set<String> workingSliceSet) {
		// Both arguments are required; a null argument is rejected before any field is set.
		if (pakID == null) {
			throw new IllegalArgumentException("pak is null");
		}
		if (workingSliceSet == null) {
			throw new IllegalArgumentException("workingSliceSet is null");
		}
		this.pakID = pakID;
		// Copies the set so that later changes to the producer's set cannot alter a request
		// already queued.
		this.workingSliceSet = new HashSet<String>(workingSliceSet);
	}

	String getPakID() {
		return pakID;
	}

	/**
	 * Returns the internal copy, which callers can still modify.
	 */
	Set<String> getWorkingSliceSet() {
		return workingSliceSet;
	}

	@Override
	public String toString() {
		return getClass().getName() + ": pak=" + pakID + ", workingSliceSet size=" + workingSliceSet.size();
	}
}
