/*
 * Builds a nodetool command that runs on the source node over password-based SSH, stores it in the
 * ShellCommand property, and hands execution to CommonShellTask. The password comes from the JSON
 * argument, while the address and nodetool subcommand come from task properties. Password and
 * address are single-quoted for the shell. Any exception marks the task failed and records an
 * error message instead of propagating.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.Workflow;
import com.vmware.workflow.utils.CommonShellTask;

import org.json.JSONObject;

public class CassandraNodetoolTask extends CommonShellTask {

    public static final String cmdKey = "ShellCommand";

    public static final String nodetoolCmd = "NodetoolCmd";

    /**
     * Appended to the given uuid, so a uuid of abc becomes abc_CassandraNodetoolTask.
     */
    static final String uuidCNT = "CassandraNodetoolTask";
    public CassandraNodetoolTask()
    {
    }
    
    public CassandraNodetoolTask(Workflow pw, String uuid) throws Exception {
        super(pw, uuid+"_"+uuidCNT);
    }

    @Override
    public Boolean run() {
        try {
            logger().info("Start CassandraNodetool Task: " + getNodeSpecUuid());
            String inputData = (String) getProperty("migrationInitTaskJsonArgument");
            // Asserts only run when the JVM is started with -ea. Otherwise a missing argument or
            // key makes the JSON parsing or getJSONObject/getString throw, and the catch below
            // handles it.
            assert(null != inputData);
            JSONObject jsonInput = new JSONObject(inputData);
            JSONObject sourceCreds = jsonInput.getJSONObject("sourceClusterCredentials");
            assert(null != sourceCreds);
            String sourcePassword = sourceCreds.getString("sourceClusterAdminPswd");
            assert(null != sourcePassword);
            String sourceAddress = (String) getProperty("sourceNodeAddress");
            String nodetoolCommand = (String) getProperty(CassandraNodetoolTask.nodetoolCmd);
            String quotedPassword = shellQuote(sourcePassword);
            String sshPrefix = "sshpass -p " + quotedPassword + " ssh -o StrictHostKeyChecking=no -o UserKnownHostsFile=/dev/null admin@" + shellQuote(sourceAddress);
            String nodetoolPrefix=" \""+ getEnv() + "cassandra/current/bin/nodetool --host 127.0.0.1 --port 9008"+
                            " --ssl -u maintenanceAdmin -pwf /usr/lib/vmware-vcops/user/conf/jmxremote.password ";
            // The nodetool invocation is wrapped in double quotes, so ssh passes it to the remote
            // shell as a single command string.
            String command = sshPrefix + nodetoolPrefix + nodetoolCommand + " \"";
            setProperty(cmdKey, command);
            // the source password must not reach the log
            logger().info("CassandraNodetool Command: " + command.replace("sshpass -p " + quotedPassword, "sshpass -p ****"));
            return super.run();
            } catch (Exception e) {
                setProperty("errorMessage", "Error is occurred in CassandraNodetoolTask execution." + e.getMessage());
                getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            }
        return false;
    }

    /**
     * Wraps the value in single quotes and turns each ' into '\'' so the shell reads it literally:
     * ab'c becomes 'ab'\''c'. A null value becomes 'null' through String.valueOf.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

}
