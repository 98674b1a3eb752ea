/*
 * Holds a snapshot of the cluster online state together with the slices grouped by slice online
 * state, shaped for Jackson serialization. There is one SliceState per SliceOnlineState constant,
 * stored at that constant's ordinal. The no-arg constructor creates all of them, so addSlice
 * always finds a bucket. Same-package code fills the snapshot through the package-private
 * mutators, and callers read it through the public getters.
 */
package com.vmware.vcops.casa.sysadmin.online;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.vmware.vcops.casa.support.Link;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClusterStateInfo {
    @JsonPropertyOrder("slice_online_state")
    public static class SliceState {
        @JsonProperty("slice_online_state")
        private final SliceOnlineState sliceOnlineState;
        /**
         * addSlice appends to this list and to sliceAddresses as a pair, so index i in both lists
         * refers to the same slice.
         */
        private final List<Link> slices = new ArrayList<>();
        private final List<String> sliceAddresses = new ArrayList<>();

        public SliceState(final SliceOnlineState sliceValue) {
            sliceOnlineState = sliceValue;
        }

        @JsonCreator
        public SliceState(@JsonProperty("slice_online_state") final SliceOnlineState sliceOnlineState,
                          @JsonProperty("slices") final List<Link> slices,
                          @JsonProperty("sliceAddresses") final List<String> sliceAddresses) {
            this.sliceOnlineState = sliceOnlineState;
            // The incoming lists are copied into this object's own lists. A null list makes addAll
            // throw NullPointerException.
            this.slices.addAll(slices);
            this.sliceAddresses.addAll(sliceAddresses);
        }

        public SliceState addSliceAddress(final String sliceAddress) {
            sliceAddresses.add(sliceAddress);
            return this;
        }

        public SliceState addLink(final Link incoming) {
            slices.add(incoming);
            return this;
        }

        public SliceOnlineState getSliceOnlineState() {
            return sliceOnlineState;
        }

        /**
         * toArray returns a new array each call, while getSliceAddresses below returns the live
         * list.
         */
        public Link[] getSlices() {
            return slices.toArray(new Link[slices.size()]);
        }

        public List<String> getSliceAddresses() {
            return sliceAddresses;
        }

        @Override
        public String toString() {
            return "SliceState{" +
                    "sliceOnlineState=" + sliceOnlineState +
                    ", slices=" + slices +
                    ", sliceAddresses=" + sliceAddresses +
                    '}';
        }
    }

    @JsonProperty("cluster_online_state_snapshot")
    private ClusterOnlineState clusterOnlineState = ClusterOnlineState.NOT_INITIALIZED;
    @JsonProperty("slice_online_states")
    private final SliceState[] sliceOnlineStates = new SliceState[SliceOnlineState.values().length];

    ClusterStateInfo() {
        for (SliceOnlineState state : SliceOnlineState.values()) {
            sliceOnlineStates[state.ordinal()] = new SliceState(state);
        }
    }

    void setClusterOnlineState(final ClusterOnlineState incoming) {
        if (incoming == null) {
            clusterOnlineState = ClusterOnlineState.NOT_INITIALIZED;
        } else {
            clusterOnlineState = incoming;
        }
    }

    /**
     * A null sliceState throws NullPointerException on ordinal(). Link and address may be null and
     * are stored as given.
     */
    void addSlice(final SliceOnlineState sliceState, final Link link, final String sliceAddress) {
        sliceOnlineStates[sliceState.ordinal()].addLink(link);
        sliceOnlineStates[sliceState.ordinal()].addSliceAddress(sliceAddress);
    }

    public ClusterOnlineState getClusterOnlineState() {
        if (clusterOnlineState == null) {
            clusterOnlineState = ClusterOnlineState.NOT_INITIALIZED;
        }
        return clusterOnlineState;
    }

    public SliceState[] getSliceOnlineStates() {
        return sliceOnlineStates;
    }

    @Override
    public String toString() {
        return "ClusterStateInfo{" +
                "clusterOnlineState=" + clusterOnlineState +
                ", sliceOnlineStates=" + Arrays.toString(sliceOnlineStates) +
                '}';
    }
}
