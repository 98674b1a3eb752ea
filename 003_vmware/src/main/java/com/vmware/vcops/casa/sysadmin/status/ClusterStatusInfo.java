/*
 * Builds the cluster-wide status document: an overall state and sub-state, then for each Status
 * value a bucket of links to the slices in that state, plus a separate list for slices whose state
 * could not be determined. The constructor creates one SliceState per Status up front, so every
 * state appears in the serialized output even when its bucket is empty. Package-private mutators
 * let code in this package fill the object, and toString renders it as JSON.
 */
package com.vmware.vcops.casa.sysadmin.status;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.util.ArrayList;
import java.util.List;

public class ClusterStatusInfo {

	@JsonPropertyOrder("slice_state")
	public static class SliceState {
		@JsonProperty("slice_state")
		private final Status sliceState;
		/**
		 * This holds links in insertion order. Duplicates are not filtered, so adding the same
		 * link twice lists it twice.
		 */
		private final List<Link> slices = new ArrayList<Link>();

		SliceState(Status sliceState) {
			this.sliceState = sliceState;
		}

		void addLink(Link incoming) {
			slices.add(incoming);
		}

		public Status getSliceState() {
			return sliceState;
		}

		/**
		 * This returns a fresh array each call, so changing the array does not change the bucket.
		 */
		public Link[] getSlices() {
			return slices.toArray(new Link[slices.size()]);
		}
	}

	/**
	 * This stays null until setClusterState is called, while the sub-state starts as
	 * NOT_APPLICABLE.
	 */
	@JsonProperty("cluster_state")
	private Status clusterState = null;

	@JsonProperty("cluster_sub_state")
	private SubStatus clusterSubState = SubStatus.NOT_APPLICABLE;

	@JsonProperty("slice_states")
	private final SliceState[] sliceStates;

	@JsonProperty("unknown_state_slices")
	private final List<Link> unknownStateSlices = new ArrayList<Link>();

	public ClusterStatusInfo() {
		// The array is sized and indexed by Status ordinal, so sliceStates[OFFLINE.ordinal()]
		// holds the OFFLINE bucket. Adding an enum constant grows the array automatically, but the
		// output order follows declaration order.
		sliceStates = new SliceState[Status.values().length];
		for (Status state : Status.values()) {
			sliceStates[state.ordinal()] = new SliceState(state);
		}
	}

	void addSlice(Status sliceState, Link link) {
		// This files the link under the bucket at the state's ordinal. A null sliceState would
		// throw when its ordinal is read.
		sliceStates[sliceState.ordinal()].addLink(link);
	}

	void addUnknownStateSlice(Link link) {
		unknownStateSlices.add(link);
	}

	@Override
	public String toString() {
		return StrFunction.toJson(this);
	}

	public Status getClusterState() {
		return clusterState;
	}

	public void setClusterState(Status incoming) {
		this.clusterState = incoming;
	}

	public SubStatus getClusterSubState() {
		return clusterSubState;
	}

	void setClusterSubState(SubStatus incoming) {
		this.clusterSubState = incoming;
	}

	public SliceState[] getSliceStates() {
		return sliceStates;
	}

	public Link[] getUnknownStateSlices() {
		return unknownStateSlices.toArray(new Link[unknownStateSlices.size()]);
	}
}
