/*
 * Describes the upgrade in progress or last run, adding to the shared stage fields the PAK's ID,
 * the bytes downloaded and an extraction status.
 */
package com.vmware.vrops.cprc.status.upgrade;

import com.vmware.vrops.cprc.common.CpRcEnums;

/**
 * The upgrade running now, or last run, on the cloud proxy (cprc.upgrade.status).
 */
public class CpRcUpgradeStatusDO extends CpRcUpgradeStagesDO {

   private String PAKID;
   /**
    * Set once, after the whole body has been copied, so a download that fails midway leaves it at
    * 0.
    */
   private long downloadedSize;
   private CpRcEnums.UpgradeExtractStatus extractStatus;

   public String getPAKID() {
      return PAKID;
   }

   public void setPAKID(String PAKID) {
      this.PAKID = PAKID;
   }

   public long getDownloadedSize() {
      return downloadedSize;
   }

   public void setDownloadedSize(long downloadedSize) {
      this.downloadedSize = downloadedSize;
   }

   public CpRcEnums.UpgradeExtractStatus getExtractStatus() {
      return extractStatus;
   }

   public void setExtractStatus(CpRcEnums.UpgradeExtractStatus extractStatus) {
      this.extractStatus = extractStatus;
   }
}
