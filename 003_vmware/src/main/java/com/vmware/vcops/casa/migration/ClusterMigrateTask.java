/*
 * Registers a POST migration task at /migrationClusterMigrate whose run does no work and always
 * reports success.
 */
package com.vmware.vcops.casa.migration;

import io.netty.handler.codec.http.HttpMethod;

/**
 * PLACE HOLDER
 *
 *
 */
class ClusterMigrateTask extends MigrationTask {
	private static final String UUID = "MULTI_NODE_MIGRATE_TASK";

	public ClusterMigrateTask(MigrationWorkflow workflow) throws Exception {
		super(workflow, UUID);
		addHttpMethod(HttpMethod.POST);
		addEndpoint("/migrationClusterMigrate");
	}

	@Override
	public Boolean run() {
		return true;
	}
}
