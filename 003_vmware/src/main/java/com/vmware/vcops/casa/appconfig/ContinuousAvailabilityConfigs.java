/*
 * Maps each region-one node to its region-two partner, serialized as node_pairs.
 */
package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

public class ContinuousAvailabilityConfigs {

	@JsonProperty("node_pairs")
	private Map<String, String> nodePairs = null;

	public Map<String, String> getNodePairs() {
		return nodePairs;
	}

	/**
	 * Creates the map on first use under the instance lock; a repeated region1Node replaces its
	 * earlier partner, and getNodePairs returns null before the first call.
	 */
	public synchronized ContinuousAvailabilityConfigs addNodePairs(String region1Node, String region2Node) {
		if(this.nodePairs == null) {
			this.nodePairs = new HashMap<String, String>();
		}
		this.nodePairs.put(region1Node, region2Node);

		return this;
	}
}
