/*
 * Reads one environment variable on this node by running a shell command that sources the vcops
 * profile and echoes the variable. The raw output is then stored as a root property under envName.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.utils.CommonShellTask;

public class InitEnvTask extends CommonShellTask {
    static final String InitEnvuuid = "commonInitEnv";
    @JsonIgnore
    final transient String shellCommandResponseKey ="ShellCommandResponse";
    @JsonIgnore
    private String env;
    @JsonIgnore
    private String envName;

    public InitEnvTask() {
        env = null;
        envName = null;
//     allow jackson to parse the Object
    }

    /**
     * The task id is methodName plus _commonInitEnv; for example, copy gives copy_commonInitEnv.
     * env is the variable to echo, and envName is the root key that receives its value.
     */
    public <T extends AbstractCommon & IParent> InitEnvTask(T parent, String methodName,String env, String envName) throws Exception {
        super(parent, methodName + "_" + InitEnvuuid);
        this.env = env;
        this.envName = envName;
    }

    @Override
    public Boolean run()  {
        String command;
        try {
            logger().info("Start Init Environment Variable Task: " + getNodeSpecUuid());
            
            // With env X and no VCOPS_PROFILE system property, this is: source
            // /etc/profile.d/vcops.sh ; echo $X.
            command = "source " + System.getProperty("VCOPS_PROFILE", "/etc/profile.d/vcops.sh") + " ; echo $" + env;
            setProperty("ShellCommand", command);
            logger().info("Init Environment Variable Task Command: " + command);
            super.run();
            String response = (String) getProperty(shellCommandResponseKey);
            // Stored untrimmed, unlike in InitRemoteEnvTask, so a trailing newline in the
            // response, if present, is kept.
            setRootProperty(envName, response);
            return true;

        } catch (Exception e) {
            setProperty("errorMessage", "Error is occurred in InitEnvTask execution." + e.getMessage());
            getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);

            return false;
        }
        
    }
}
