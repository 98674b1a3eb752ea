/*
 * Builds and runs a shell script that restores Cassandra table data from snapshot copies held in a
 * temporary directory. getRestoreCommand assembles the script from getEnv() and the
 * cassandraTmpDir property. run stores the script under ShellCommand and delegates to
 * CommonShellTask.run to execute it. If building the script throws, run sets an errorMessage
 * property and a set EXECUTION_FAILED event instead of propagating the exception.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.utils.CommonShellTask;

/**
 * Restore Cassandra data
 */
public class CassandraRestoreTask extends CommonShellTask {

    public static final String tmpDirPath = "cassandraTmpDir";

    static final String uuidCRT = "CassandraRestoreTask";

    public CassandraRestoreTask() {
    }

    public <T extends AbstractCommon & IParent> CassandraRestoreTask(T parent, String uuid) throws Exception {
        // The task id is the caller's uuid plus a suffix, e.g. node1 becomes
        // node1_CassandraRestoreTask.
        super(parent, uuid + "_" + uuidCRT);
    }

    /**
     * Commit logs and caches are cleared first. For each table, only the snapshot with the highest
     * numeric name is copied, because of sort -nr followed by break. The table name's part before
     * the first dash, e.g. users from users-ab12, picks the live directory named users-*. That
     * directory's data files and .users* entries are then replaced.
     */
    private final String getRestoreCommand() {
        return
            "DATADIR=\"" + getEnv() + getProperty(tmpDirPath) + "\"\n" +
            "rm -rf "+ getEnv() + "db/vcops/cassandra/commit-log/*\n" +
            "rm -rf "+ getEnv() + "db/vcops/cassandra/caches/*\n" +
            "SCHEMAS=$(ls \"$DATADIR\" )\n" +
            "for s in $SCHEMAS\n" +
            "do\n" +
				"TABLES=$(ls \"$DATADIR/$s\" )\n" +
				"for t in $TABLES\n" +
				"do\n" +
					"if [ ! -d \"$DATADIR\"/\"$s\"/\"$t\"/snapshots ]; then\n" +
						"continue\n" +
					"fi\n" +
					"SNAPSHOTS=$(ls \"$DATADIR\"/\"$s\"/\"$t\"/snapshots | sort -nr)\n" +
					"cut_name=$(echo $t | cut -f1 -d-)-\n" +
					"removable_dir=$(find "+ getEnv() + "db/vcops/cassandra/data/* -type d -name \"$cut_name*\")\n" +
					"if [ -z \"$removable_dir\" ]; then\n" +
						"continue\n" +
					"fi\n" +
					"rm -f \"$removable_dir\"/*.db \"$removable_dir\"/*.txt \"$removable_dir\"/*.sha1 \"$removable_dir\"/*.crc32 \"$removable_dir\"/*.json\n" +
					"cut_name=${cut_name%?}\n" +
					"echo $cut_name\n" +
					"rm -rf \"$removable_dir\"/.$cut_name*\n" +
					"for r in $SNAPSHOTS\n" +
					"do\n" +
						"cp -rf \"$DATADIR\"/\"$s\"/\"$t\"/snapshots/\"$r\"/* \"$removable_dir\"\n" +
                        "cp -rf \"$DATADIR\"/\"$s\"/\"$t\"/snapshots/\"$r\"/.$cut_name* \"$removable_dir\"\n" +
						"break\n" +
					"done\n" +
				"done\n" +
            "done\n" +
            "chown -R admin:admin " + getEnv() + "db/vcops/cassandra/data/globalpersistence\n";
    }

    @Override
    public Boolean run() {
        try {
            logger().info("Start Cassandra Restore Task: " + getNodeSpecUuid());
            String command = getRestoreCommand();
            logger().info("Cassandra Restore Command : " + command);
            setProperty("ShellCommand", command);

            return super.run();
        } catch (Exception e) {
            setProperty("errorMessage", "Error is occurred in CassandraRestoreTask execution." + e.getMessage());
            getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            return false;
        }
    }
}
