/*
 * Registers a task under the main migration workflow that answers GET requests on the
 * /migrationNodeStatus endpoint.
 */
package com.vmware.vcops.casa.migration;

import io.netty.handler.codec.http.HttpMethod;

class NodeMigrationStatusTask extends MigrationTask {
    private static final String UUID = "MIGRATION_STATUS_GET_TASK";

    public NodeMigrationStatusTask (final MigrationWorkflow workflow) throws Exception {
        super(workflow, UUID);

        addHttpMethod((HttpMethod.GET));
        addEndpoint("/migrationNodeStatus");
    }

    @Override
    public Boolean run() {
        return null;
    }
}
