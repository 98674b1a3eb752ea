/*
 * Holds one node's post-upgrade check report, read from the script's JSON by valueOf through the
 * shared mapper, which ignores properties it does not know. Fields the JSON leaves out keep their
 * defaults: cpuCount is 0, upgradeCheckResult is false and both error lists are empty.
 */
package com.vmware.vrops.installupgrade.model.postupgrade.slice;

import com.vmware.vrops.installupgrade.model.support.InstallUpgradeBeanFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The output of the post-upgrade check script on one node (its --json output).
 */
public class SlicePostUpgradeCheckResponse {

   private String node;
   private int cpuCount;
   private String diskInfo;
   private String memoryInfo;
   /**
    * Starts empty so callers can iterate without a null check when no log-file errors are
    * reported; a JSON null still replaces it with null through the setter.
    */
   private List<SlicePostUpgradeCheckLogFileErrorsDoc> logFileErrors = new ArrayList<>();
   private List<SlicePostUpgradeCheckPakStateErrorsDoc> pakStateErrors = new ArrayList<>();
   /**
    * Jackson reads and writes this as "upgradeCheckResult", the name it takes from
    * getUpgradeCheckResult and setUpgradeCheckResult.
    */
   private boolean upgradeCheckResult;

   public String getNode() {
      return node;
   }

   public void setNode(String node) {
      this.node = node;
   }

   public int getCpuCount() {
      return cpuCount;
   }

   public void setCpuCount(int cpuCount) {
      this.cpuCount = cpuCount;
   }

   public String getDiskInfo() {
      return diskInfo;
   }

   public void setDiskInfo(String diskInfo) {
      this.diskInfo = diskInfo;
   }

   public String getMemoryInfo() {
      return memoryInfo;
   }

   public void setMemoryInfo(String memoryInfo) {
      this.memoryInfo = memoryInfo;
   }

   public List<SlicePostUpgradeCheckLogFileErrorsDoc> getLogFileErrors() {
      return logFileErrors;
   }

   public void setLogFileErrors(List<SlicePostUpgradeCheckLogFileErrorsDoc> logFileErrors) {
      this.logFileErrors = logFileErrors;
   }

   public List<SlicePostUpgradeCheckPakStateErrorsDoc> getPakStateErrors() {
      return pakStateErrors;
   }

   public void setPakStateErrors(List<SlicePostUpgradeCheckPakStateErrorsDoc> pakStateErrors) {
      this.pakStateErrors = pakStateErrors;
   }

   public boolean getUpgradeCheckResult() {
      return upgradeCheckResult;
   }

   public void setUpgradeCheckResult(boolean upgradeCheckResult) {
      this.upgradeCheckResult = upgradeCheckResult;
   }

   /**
    * Malformed JSON raises the unchecked InstallUpgradeException, whose message carries the class
    * name, the raw JSON and the parse error.
    */
   public static SlicePostUpgradeCheckResponse valueOf(String json) {
      return InstallUpgradeBeanFactory.readValue(json, SlicePostUpgradeCheckResponse.class);
   }
}
