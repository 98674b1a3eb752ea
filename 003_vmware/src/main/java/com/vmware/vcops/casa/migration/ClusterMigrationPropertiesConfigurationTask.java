/*
 * Registers a POST migration task under CLUSTER_MIGRATION_CONFIG_TASK with no endpoint added; run
 * does no work and always returns true.
 */
package com.vmware.vcops.casa.migration;

import io.netty.handler.codec.http.HttpMethod;

/**
 * PLACE HOLDER
 *
 *
 */
class ClusterMigrationPropertiesConfigurationTask extends MigrationTask {
	private static final String UUID = "CLUSTER_MIGRATION_CONFIG_TASK";

	public ClusterMigrationPropertiesConfigurationTask(MigrationWorkflow workflow) throws Exception {
		super(workflow, UUID);
		addHttpMethod(HttpMethod.POST);
	}

	@Override
	public Boolean run() {
		return true;
	}
}
