/*
 * Pairs the name of one log file with the error lines found in it.
 */
package com.vmware.vrops.installupgrade.model.postupgrade.slice;

import java.util.ArrayList;
import java.util.List;

/**
 * The errors the post-upgrade check found in one log file.
 */
public class SlicePostUpgradeCheckLogFileErrorsDoc {

   private String logFile;
   /**
    * Starts empty rather than null, though the setter can replace it with null.
    */
   private List<String> logErrors = new ArrayList<>();

   public String getLogFile() {
      return logFile;
   }

   public void setLogFile(String logFile) {
      this.logFile = logFile;
   }

   public List<String> getLogErrors() {
      return logErrors;
   }

   public void setLogErrors(List<String> logErrors) {
      this.logErrors = logErrors;
   }
}
