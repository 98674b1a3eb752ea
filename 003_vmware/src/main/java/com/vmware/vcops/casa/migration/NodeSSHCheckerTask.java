/*
 * Judges the SSH probe run by NodeSSHValidatorTask. It reads the ShellCommandResponse property and
 * takes its last line as the status: "0" passes. Any other value, or a missing property, records
 * errorMessage, sets EXECUTION_FAILED and returns false.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;

class NodeSSHCheckerTask extends MigrationTask {
    private static final String UUID = "NODE_SSH_CHECKER";

    public NodeSSHCheckerTask() {
    }

    public NodeSSHCheckerTask(final CommonWorkflow workflow, final String nodePreCheckerWorkflowUUID) throws Exception {
        // The task id is the workflow id followed by NODE_SSH_CHECKER.
        super(workflow, nodePreCheckerWorkflowUUID + UUID);
    }

    @Override
    public Boolean run() {
        try {
            logger().info("NodeSSHCheckerTask");
            final String shellCommandResponseKey = "ShellCommandResponse";
            String response = (String) getProperty(shellCommandResponseKey);
            if (null == response) {
                logger().info("Can't get property under the key: " + shellCommandResponseKey);
                throw new Exception("Can't get property under the key: " + shellCommandResponseKey);
            } else {
                logger().info("Response: " + response);
                String[] lines = response.split("\n");
                // For "warning text\n0" the last line is "0" and the check passes; String.split
                // drops trailing empty strings, so a response ending in a newline still yields its
                // status line.
                final String lastLine = lines[lines.length - 1];
                if (!"0".equals(lastLine)) {
                    throw new Exception("Error during accessing to source cluster via root client: " + response);
                }
            }
        } catch (Exception e) {
            logger().info("Error is occurred in NodeSSHCheckerTask execution." + e.getMessage());
            setProperty("errorMessage","Error is occurred in NodeSSHCheckerTask execution." + e.getMessage());
            getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            return false;
        }
        return true;
    }
}
