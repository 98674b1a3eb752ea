/*
 * Registers a task under the main migration workflow that answers POST requests on the
 * /migrationNodeMigrate endpoint.
 */
package com.vmware.vcops.casa.migration;

import io.netty.handler.codec.http.HttpMethod;

class NodeMigrateTask extends MigrationTask {
    private static final String UUID = "MIGRATION_START_POST_TASK";

    public NodeMigrateTask (final MigrationWorkflow workflow) throws Exception {
        super(workflow, UUID);

        addHttpMethod(HttpMethod.POST);
        addEndpoint("/migrationNodeMigrate");
    }

    @Override
    public Boolean run() {
        return null;
    }
}
