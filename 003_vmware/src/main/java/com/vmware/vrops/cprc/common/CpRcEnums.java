package com.vmware.vrops.cprc.common;

/**
 * The states recorded in the cloud-proxy DO files. Their constant names are copied by name into
 * the DTOs sent to the cluster.
 */
public final class CpRcEnums {

   private CpRcEnums() {
   }

   public enum CloudConnectStatus {
      NONE,
      RUNNING,
      SUCCESS,
      FAIL
   }

   public enum SupportBundleStatus {
      NONE,
      RUNNING,
      COMPLETED,
      FAILED
   }

   public enum UpgradeStatus {
      NONE,
      RUNNING,
      SUCCESS,
      FAIL
   }

   public enum UpgradeType {
      NONE,
      AUTOMATED,
      MANUAL
   }

   public enum UpgradeDownloadStatus {
      NONE,
      CREATING_CONNECTION,
      FAILED_TO_CREATE_CONNECTION,
      RUNNING,
      SUCCESS,
      FAIL
   }

   public enum UpgradeExtractStatus {
      NONE,
      RUNNING,
      SUCCESS,
      FAIL
   }

   public enum UpgradeSystemRebootStatus {
      NONE,
      REBOOTING,
      COMPLETED
   }

   public enum SuccessFailStatus {
      NONE,
      SUCCESS,
      FAIL
   }

   public enum NetworkProxyStatus {
      NONE,
      ENABLED,
      DISABLED,
      FAIL
   }
}
