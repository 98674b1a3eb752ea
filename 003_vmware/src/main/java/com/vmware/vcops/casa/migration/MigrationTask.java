/*
 * Abstract base for migration tasks that passes a fixed version "1.0" to CommonTask along with the
 * workflow and uuid given by the subclass.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.CommonWorkflow;

abstract class MigrationTask extends CommonTask {

    @JsonIgnore
    private final static transient String version = "1.0";

    public MigrationTask() {}

    public MigrationTask(CommonWorkflow workflow, String UUID) throws Exception {
        super(workflow, UUID, version);
    }
}
