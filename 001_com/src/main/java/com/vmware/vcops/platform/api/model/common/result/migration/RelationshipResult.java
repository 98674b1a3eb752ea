/*
 * Result recording, for each parent and child UUID pair, the PlatformResult of modifying that
 * relationship, and reflecting those outcomes in the inherited status checks. Each
 * addModificationResult call stores the entry and sets a failure flag or a success flag. The
 * overridden status methods combine those flags with the superclass state.
 */
package com.vmware.vcops.platform.api.model.common.result.migration;

import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RelationshipResult extends PlatformResult {

	private static final long serialVersionUID = -6215275081504384352L;

	private Map<Pair<UUID, UUID>, PlatformResult> modificationResults;
	private boolean anyFailures = false;
	private boolean anySuccesses = false;

	public RelationshipResult() {
		super();
	}

	public RelationshipResult(PlatformTracer tracer) {
		super(tracer);
	}

	public RelationshipResult(PlatformError error, PlatformTracer tracer) {
		super(error, tracer);
	}

	public RelationshipResult(String errorMessage,
			PlatformTracer parentTracer) {
		this(new PlatformError(errorMessage, 0), parentTracer);
	}

	public Map<Pair<UUID, UUID>, PlatformResult> getModificationResults() {
		if (this.modificationResults == null) {
			return Collections.emptyMap();
		}
		// Callers get a read-only view, so entries can only be added through
		// addModificationResult; a result with no entries returns an immutable empty map.
		return Collections.unmodifiableMap(this.modificationResults);
	}

	public void addModificationResult(Pair<UUID, UUID> parentChild, PlatformResult modificationResult) {
		// Both arguments are checked before the map is created, so a rejected call leaves the
		// result unchanged.
		if (parentChild == null) {
			throw new IllegalArgumentException("parentChild can not be null");
		}
		if (modificationResult == null) {
			throw new IllegalArgumentException("modificationResult can not be null");
		}
		if (this.modificationResults == null) {
			this.modificationResults = new HashMap<Pair<UUID, UUID>, PlatformResult>();
		}
		// A repeated pair replaces the stored result, yet any flag set by the earlier result stays
		// set.
		this.modificationResults.put(parentChild, modificationResult);
		// An entry counts as a failure if it reports any failure at all, partial ones included,
		// and as a success otherwise.
		if (modificationResult.anyFailure()) {
			this.anyFailures = true;
		} else {
			this.anySuccesses = true;
		}
	}

	@Override
	public boolean anyFailure() {
		return super.anyFailure() || this.anyFailures;
	}

	@Override
	public boolean isFailedCompletely() {
		return super.isFailedCompletely() || (this.anyFailures && !this.anySuccesses);
	}

	@Override
	public boolean isSucceeded() {
		// Example: if every added entry failed, isFailedCompletely is true, so this returns false
		// even when the superclass reports success.
		return super.isSucceeded() && !isFailedCompletely();
	}

	@Override
	public boolean isSucceededCompletely() {
		return super.isSucceededCompletely() && !this.anyFailures;
	}

}
