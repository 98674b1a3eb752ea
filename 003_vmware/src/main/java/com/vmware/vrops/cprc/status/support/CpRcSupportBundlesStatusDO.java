/*
 * Wraps the list of support bundles so that the whole list is stored and read as one document.
 */
package com.vmware.vrops.cprc.status.support;

import java.util.ArrayList;

/**
 * The support bundles of the cloud proxy (cprc.support.bundle.status).
 */
public class CpRcSupportBundlesStatusDO {

   /**
    * Starts empty, but the setter accepts null; the reader in CpRcSupportBundle replaces a null
    * list with an empty one.
    */
   private ArrayList<CpRcSupportBundleStatusDO> supportBundles = new ArrayList<>();

   public ArrayList<CpRcSupportBundleStatusDO> getSupportBundles() {
      return supportBundles;
   }

   public void setSupportBundles(ArrayList<CpRcSupportBundleStatusDO> supportBundles) {
      this.supportBundles = supportBundles;
   }
}
