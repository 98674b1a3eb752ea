/*
 * JSON bean for one slice's state and sub-state, serialized as slice_state followed by
 * slice_sub_state. The sub-state defaults to NOT_APPLICABLE and the state is null until set. The
 * setters are package-private and return this, so finders and the controller in this package build
 * instances fluently, while outside code can only read or parse them.
 */
package com.vmware.vcops.casa.sysadmin.status;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;

@JsonPropertyOrder({ "slice_state", "slice_sub_state" })
public class SliceStatusInfo {

	@JsonProperty("slice_state")
	private Status sliceState;

	@JsonProperty("slice_sub_state")
	private SubStatus sliceSubState = SubStatus.NOT_APPLICABLE;

	/** Converts the given json to a SliceStatusInfo instance. */
	public static SliceStatusInfo valueOf(String json)
			throws InstantiationException {
		// Null input is rejected explicitly with the same exception type used for parse errors, so
		// callers handle a single checked exception.
		if (json == null) {
			throw new InstantiationException("json is null");
		}
		try {
			return CasaBeanFactory.getObjectMapper().readValue(json,
					SliceStatusInfo.class);
		} catch (IOException e) {
			throw new InstantiationException("could not create: " + e.toString());
		}
	}

	public Status getSliceState() {
		return sliceState;
	}

	SliceStatusInfo setSliceState(Status incoming) {
		this.sliceState = incoming;
		return this;
	}

	public SubStatus getSliceSubState() {
		return sliceSubState;
	}

	SliceStatusInfo setSliceSubState(SubStatus incoming) {
		this.sliceSubState = incoming;
		return this;
	}

	@Override
	public String toString() {
		// Unlike ClusterStatusInfo, this renders plain text rather than JSON, so it is not
		// suitable as a wire format.
		return "SliceStatusInfo{" + "sliceState=" + sliceState + ", sliceSubState=" + sliceSubState + '}';
	}
}
