/*
 * Turns a shell command and argument stored in properties into an sshpass/ssh invocation against
 * the source node as admin. It stores the result as ShellCommand and then delegates to the parent
 * shell task's run.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.utils.CommonShellTask;

import org.json.JSONObject;

public class CommonRemoteShellCommandTask extends CommonShellTask {
   /**
    * Property keys under which callers place the command and its argument before the task runs.
    */
   @JsonIgnore
   public static final transient String cmd = "commonShellCommand";
   @JsonIgnore
   public static final transient String cmdArg = "ShellCommandArg";
   final static String uuidShellCommand = "commonRemoteShellCommandTask";


   public CommonRemoteShellCommandTask() {
      super();
   }

   /**
    * Remote shell operation with commonShellCommand and ShellCommandArg as properties
    */
   public <T extends AbstractCommon & IParent> CommonRemoteShellCommandTask(T parent,
                                                                       String uuid) throws Exception {
      // Suffixes the caller's uuid so that several instances under one parent get distinct ids.
      super(parent, uuid + "_" + uuidShellCommand);
   }

   @Override
   public Boolean run() {
      try {
         logger().info("Start Remote Shell Command Task: " + getNodeSpecUuid());

         // Build the ShellCommand and put it into property
         String inputData = (String) getProperty("migrationInitTaskJsonArgument");
         assert(null != inputData);
         JSONObject jsonInput = new JSONObject(inputData);
         JSONObject sourceCreds = jsonInput.getJSONObject("sourceClusterCredentials");
         assert(null != sourceCreds);
         String password = sourceCreds.getString("sourceClusterAdminPswd");
         assert(null != password);
         String sourceAddress = (String) getProperty("sourceNodeAddress");
         String shellCommand = (String) getProperty(cmd);
         // getEnv() is prepended to the argument with no separator, so its value must end in a way
         // that joins correctly.
         String arg = getEnv() + getProperty(cmdArg);
         String command = shellCommand + " " + arg;
         String quotedPassword = shellQuote(password);
         // Only the password and address are shell-quoted. The command is placed inside plain
         // single quotes, and host key checks and the known-hosts file are bypassed.
         command = " sshpass -p " + quotedPassword + " ssh -o StrictHostKeyChecking=no -o UserKnownHostsFile=/dev/null admin@"
               + shellQuote(sourceAddress) + " '" + command + "'";
         setProperty("ShellCommand", command);
         // The log masks the password by replacing its quoted form, which is exactly what appears
         // in the command.
         logger().info("Remote Shell Command Task : " + command.replace(quotedPassword, "****"));
         // end build

         return super.run();

      } catch (Exception e) {
         setProperty("errorMessage", "Error is occurred in CommonRemoteShellCommandTask execution."
                     + e.getMessage());
         getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
         return false;
      }
   }

   /**
    * Wraps a value in single quotes and turns each embedded quote into '\'', so O'k becomes
    * 'O'\''k'. A null value becomes 'null'.
    */
   private static String shellQuote(String value) {
      return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
   }
}
