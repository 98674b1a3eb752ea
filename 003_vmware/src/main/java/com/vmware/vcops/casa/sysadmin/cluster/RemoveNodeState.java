package com.vmware.vcops.casa.sysadmin.cluster;

/**
 * Enums for remove node state of a cluster.
 */
public enum RemoveNodeState {
	/**
	 * cluster is not in the process of removing node
	 */
	NONE,

	/**
	 * replica/data node is being removed from cluster
	 */
	REMOVING,

	/**
	 * replica/data node removal failed from cluster
	 */
	FAILED
}
