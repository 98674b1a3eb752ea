/*
 * Finds the source node's OS by running uname -a through the inherited shell command task. It
 * records the result as the root property SOURCE_OS, which ServiceActionTask and
 * SetForceServiceCommand read for remote runs. Output containing photon gives PHOTON, and anything
 * else gives VA.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.AbstractRemoteWorkflow;
import com.vmware.workflow.common.Event;

public class SourceOSCheckerTask extends CommonRemoteShellCommandTask {
   private static final String UUID = "SOURCE_OS_CHECKER";

   @JsonIgnore
   private final transient String shellCmdKey = "ShellCommand";
   /**
    * Key of the property from which the command output is read after super.run.
    */
   @JsonIgnore
   final transient String shellCommandResponseKey = "ShellCommandResponse";

   /**
    * C-tor needed by Jackson
    */
   public SourceOSCheckerTask() {
   }

   /**
    * Main contructor
    * @param workflow
    * @param uuidPrefix
    * @throws Exception
    */
   public SourceOSCheckerTask(final AbstractRemoteWorkflow workflow, final String uuidPrefix) throws Exception {
      // The prefix is joined to the id with no separator, unlike the underscore used by other
      // tasks here.
      super(workflow, uuidPrefix + UUID);
   }

   @Override
   public Boolean run() {
      try {
         logger().info("SourceOSChedkerTask");

         // The command and its argument are set as properties before super.run, which runs them.
         setProperty("commonShellCommand", "uname");
         setProperty("ShellCommandArg", "-a");
         // The result depends only on the response, not on the value super.run returns. A null
         // response makes contains throw, and the task fails.
         super.run();
         String response = (String)getProperty(shellCommandResponseKey);
         logger().info("RESPONSE = " + response);
         // The match is case-sensitive on lowercase photon. setRootProperty stores the result at
         // the root so that later tasks can read SOURCE_OS.
         if( response.contains("photon") )  // We found real photon OS
             setRootProperty("SOURCE_OS", "PHOTON");
         else // any other response is treated as VA
             setRootProperty("SOURCE_OS", "VA");
         return true;
      } catch (Exception e) {
         this.setProperty("errorMessage", "Error is occurred in SourceOSCheckerTask execution."
               + e.getMessage());
         this.getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
         return false;
      }
   }
}
