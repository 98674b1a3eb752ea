package com.vmware.vrops.cprc.support;

import com.vmware.vrops.cprc.common.CpRcCommon;
import com.vmware.vrops.cprc.common.CpRcDOReader;
import com.vmware.vrops.cprc.common.CpRcEnums;
import com.vmware.vrops.cprc.status.support.CpRcSupportBundleStatusDO;
import com.vmware.vrops.cprc.status.support.CpRcSupportBundlesStatusDO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Makes and removes the support bundles of the cloud proxy: zip files in the support directory
 * holding the proxy's configuration and status documents (never its private configuration).
 * Every bundle is listed in cprc.support.bundle.status.
 */
public class CpRcSupportBundle {

   public static final String STATUS_PATH = CpRcCommon.STATUS_DIR + "cprc.support.bundle.status";

   private static final String PRIVATE_CONFIGURATION = "cprc.private.configuration";

   /**
    * Makes a new bundle and records it, first as RUNNING, then as COMPLETED or FAILED.
    *
    * @return the bundle's file name
    */
   public String generateSupportBundle() {
      String name = "cprc-support-bundle-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + ".zip";
      CpRcSupportBundleStatusDO bundle = new CpRcSupportBundleStatusDO();
      bundle.setName(name);
      bundle.setStartTime(CpRcCommon.localTime());
      bundle.setStatus(CpRcEnums.SupportBundleStatus.RUNNING);
      update(bundle);

      File target = new File(CpRcCommon.SUPPORT_DIR, name);
      try {
         target.getParentFile().mkdirs();
         try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
            addDirectory(zip, new File(CpRcCommon.CONFIGURATION_DIR), "configuration/");
            addDirectory(zip, new File(CpRcCommon.STATUS_DIR), "status/");
         }
         bundle.setSize(target.length());
         bundle.setStatus(CpRcEnums.SupportBundleStatus.COMPLETED);
      } catch (IOException e) {
         target.delete();
         bundle.setStatus(CpRcEnums.SupportBundleStatus.FAILED);
      }
      bundle.setEndTime(CpRcCommon.localTime());
      update(bundle);
      return name;
   }

   /**
    * Deletes the named bundle and drops it from the list. Names that lead out of the support
    * directory are refused.
    *
    * @return true when a listed bundle was removed
    */
   public boolean removeSupportBundle(String name) {
      if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
         return false;
      }
      new File(CpRcCommon.SUPPORT_DIR, name).delete();
      synchronized (CpRcSupportBundle.class) {
         CpRcSupportBundlesStatusDO all = readAll();
         boolean removed = all.getSupportBundles().removeIf(b -> name.equals(b.getName()));
         CpRcCommon.write(all, STATUS_PATH);
         return removed;
      }
   }

   private void update(CpRcSupportBundleStatusDO bundle) {
      synchronized (CpRcSupportBundle.class) {
         CpRcSupportBundlesStatusDO all = readAll();
         all.getSupportBundles().removeIf(b -> bundle.getName().equals(b.getName()));
         all.getSupportBundles().add(bundle);
         CpRcCommon.write(all, STATUS_PATH);
      }
   }

   private CpRcSupportBundlesStatusDO readAll() {
      CpRcSupportBundlesStatusDO all = new CpRcDOReader(STATUS_PATH).read(CpRcSupportBundlesStatusDO.class);
      if (all == null) {
         all = new CpRcSupportBundlesStatusDO();
      }
      if (all.getSupportBundles() == null) {
         all.setSupportBundles(new ArrayList<>());
      }
      return all;
   }

   private void addDirectory(ZipOutputStream zip, File dir, String prefix) throws IOException {
      File[] files = dir.listFiles();
      if (files == null) {
         return;
      }
      for (File file : files) {
         if (file.isFile() && !file.getName().startsWith(PRIVATE_CONFIGURATION)) {
            zip.putNextEntry(new ZipEntry(prefix + file.getName()));
            Files.copy(file.toPath(), zip);
            zip.closeEntry();
         }
      }
   }
}
