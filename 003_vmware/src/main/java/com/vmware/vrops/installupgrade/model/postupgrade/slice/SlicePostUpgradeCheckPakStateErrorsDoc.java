/*
 * Groups the per-log-file error records under the name of one PAK state.
 */
package com.vmware.vrops.installupgrade.model.postupgrade.slice;

import java.util.ArrayList;
import java.util.List;

/**
 * The log file errors the post-upgrade check found for one PAK state.
 */
public class SlicePostUpgradeCheckPakStateErrorsDoc {

   /**
    * A plain string rather than a PakState, so nothing checks that it names a real state.
    */
   private String stateName;
   /**
    * Starts empty; each element is a SlicePostUpgradeCheckLogFileErrorsDoc.
    */
   private List<SlicePostUpgradeCheckLogFileErrorsDoc> logFileErrorObjects = new ArrayList<>();

   public String getStateName() {
      return stateName;
   }

   public void setStateName(String stateName) {
      this.stateName = stateName;
   }

   public List<SlicePostUpgradeCheckLogFileErrorsDoc> getLogFileErrorObjects() {
      return logFileErrorObjects;
   }

   public void setLogFileErrorObjects(List<SlicePostUpgradeCheckLogFileErrorsDoc> logFileErrorObjects) {
      this.logFileErrorObjects = logFileErrorObjects;
   }
}
