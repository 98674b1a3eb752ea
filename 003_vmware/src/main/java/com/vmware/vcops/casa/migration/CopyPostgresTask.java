/*
 * Copies the vcopsdb Postgres database from the source node into the local one as a single shell
 * pipeline stored under ShellCommand. pg_dump runs on the source over ssh, and its output is piped
 * into the local psql. Each side exports PGPASSWORD read from its own persistence.properties
 * before running its command.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.Workflow;
import com.vmware.workflow.utils.Path2PathShellTask;

import org.json.JSONObject;

public class CopyPostgresTask extends Path2PathShellTask {

   public static final String cmdKey = "ShellCommand";
   public static final String pgPort = "PostgresPort";
   public static final String pgType = "PostgresType";
   /**
    * Taken from the PG_BIN_DIR system property, otherwise the default. It is concatenated directly
    * before the tool names, so it must end with a slash.
    */
   static final String PG_BIN = System.getProperty("PG_BIN_DIR", "/opt/vmware/vpostgres/current/bin/");

   public CopyPostgresTask() {
      super();
   }

   public CopyPostgresTask(Workflow pw, String uuid) throws Exception {
      super(pw, uuid);
   }

   @Override
   public Boolean run() {
      try {
         logger().info("Start CopyPostgress Task: " + getNodeSpecUuid());

         // Build the ShellCommand and put it into property
         String inputData = (String) getProperty("migrationInitTaskJsonArgument");
         assert(null != inputData);
         JSONObject jsonInput = new JSONObject(inputData);
         JSONObject sourceCreds = jsonInput.getJSONObject("sourceClusterCredentials");
         assert(null != sourceCreds);
         String password = sourceCreds.getString("sourceClusterAdminPswd");
         assert(null != password);
         String sourceAddress = (String) getProperty("sourceNodeAddress");
         String port = (String) getProperty(pgPort);
         String type = (String) getProperty(pgType);
         String sourceEnv = getSourceEnv();
         String destEnv = getDestEnv();

         // Selects the line starting with type + ".jdbc.password" and keeps everything after the
         // first '='. For example, type x with the line x.jdbc.password=a=b yields a=b.
         String destPgPass =  "export PGPASSWORD=\"$(cat " + destEnv + "/user/conf/persistence/persistence.properties"
                              + " | grep -E '^"+ type +".jdbc.password' | cut -d= -f2-)\" ";
         String sourcePgPass =  "export PGPASSWORD=\"$(cat " + sourceEnv + "/user/conf/persistence/persistence.properties"
                                + " | grep -E '^"+ type +".jdbc.password' | cut -d= -f2-)\" ";
         String quotedPassword = shellQuote(password);
         // The remote single-quoted section closes right after -c, so pg_dump (with -c adding
         // clean commands) runs on the source while psql runs locally. Both use the same port.
         String command = destPgPass + "&&"
               + " sshpass -p " + quotedPassword +
               " ssh -o StrictHostKeyChecking=no -o UserKnownHostsFile=/dev/null admin@"
               + shellQuote(sourceAddress) + " '" +  sourcePgPass + "&&"
               + " " + PG_BIN + "pg_dump -U vcops -d vcopsdb -p " + port + " -c "+ "'"
               + " | " + PG_BIN + "psql -U vcops -d vcopsdb -p " + port;
         setProperty(cmdKey, command);
         logger().info("CopyPostgress Command: " + command.replace(quotedPassword, "****"));
         // end build

         return super.run();

      } catch (Exception e) {
         // Any exception, including a failed JSON lookup, sets errorMessage and EXECUTION_FAILED
         // and returns false without running the shell.
         setProperty("errorMessage", "Error is occurred in CopyPostgresTask execution."
                     + e.getMessage());
         getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
         return false;
      }
   }

   /**
    * Same quoting as the remote shell task: 'O'\''k' for O'k, and 'null' for a null value.
    */
   private static String shellQuote(String value) {
      return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
   }

}
