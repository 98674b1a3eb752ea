/*
 * Builds a cqlsh command for one of five operations on the globalpersistence keyspace and runs it
 * as a shell command, optionally on the source node over ssh. The setters for type, pythonBin,
 * vcopsBase and remote mode must be called before run. getCommand wraps the CQL text from
 * getCassandraCommand in a cqlsh invocation, and run prefixes an sshpass/ssh wrapper when remote.
 * The result is stored under ShellCommand and executed by CommonShellTask.run. Any exception
 * becomes an errorMessage property and a set EXECUTION_FAILED event.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.Workflow;
import com.vmware.workflow.utils.CommonShellTask;

import org.json.JSONObject;

/**
 * Executes Cassandra scripts
 */
public class CassandraTask extends CommonShellTask {

    public static final String tmpDirPath = "cassandraTmpDir";
    public static final String cmdKey = "ShellCommand";

    static final String uuidCNT = "CassandraTask";
    private String pythonBin = "";
    private String vcopsBase = "";
    private Boolean isRemote = false;

    public enum CommandType {
        IMPORT_SCHEMA,      // imports cassandra scheme from the schema file
        EXPORT_SCHEMA,      // exports cassandra scheme into the schema file
        IMPORT,             // imports data to cassandra from csv files with the same names as tables
        EXPORT,             // exports data from cassandra for all tables
        TRUNCATE            // truncate all tables
    };
    /**
     * Must be set before run: switching on a null type throws NullPointerException, which run
     * reports as an execution failure.
     */
    private CommandType type = null;

    public CassandraTask() {
    }

    public CassandraTask(Workflow pw, String uuid) throws Exception {
        super(pw, uuid + "_" + uuidCNT);
    }

    @JsonIgnore
    public void setRemote(Boolean remote) {
        isRemote = remote;
    }

    @JsonIgnore
    public void setPythonBin(String pythonBin) {
        this.pythonBin = pythonBin;
    }

    @JsonIgnore
    public void setVcopsBase(String vcopsBase) {
        this.vcopsBase = vcopsBase;
    }

    @JsonIgnore
    public void setType(CommandType type) {
        this.type = type;
    }

    /**
     * Returns CQL text only. The per-table variants use the shell variable $cut_name, which exists
     * only inside the loop that getCommand writes around them. The sequence '"'"' is the shell
     * idiom that emits a literal single quote from inside a single-quoted string.
     */
    @JsonIgnore
    private String getCassandraCommand() {
        String tmpDir = getEnv() + (String)getProperty(tmpDirPath);
        switch (type) {
            case EXPORT_SCHEMA:
                return "DESC KEYSPACE globalpersistence";
            case IMPORT_SCHEMA:
                return "SOURCE ";
            case EXPORT:
                return "copy globalpersistence.$cut_name to '\"'\"'" + tmpDir + "/$cut_name.csv'\"'\"'";
            case IMPORT:
                return "copy globalpersistence.$cut_name from '" + tmpDir + "/$cut_name.csv'";
            case TRUNCATE:
                return "truncate globalpersistence.$cut_name";
        }

        return "";
    }

    /**
     * The schema file path comes from the MIGRATION_TMP_DIR system property, which defaults to
     * /tmp, so the path is /tmp/gp_schema.cql unless overridden. For EXPORT, IMPORT and TRUNCATE,
     * the script lists the keyspace's data directories and runs cqlsh once per table. Each table
     * is named by the part of its directory name before the first dash, e.g. users-4f2a gives
     * users.
     */
    @JsonIgnore
    private String getCommand() {
        String vb = getEnv(vcopsBase);
        String pb = getEnv(pythonBin);
        String tmpSchema = "/gp_schema.cql";
        String tmpPath = System.getProperty("MIGRATION_TMP_DIR", "/tmp") + tmpSchema;
        switch (type) {
            case EXPORT_SCHEMA:
                return pb + " " + vb + "/cassandra/current/bin/cqlsh.py" +
                        " --ssl --cqlshrc " + vb + "/user/conf/cassandra/cqlshrc" +
                        " -e \"" + getCassandraCommand() + "\"' > " + tmpPath + "\n";
            case IMPORT_SCHEMA:
                return pb + " " + vb + "/cassandra/current/bin/cqlsh.py" +
                        " --ssl --cqlshrc " + vb + "/user/conf/cassandra/cqlshrc" +
                        " -e \"" + getCassandraCommand() + " '" + tmpPath + "'\"\n";
            case EXPORT:
            case IMPORT:
            case TRUNCATE:
                return "DATADIR=\"" + getEnv() + "db/vcops/cassandra/data/globalpersistence\"\n" +
                        "SCHEMAS=$(ls \"$DATADIR\" )\n" +
                        "for s in $SCHEMAS\n" +
                        "do\n" +
                        "cut_name=$(echo $s | cut -f1 -d-)\n" +
                        "echo $cut_name\n" +
                        pb + " " + vb + "/cassandra/current/bin/cqlsh.py" +
                        " --ssl --cqlshrc " + vb + "/user/conf/cassandra/cqlshrc" +
                        " -e \"" + getCassandraCommand() + "\"\n" +
                        "done\n";
        }

        return "";
    }

    @Override
    public Boolean run() {
        try {
            logger().info("Start Cassandra Task: " + getNodeSpecUuid());

            String credentials = "";
            String endScope = "";
            if ( isRemote ) {
                String inputData = (String) getProperty("migrationInitTaskJsonArgument");
                assert (null != inputData);
                JSONObject jsonInput = new JSONObject(inputData);

                JSONObject sourceCreds = jsonInput.getJSONObject("sourceClusterCredentials");
                assert (null != sourceCreds);

                String p = sourceCreds.getString("sourceClusterAdminPswd");
                assert (null != p);

                String sa = (String) getProperty("sourceNodeAddress");

                // the password and the address are single-quoted so the shell takes them literally
                credentials = "sshpass -p " + shellQuote(p) + " ssh -o StrictHostKeyChecking=no -o UserKnownHostsFile=/dev/null admin@" + shellQuote(sa) + " '";
                endScope = " '";
            }

            String c = getCommand();
            String command = credentials + c;
            // The EXPORT_SCHEMA command already closes the ssh quote before its > redirect, so the
            // schema is written on this host. Appending endScope there would leave an unmatched
            // quote.
            if ( type != CommandType.EXPORT_SCHEMA ) {
                command += endScope;
            }

            setProperty(cmdKey, command);
            // Logs c rather than command, so the sshpass prefix carrying the password stays out of
            // the log.
            logger().info("Cassandra Command: " + c);

            return super.run();
        } catch (Exception e) {
            setProperty("errorMessage", "Error is occurred in CassandraNodetoolTask execution." + e.getMessage());
            getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            return false;
        }
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'', so it's becomes
     * 'it'\''s'. A null value becomes the text null.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
