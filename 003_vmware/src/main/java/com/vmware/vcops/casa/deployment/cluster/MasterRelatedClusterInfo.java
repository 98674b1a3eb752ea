/*
 * JSON holder for cluster activity flags: whether a pak installation or uninstall is running,
 * whether the cluster is shrinking, and shard-removal progress. The flags start false and the
 * migration state starts null, so an object that was never filled in reads as idle. JSON names
 * come from the field annotations, and each getter and setter is a plain accessor.
 */
package com.vmware.vcops.casa.deployment.cluster;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.suiteapi.RemoveShardProgressResultCasaObject;

public class MasterRelatedClusterInfo {
   @JsonProperty("is_pak_installation_active")
   boolean isPakInstallationActive = false;
   @JsonProperty("is_pak_uninstall_active")
   boolean isPakUninstallActive    = false;
   @JsonProperty("migration_state")
   RemoveShardProgressResultCasaObject migrationState = null;
   @JsonProperty("is_shrinking")
   boolean isShrinking = false;

   public boolean getIsPakInstallationActive() {
      return isPakInstallationActive;
   }

   public void setIsPakInstallationActive(boolean pakInstallationActive) {
      isPakInstallationActive = pakInstallationActive;
   }

   public boolean getIsPakUninstallActive() {
      return isPakUninstallActive;
   }

   public void setIsPakUninstallActive(boolean pakUninstallActive) {
      isPakUninstallActive = pakUninstallActive;
   }

   public RemoveShardProgressResultCasaObject getMigrationState() {
      return migrationState;
   }

   public void setMigrationState(RemoveShardProgressResultCasaObject migrationState) {
      this.migrationState = migrationState;
   }

   public boolean getIsShrinking() {
      return isShrinking;
   }

   public void setIsShrinking(boolean shrinking) {
      isShrinking = shrinking;
   }
}
