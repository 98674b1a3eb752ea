/*
 * Registers a POST migration task at /migrationClusterStatus; run performs no status lookup and
 * simply returns true every time.
 */
package com.vmware.vcops.casa.migration;

import io.netty.handler.codec.http.HttpMethod;

/**
 * PLACE HOLDER
 *
 *
 */
class ClusterMigrationStatus extends MigrationTask {
	private static final String UUID = "CLUSTER_MIGRATION_STATUS_TASK";

	public ClusterMigrationStatus(MigrationWorkflow workflow) throws Exception {
		super(workflow, UUID);
		addHttpMethod(HttpMethod.POST);
		addEndpoint("/migrationClusterStatus");
	}

	@Override
	public Boolean run() {
		return true;
	}
}
