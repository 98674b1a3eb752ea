/*
 * Reads one environment variable on the source node. It takes the source admin password from the
 * migrationInitTaskJsonArgument JSON property and the address from sourceNodeAddress. It then runs
 * ssh through sshpass to source the source profile and echo the variable, and stores the last line
 * of the output as a root property under envName. Any exception along the way, such as a missing
 * JSON key or a null address, sets errorMessage and EXECUTION_FAILED and makes run return false.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.utils.CommonShellTask;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class InitRemoteEnvTask extends CommonShellTask {
    static final String InitRemoteEnvuuid = "commonInitRemoteEnv";
    @JsonIgnore
    final transient String shellCommandResponseKey ="ShellCommandResponse";
    @JsonIgnore
    private String env;
    @JsonIgnore
    private String envName;

    public InitRemoteEnvTask() {
        env = null;
        envName = null;
//     allow jackson to parse the Object
    }

    public <T extends AbstractCommon & IParent> InitRemoteEnvTask(T parent, String methodName,String env, String envName) throws Exception {
        super(parent, methodName + "_" + InitRemoteEnvuuid);
        this.env = env;
        this.envName = envName;
    }
    
    private String getTrimmedString(String commandResp){
        // Keeps only the last line of the trimmed output, so lines printed before the echoed value
        // are dropped; for example, a response of notice, newline, value, newline becomes value.
        commandResp = commandResp.trim();
        List<String> responseSplit = Arrays.asList(commandResp.split("\n"));
        if(0 == responseSplit.size()){
            return "";
        }
        return responseSplit.get(responseSplit.size() - 1);
    }

    private static String shellQuote(String value) {
        // Wraps the value in single quotes and turns each embedded quote into '\'' so the shell
        // keeps it as one literal word; for example, a'b becomes 'a'\''b'.
        return "'" + value.replace("'", "'\\''") + "'";
    }
    
    @Override
    public Boolean run()  {
        String command;
        try {
            logger().info("Start Init Remote Environment Variable Task: " + getNodeSpecUuid());
            String migrationInitTaskJsonArgument = (String) getProperty("migrationInitTaskJsonArgument");
            // Assertions are off unless the JVM enables them. Without them a missing key still
            // fails, because org.json getJSONObject and getString throw JSONException.
            assert null != migrationInitTaskJsonArgument;
           
            JSONObject migrationInitTaskArgumentJsonObject = new JSONObject(migrationInitTaskJsonArgument);
            JSONObject sourceClusterCredentials = migrationInitTaskArgumentJsonObject.getJSONObject(
                                    "sourceClusterCredentials");
            assert null != sourceClusterCredentials;
            String sourceClusterAdminPswd = sourceClusterCredentials.getString("sourceClusterAdminPswd");
            assert null != sourceClusterAdminPswd;
            String srcIP = (String) getProperty("sourceNodeAddress");
            // The remote command is in single quotes so $env expands on the source node after its
            // profile is sourced, not locally. The two ssh options skip host-key checks so an
            // unknown source host does not stop the command.
            String remotePart = " ssh -o StrictHostKeyChecking=no -o UserKnownHostsFile=/dev/null admin@"
                                    + shellQuote(srcIP) + " 'source " + System.getProperty("SOURCE_VCOPS_PROFILE", "/etc/profile.d/vcops.sh") + " ; echo $" + env + "'";
            command = " sshpass -p " + shellQuote(sourceClusterAdminPswd) + remotePart;
            setProperty("ShellCommand", command);
            // the password is masked in the log
            logger().info("Init Remote Environment Variable Task Command: " + " sshpass -p ****" + remotePart);
            super.run();
            String response = (String) getProperty(shellCommandResponseKey);
            response = getTrimmedString(response);
            logger().info("Response = : " + response);
            setRootProperty(envName, response);
            return true;

        } catch (Exception e) {
            setProperty("errorMessage", "Error is occurred in InitRemoteEnvTask execution." + e.getMessage());
            getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);

            return false;
        }
        
    }
}
