/*
 * Collects one post-upgrade check response per node together with a single overall result; the
 * result is stored as given and is never derived from the list.
 */
package com.vmware.vrops.installupgrade.model.postupgrade.cluster;

import com.vmware.vrops.installupgrade.model.postupgrade.slice.SlicePostUpgradeCheckResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The post-upgrade check of every node, and whether all of them passed.
 */
public class ClusterPostUpgradeCheckResponse {

   private List<SlicePostUpgradeCheckResponse> slicePostUpgradeCheckResponses = new ArrayList<>();
   /**
    * Starts false, so a result that was never set reads as a failed check.
    */
   private boolean upgradeCheckResult;

   public List<SlicePostUpgradeCheckResponse> getSlicePostUpgradeCheckResponses() {
      return slicePostUpgradeCheckResponses;
   }

   /**
    * Returns this so that calls can be chained, unlike the other setter.
    */
   public ClusterPostUpgradeCheckResponse setSlicePostUpgradeCheckResponses(
         List<SlicePostUpgradeCheckResponse> slicePostUpgradeCheckResponses) {
      this.slicePostUpgradeCheckResponses = slicePostUpgradeCheckResponses;
      return this;
   }

   public boolean getUpgradeCheckResult() {
      return upgradeCheckResult;
   }

   public void setUpgradeCheckResult(boolean upgradeCheckResult) {
      this.upgradeCheckResult = upgradeCheckResult;
   }
}
