/*
 * Probes root SSH access to a source node by building an sshpass command and running it through
 * the inherited shell task. The root password comes from the migrationInitTaskJsonArgument JSON.
 * The host is sourceNodeAddress when that is set, otherwise the cluster address from the same
 * JSON. After the command runs, its response is copied into the parent workflow's document, where
 * NodeSSHCheckerTask reads it.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.AbstractRemoteWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.utils.CommonShellTask;

import org.json.JSONObject;

class NodeSSHValidatorTask extends CommonShellTask {
    private static final String UUID = "NODE_SSH_VALIDATOR";

    /**
     * Both keys are excluded from JSON and Java serialization; the first is where the built
     * command is stored for the shell run.
     */
    @JsonIgnore
    private final transient String shellCmdKey = "ShellCommand";
    @JsonIgnore
    final transient String shellCommandResponseKey = "ShellCommandResponse";


    public NodeSSHValidatorTask() {
    }

    public NodeSSHValidatorTask(final AbstractRemoteWorkflow workflow, final String nodePreCheckerWorkflowUUID) throws Exception {
        super(workflow, nodePreCheckerWorkflowUUID + UUID);
    }

    @Override
    public Boolean run() {
        try {
            logger().info("NodeSSHValidatorTask");
            // The command must be stored before super.run, which runs what is under ShellCommand.
            initShellCmd();
            super.run();
            String response = (String) getProperty(shellCommandResponseKey);
            // Stored with no node uuid, unlike the per-node dataSizeToCopy entry, so the checker
            // task in the same workflow can find it.
            getParent().getDocument().putProperty(shellCommandResponseKey, null, response);
        } catch (Exception e) {
            setProperty("errorMessage","Error is occurred in NodeSSHValidatorTask execution." + e.getMessage());
            getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            return false;
        }
        return true;
    }

    private void initShellCmd() throws Exception {
        logger().info("initShellCmd");
        String inputData = (String) getProperty("migrationInitTaskJsonArgument");
        if (null == inputData) {
            logger().info("Can't get property under the key: " + "migrationInitTaskJsonArgument");
            throw new Exception("Can't get property under the key: " + "migrationInitTaskJsonArgument");
        }

        JSONObject jsonInput = new JSONObject(inputData);
        final JSONObject sourceCreds = jsonInput.getJSONObject("sourceClusterCredentials");
        assert (null != sourceCreds);
        final String rootPswd = sourceCreds.getString("sourceClusterRootPswd");
        assert (null != rootPswd);
        // Prefers the per-node address set by NodeAddressDetectorTask and falls back to the
        // cluster-wide address.
        String address = (String) getProperty("sourceNodeAddress");
        if (null == address) {
            address = sourceCreds.getString("sourceClusterAddress");
            assert (null != address);
        }
        final String quotedPswd = shellQuote(rootPswd);
        // User and host are quoted as one argument; host key checking and known-hosts storage are
        // turned off, and the printed output is what NodeSSHCheckerTask inspects.
        final String shellCmd = "sshpass -p " + quotedPswd + " ssh -o StrictHostKeyChecking=no -o UserKnownHostsFile=/dev/null " + shellQuote("root@" + address) + " printf $?";
        // The root password is masked before logging
        logger().info("Shell command is: " + shellCmd.replace("sshpass -p " + quotedPswd, "sshpass -p ******"));
        setProperty(shellCmdKey, shellCmd);
    }

    /**
     * Wraps the value in single quotes and replaces each inner quote with '"'"' (close, quoted
     * quote, reopen), so it's becomes 'it'"'"'s'.
     */
    private static String shellQuote(final String value) {
        return "'" + value.replace("'", "'\"'\"'") + "'";
    }
}
