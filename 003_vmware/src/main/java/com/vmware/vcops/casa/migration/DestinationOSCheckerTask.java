/*
 * Detects the destination OS by running uname -a through the inherited shell-command run and
 * recording PHOTON or VA in the root property DESTINATION_OS. Any exception sets errorMessage and
 * EXECUTION_FAILED and makes run return false.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.AbstractRemoteWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.utils.CommonShellCommandTask;

public class DestinationOSCheckerTask extends CommonShellCommandTask {

    private static final String UUID = "DESTINATION_OS_CHECKER";

    @JsonIgnore
    private transient final String shellCmdKey = "ShellCommand";

    @JsonIgnore
    final transient String shellCommandResponseKey = "ShellCommandResponse";
    
    public DestinationOSCheckerTask() {
        super();
    }

    public DestinationOSCheckerTask(AbstractRemoteWorkflow parent, String nodeUuid) throws Exception{
        // The task id is nodeUuid with the constant appended directly; for example, n1 gives
        // n1DESTINATION_OS_CHECKER.
        super(parent, nodeUuid + UUID);
    }

    @Override
    public Boolean run() {
        try {
            logger().info("DestinationOSCheckerTask");
            setProperty("commonShellCommand", "uname -a");
            super.run();
            String response = (String) getProperty(shellCommandResponseKey);
            logger().info("RESPONSE = " + response );
            // Case-sensitive match on the uname output: anything not containing photon is recorded
            // as VA. A null response throws here and ends in the failure branch.
            if (response.contains("photon")) {
                setRootProperty("DESTINATION_OS", "PHOTON");
            } else {
                setRootProperty("DESTINATION_OS", "VA");
            }
            return true;
        } catch (Exception e) {
            setProperty("errorMessage", "Error is occurred in DestinationOSCheckerTask execution." + e.getMessage());
            getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            return false;
        }
    }
}
