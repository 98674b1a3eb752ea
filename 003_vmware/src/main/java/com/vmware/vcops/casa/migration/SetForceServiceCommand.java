/*
 * Edits the startType entry of vmware-vcops.properties with sed, on the local node or over ssh on
 * the source node, either setting it to force or removing force. run checks the OS property first
 * and returns true without doing anything unless it contains PHOTON. Otherwise it builds the sed
 * command from isEnable, wraps it in sshpass and ssh when isRemote is set, and passes it to the
 * inherited shell task through ShellCommand. isEnable must be set before run on Photon nodes.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.utils.CommonShellTask;

import org.json.JSONObject;

public class SetForceServiceCommand extends CommonShellTask {
   static final String uuidForceServiceCommand = "forceServiceCommandTask";

   @JsonIgnore
   Boolean isRemote = false;
   @JsonIgnore
   Boolean isEnable;
   @JsonIgnore
   String action;


   /**
    * C-tor needed by Jackson
    */
   public SetForceServiceCommand() {
   }

   /**
    * Main Constructor
    * @param <T>
    * @param parent
    * @param uuidPrefix
    * @throws Exception
    */
   public <T extends AbstractCommon & IParent> SetForceServiceCommand(final T parent, final String uuidPrefix)
         throws Exception {
      super(parent, uuidPrefix + "_" + uuidForceServiceCommand);
   }

   
   String getCommand() {
      String command;
      // $ALIVE_BASE is not expanded in Java. In the remote form, the single quotes keep the local
      // shell from expanding it, so the source node's shell resolves it.
      final String configFile = "$ALIVE_BASE/user/conf/install/vmware-vcops.properties";
      
      // isEnable is unboxed here, so a value that was never set throws, and run reports that as a
      // failure. When enabling, .* runs to the end of the line, so startType=normal becomes
      // startType=force. When disabling, only the word force after startType= is removed.
      if (getIsEnable()) 
         command = "sed -i \"s/startType=.*/startType=force/g\" " + configFile;      
      else
         command = "sed -i \"s/startType=force/startType=/g\" " + configFile;
      return command;
   }

   @Override
   public Boolean run() {
      String command;

      try {
         logger().info("Start Set Force Service Action Command Task: " + this.getNodeSpecUuid());

         final String osKey = getRemote() ? "SOURCE_OS" :
                                            "DESTINATION_OS";
         // A missing OS property makes contains throw, which ends in the catch as a failure.
         final String osVersion = (String) this.getProperty(osKey);
         // Nodes that are not Photon skip the edit and still report success.
         final Boolean isPhoton = osVersion.contains("PHOTON");
         if (!isPhoton) {
            logger().info("Skipping this step, as there is nothing to do with non PHOTON os");
            return true;
         }

         command = getCommand();
         String logCommand = command;
         if (getRemote()) {
            String inputData = (String) getProperty("migrationInitTaskJsonArgument");
            assert null != inputData;
            JSONObject jsonInput = new JSONObject(inputData);
            final JSONObject sourceCreds = jsonInput.getJSONObject("sourceClusterCredentials");
            assert null != sourceCreds;
            final String adminPswd = sourceCreds.getString("sourceClusterAdminPswd");
            assert adminPswd != null;
            String sourceAddress = (String) this.getProperty("sourceNodeAddress");
            // The quoting turns the whole sed command, double quotes included, into one argument
            // that the remote shell runs as written.
            final String sshPart = " ssh -o StrictHostKeyChecking=no -o UserKnownHostsFile=/dev/null "
                  + shellQuote("admin@" + sourceAddress) + " " + shellQuote(command);
            command = " sshpass -p " + shellQuote(adminPswd) + sshPart;
            // the password is masked in the logged form
            logCommand = " sshpass -p ****" + sshPart;
         }

         // The inherited shell task reads the command from ShellCommand. The log shows only the
         // form with the password masked.
         this.setProperty("ShellCommand", command);
         logger().info("Set Force Service Action Task : " + logCommand);
         return super.run();
      } catch (Exception e) {
         this.setProperty("errorMessage",
               "Error is occurred in SetForceServiceCommand execution." + e.getMessage());
         this.getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
         return false;
      }
   }

   private static String shellQuote(final String value) {
      // Same quoting rule as in ServiceActionTask: each embedded ' becomes '\'' inside a
      // single-quoted string.
      return "'" + value.replace("'", "'\\''") + "'";
   }

   public void setIsRemote(Boolean is_remote) {
      isRemote = is_remote;
   }

   public Boolean getRemote() {
      return isRemote;
   }

   public Boolean getIsEnable() {
      return isEnable;
   }

   public void setIsEnable(Boolean enable) {
      isEnable= enable;
   }
}
