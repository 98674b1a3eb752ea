/*
 * Runs a service action command on the local node or, when isRemote is set, on the source node
 * over ssh. getCommand picks the command form from the OS property: SOURCE_OS for remote runs,
 * DESTINATION_OS for local ones. run wraps the command in sshpass and ssh when remote, stores it
 * under ShellCommand and lets the inherited shell task execute it. service, action and isRemote
 * are set through their setters before run and are left out of JSON serialization.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.utils.CommonShellTask;
import com.vmware.workflow.utils.casa.BouncyCastleCertGenTask;

import org.json.JSONObject;

public class ServiceActionTask extends CommonShellTask {
   /**
    * Suffix appended to the caller's prefix to form this task's uuid.
    */
   static final String uuidServiceAction = "serviceActionCommandTask";

   @JsonIgnore
   Boolean isRemote = false;
   @JsonIgnore
   String service;
   @JsonIgnore
   String action;


   /**
    * C-tor needed by Jackson
    */
   public ServiceActionTask() {
   }

   /**
    * Main Constructor
    * @param <T>
    * @param parent
    * @param uuidPrefix
    * @throws Exception
    */
   public <T extends AbstractCommon & IParent> ServiceActionTask(final T parent, final String uuidPrefix)
         throws Exception {
      super(parent, uuidPrefix + "_" + uuidServiceAction);
   }

   String getCommand() {
      // The OS property must be present. A null value makes contains throw, and run reports that
      // as a failed task.
      final String osKey = getRemote() ? "SOURCE_OS" :
            "DESTINATION_OS";
      final String osVersion = (String) this.getProperty(osKey);
      // Only a value containing PHOTON selects the first form. Any other value, such as VA, uses
      // the vmware-vcops form.
      final Boolean isPhoton = osVersion.contains("PHOTON");
      String command = "sudo " + BouncyCastleCertGenTask.SERVICE + " ";

      if (isPhoton) {
         // With service X and action restart, this gives sudo, then the SERVICE constant, then X
         // restart.
         command += getService() + " " + getAction();
      } else {
         // With service X and action restart, this gives sudo, then the SERVICE constant, then
         // vmware-vcops restart X force.
         command += "vmware-vcops " + getAction() + " " + getService() + " force";
      }
      return command;
   }

   @Override
   public Boolean run() {
      String command;

      try {
         logger().info("Start Service Action Command Task: " + this.getNodeSpecUuid());
         command = getCommand();
         String logCommand = command;
         // Remote runs reuse the source cluster admin password and the sourceNodeAddress property.
         if (getRemote()) {
            String inputData = (String) getProperty("migrationInitTaskJsonArgument");
            assert null != inputData;
            JSONObject jsonInput = new JSONObject(inputData);
            final JSONObject sourceCreds = jsonInput.getJSONObject("sourceClusterCredentials");
            assert null != sourceCreds;
            final String adminPswd = sourceCreds.getString("sourceClusterAdminPswd");
            assert adminPswd != null;
            String sourceAddress = (String) this.getProperty("sourceNodeAddress");
            assert sourceAddress != null;
            // Host key checking is turned off and no known_hosts file is kept, so ssh does not
            // prompt. The target and the inner command are each single-quoted, so each reaches ssh
            // as one argument.
            final String sshPart = " ssh -o StrictHostKeyChecking=no -o UserKnownHostsFile=/dev/null "
                  + shellQuote("admin@" + sourceAddress) + " " + shellQuote(command);
            // sshpass gives the password to ssh without interaction.
            command = " sshpass -p " + shellQuote(adminPswd) + sshPart;
            // the password is masked in the logged form
            logCommand = " sshpass -p ****" + sshPart;
         }

         // The inherited shell task reads the command to run from the ShellCommand property.
         this.setProperty("ShellCommand", command);
         logger().info("Service Action Task : " + logCommand);
         return super.run();
      } catch (Exception e) {
         this.setProperty("errorMessage",
               "Error is occurred in ServiceActionTask execution." + e.getMessage());
         this.getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
         return false;
      }
   }

   private static String shellQuote(final String value) {
      // Wraps the value in single quotes and rewrites each embedded quote as close-quote, escaped
      // quote, reopen. For example, it's becomes 'it'\''s', which the shell reads back as it's.
      return "'" + value.replace("'", "'\\''") + "'";
   }

   public void setIsRemote(Boolean is_remote) {
      isRemote = is_remote;
   }

   public Boolean getRemote() {
      return isRemote;
   }

   public String getService() {
      return service;
   }

   public void setService(String service) {
      this.service = service;
   }

   public String getAction() {
      return action;
   }

   public void setAction(String action) {
      this.action = action;
   }
}
