/*
 * Holds the scheme, context path and relative resource paths that callers join into suite-api
 * internal URLs as scheme, "://", host with port, CONTEXT_PATH, then one relative path; the class
 * keeps only constants.
 */
package com.vmware.vcops.casa.suiteapi;

public class SuiteApiInternalURL{

	public static final String SCHEME = "https";
	/**
	 * The trailing slash separates the context from the resource, so every relative path below
	 * starts without a slash; adding one would produce "//".
	 */
	public static final String CONTEXT_PATH = "/suite-api/internal/";

	public static final String REBALANCE_STATUS_PATH = "casa/clusters/rebalance/status";
	public static final String SHARD_STATUS_PATH = "casa/clusters/shards/state";
	/**
	 * Callers append "/" plus a node id, optionally followed by "/rename/" and a new name.
	 */
	public static final String REMOVE_NODE_PATH = "casa/clusters/nodes";
	public static final String REMOVE_COLLECTOR = "casa/clusters/nodes/collectors";
	public static final String GRACEFULLY_SHUTDOWN_GEMFIRE = "casa/clusters/shutdown-gemfire";
	public static final String PREPARE_CLUSTER_SERVICES_FOR_SHUTDOWN = "casa/clusters/prepare-cluster-services-for-shutdown";
	public static final String CLUSTER_INFO = "casa/clusters/info";
	public static final String CLUSTER_STATE = "casa/clusters/state";
	public static final String NODES_ADAPTERS = "casa/clusters/nodes/adaptersInfos";
	public static final String CLUSTER_START = "casa/clusters/start";
	public static final String UPDATE_MEMBERSHIP = "casa/clusters/nodes/updateClusterMembership";
	public static final String SYNC_PROGRESS = "casa/clusters/sync-progress";
	public static final String UNINSTALL_SOLUTION = "solution/uninstall";
	public static final String ADAPTERS_READY_TO_INSTALL = "casa/solutions/install-status";
	/**
	 * Callers append repeated query parameters, for example "?name=A&name=B".
	 */
	public static final String SUITE_API_DATA_MIGRATE__CASA_CLUSTERS_SHARDS = "casa/clusters/shards";
	public static final String SUITE_API_DATA_MIGRATE__CASA_CLUSTERS_SHARDS_REMOVE_PROGRESS =  "casa/clusters/shards/remove-progress";
	public static final String SUITE_API_DATA_MIGRATE__CASA_CLUSTERS_SHARDS_STOP_REBALANCE =  "casa/clusters/shards/stop-rebalance";

	public static final String SUITE_API_SOLUTION_REGISTER = "solution/registerPath";
	private SuiteApiInternalURL(){
		// never create this class
	}
}
