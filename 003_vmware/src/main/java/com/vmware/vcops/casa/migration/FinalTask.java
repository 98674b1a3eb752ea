package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.CommonWorkflow;

/**
 * The last task of a work-flow; it logs the work-flow's reporting data.
 */
public class FinalTask extends CommonTask {

    @SuppressWarnings("unused")
    private static final String UUID = "FinalTask";

    public FinalTask(CommonWorkflow parent, String uuid) throws Exception {
        // The id becomes "<uuid>_FinalTask", for example "abc_FinalTask", and the version is fixed
        // at "1.0".
        super(parent, uuid + "_" + UUID, "1.0");
    }

    public FinalTask() {
        super();
    }

    /**
     * Logs the node spec uuid and the reporting data.
     *
     * @return true
     */
    @Override
    public Boolean run() {
        logger().info("Starting Task: " + getNodeSpecUuid());
        logger().info("Reporting data: " + getReportingData());
        return true;
    }


}
