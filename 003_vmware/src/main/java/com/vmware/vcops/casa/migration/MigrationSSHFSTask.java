/*
 * Builds an sshfs mount command that maps the source node's path into the local destination path,
 * stores it as the "ShellCommand" property and lets Path2PathShellTask execute it. The password,
 * address and paths come from the task's JSON argument, its properties and the inherited path
 * getters.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.utils.Path2PathShellTask;

import org.json.JSONObject;

public class MigrationSSHFSTask extends Path2PathShellTask {

    public MigrationSSHFSTask() {}

    public <T extends AbstractCommon & IParent> MigrationSSHFSTask(
            T parent, String uuid) throws Exception {
        super(parent, uuid);	}

    @Override
    public Boolean run() {
        try {
            logger().info("Start Migration SSHFS Task: " + this.getNodeSpecUuid());

            String inputData = (String)getProperty(MigrationUtils.MIGRATION_INIT_TASK_JSON_ARGUMENT);
            assert null != inputData;

            JSONObject jsonInput = new JSONObject(inputData);
            JSONObject sourceCreds  = jsonInput.getJSONObject(MigrationUtils.SOURCE_CLUSTER_CREDENTIALS);
            assert null != sourceCreds;

            String p = sourceCreds.getString(MigrationUtils.SOURCE_CLUSTER_ADMIN_PSWD);

            String sa = (String)getProperty(MigrationUtils.SOURCE_NODE_ADDRESS);

            String sp = getSourcePath();
            String dp = getDestPath();
            String quotedPassword = shellQuote(p);
            // password_stdin makes sshfs read the password from standard input, and the
            // here-string after <<< supplies it; <<< is bash syntax, so the command needs a
            // bash-compatible shell.
            String command = "sudo sshfs -o allow_other -o password_stdin -o StrictHostKeyChecking=no -o UserKnownHostsFile=/dev/null "
                    + shellQuote("admin@" + sa + ":" + sp) + " " + shellQuote(dp) + " <<< " + quotedPassword;
            setProperty("ShellCommand", command);

            // the password is the tail of the command and is masked in the log
            logger().info("SSHFS Command = "+ command.substring(0, command.length() - quotedPassword.length()) + "****");

            return super.run();

        } catch (Exception e) {
            setProperty(MigrationUtils.MIGRATION_TASK_ERROR_MESSAGE_KEY, "Error is occurred in MigrationSSHFSTask execution." + e.getMessage());
            this.getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            return false;
        }
    }

    /**
     * Wraps the value in single quotes and turns each embedded ' into '\'' so the shell sees it
     * literally; for example, a'b becomes 'a'\''b'. A null value becomes 'null' through
     * String.valueOf.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
