/*
 * Collects one SliceValidationLogs per answering slice under the property sliceValidationLogs; the
 * list starts empty, so a cluster where no slice answered gives an empty array, not null.
 */
package com.vmware.vrops.installupgrade.model.preupgrade.cluster;

import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceValidationLogs;

import java.util.ArrayList;
import java.util.List;

/**
 * The pre-upgrade check results of every slice that answered.
 */
public class ClusterPreUpgradeLogs {

   private List<SliceValidationLogs> sliceValidationLogs = new ArrayList<>();

   public List<SliceValidationLogs> getSliceValidationLogs() {
      return sliceValidationLogs;
   }

   public void setSliceValidationLogs(List<SliceValidationLogs> sliceValidationLogs) {
      this.sliceValidationLogs = sliceValidationLogs;
   }
}
