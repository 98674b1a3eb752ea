package com.vmware.vcops.casa.saas.cloudproxy.status;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * How far the upload of a cloud-proxy support bundle to the cluster has got (percent).
 */
public class CloudProxySupportBundleUploadStatusDTO {

   @JsonProperty("status")
   private SupportBundleUploadStatus status;

   @JsonProperty("progress")
   private long progress;


   public SupportBundleUploadStatus getStatus() {
      return status;
   }

   public void setStatus(SupportBundleUploadStatus status) {
      this.status = status;
   }

   public long getProgress() {
      return progress;
   }

   public void setProgress(long progress) {
      this.progress = progress;
   }

   public enum SupportBundleUploadStatus {
      NONE,
      RUNNING,
      COMPLETED,
      FAIL
   }

}
