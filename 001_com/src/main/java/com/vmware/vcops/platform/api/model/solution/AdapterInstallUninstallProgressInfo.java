/*
 * Tracks an adapter install or uninstall: it starts RUNNING with no inner result, and setInfo
 * replaces the state and the inner PlatformResult together, while the object is itself a
 * PlatformResult.
 */
package com.vmware.vcops.platform.api.model.solution;

import com.vmware.vcops.platform.api.PlatformResult;

public class AdapterInstallUninstallProgressInfo extends PlatformResult {

   public enum AdapterInstallState {
      RUNNING, FAILED, FINISHED
   }
   
   private PlatformResult result;

   private AdapterInstallState state;

   public AdapterInstallUninstallProgressInfo() {
      this.state = AdapterInstallState.RUNNING;
      this.result = null;

   }

   public void setInfo(PlatformResult result, AdapterInstallState state) {
      this.result = result;
      this.state = state;

   }

   public AdapterInstallState getState() {
      return state;
   }

   public PlatformResult getResult() {
      return result;
   }
}
