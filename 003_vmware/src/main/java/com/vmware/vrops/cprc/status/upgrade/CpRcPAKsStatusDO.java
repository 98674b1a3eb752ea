package com.vmware.vrops.cprc.status.upgrade;

import java.util.ArrayList;
import java.util.List;

/**
 * The PAKs the cloud proxy was upgraded with, oldest first (cprc.paks.status).
 */
public class CpRcPAKsStatusDO {

   private List<CpRcPAKStatusDO> PAKs = new ArrayList<>();

   public List<CpRcPAKStatusDO> getPAKs() {
      return PAKs;
   }

   public void setPAKs(List<CpRcPAKStatusDO> PAKs) {
      this.PAKs = PAKs;
   }
}
