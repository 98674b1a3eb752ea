/*
 * Downloads the PAK of an automated upgrade over HTTP into the upgrade directory, hashes it with
 * SHA-256 and keeps it only on a match. automatedUpgrade drives the steps and keeps two records in
 * step, the upgrade status and the current PAK status, and record writes both files at each change
 * of phase. The final appendToHistory adds the PAK to the history list and then replaces the
 * current PAK file with a NONE record, so it has to follow the last record call.
 */
package com.vmware.vrops.cprc.upgrade;

import com.vmware.vrops.cprc.common.CpRcCommon;
import com.vmware.vrops.cprc.common.CpRcDOReader;
import com.vmware.vrops.cprc.common.CpRcEnums;
import com.vmware.vrops.cprc.status.upgrade.CpRcPAKStatusDO;
import com.vmware.vrops.cprc.status.upgrade.CpRcPAKsStatusDO;
import com.vmware.vrops.cprc.status.upgrade.CpRcUpgradeStatusDO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Fetches the PAK of an automated cloud-proxy upgrade into the upgrade directory and checks it
 * against the SHA-256 the cloud gave. Each step is recorded in cprc.upgrade.status and
 * cprc.pak.status; a finished PAK is appended to cprc.paks.status. A PAK whose hash does not match
 * is deleted and the upgrade fails.
 */
public class CpRcUpgrader {

   public static final String UPGRADE_STATUS_PATH = CpRcCommon.STATUS_DIR + "cprc.upgrade.status";
   public static final String PAK_STATUS_PATH = CpRcCommon.STATUS_DIR + "cprc.pak.status";
   public static final String PAKS_STATUS_PATH = CpRcCommon.STATUS_DIR + "cprc.paks.status";

   /**
    * Sixty seconds, used both as the connect timeout and as each read's wait for data.
    */
   private static final int TIMEOUT_MS = 60000;

   /**
    * @return the downloaded PAK file, or null when the upgrade failed
    */
   public File automatedUpgrade(String pakID, String pakURL, String pakSHA256) {
      CpRcUpgradeStatusDO upgrade = new CpRcUpgradeStatusDO();
      CpRcPAKStatusDO pak = new CpRcPAKStatusDO();
      upgrade.setPAKID(pakID);
      upgrade.setType(CpRcEnums.UpgradeType.AUTOMATED);
      upgrade.setStatus(CpRcEnums.UpgradeStatus.RUNNING);
      upgrade.setStartTime(CpRcCommon.localTime());
      upgrade.setExtractStatus(CpRcEnums.UpgradeExtractStatus.NONE);
      upgrade.setSystemRebootStatus(CpRcEnums.UpgradeSystemRebootStatus.NONE);
      pak.setID(pakID);
      pak.setURL(pakURL);
      pak.setType(CpRcEnums.UpgradeType.AUTOMATED);
      pak.setStatus(CpRcEnums.UpgradeStatus.RUNNING);
      pak.setStartTime(upgrade.getStartTime());

      File target = null;
      // An ID that is null, empty or holds a slash or backslash, or a null URL, skips the download
      // entirely: no file, no download times, and the status files are written only once, at the
      // end.
      if (pakID == null || pakID.isEmpty() || pakID.contains("/") || pakID.contains("\\") || pakURL == null) {
         upgrade.setDownloadStatus(CpRcEnums.UpgradeDownloadStatus.FAILED_TO_CREATE_CONNECTION);
      } else {
         // For example, ID abc becomes abc.pak under the upgrade directory; the ID check above
         // keeps path separators out of the file name.
         target = new File(CpRcCommon.UPGRADE_DIR, pakID + ".pak");
         pak.setDownloadLocation(target.getPath());
         upgrade.setDownloadStatus(CpRcEnums.UpgradeDownloadStatus.CREATING_CONNECTION);
         upgrade.setDownloadStartTime(CpRcCommon.localTime());
         // Written before connecting, so the status files show CREATING_CONNECTION while the
         // request is pending.
         record(upgrade, pak);
         if (!download(pakURL, target, upgrade, pak)) {
            target.delete();
            target = null;
         } else if (pakSHA256 == null || !pakSHA256.equalsIgnoreCase(sha256(target))) {
            upgrade.setDownloadStatus(CpRcEnums.UpgradeDownloadStatus.FAIL);
            target.delete();
            target = null;
         } else {
            upgrade.setDownloadStatus(CpRcEnums.UpgradeDownloadStatus.SUCCESS);
         }
         upgrade.setDownloadEndTime(CpRcCommon.localTime());
      }
      upgrade.setStatus(target != null ? CpRcEnums.UpgradeStatus.SUCCESS : CpRcEnums.UpgradeStatus.FAIL);
      upgrade.setEndTime(CpRcCommon.localTime());
      // The PAK record receives the download results only here, so the PAK status files written
      // earlier carry no download status.
      pak.setDownloadStatus(upgrade.getDownloadStatus());
      pak.setDownloadStartTime(upgrade.getDownloadStartTime());
      pak.setDownloadEndTime(upgrade.getDownloadEndTime());
      pak.setStatus(upgrade.getStatus());
      pak.setEndTime(upgrade.getEndTime());
      record(upgrade, pak);
      appendToHistory(pak);
      return target;
   }

   private boolean download(String pakURL, File target, CpRcUpgradeStatusDO upgrade, CpRcPAKStatusDO pak) {
      HttpURLConnection connection = null;
      try {
         // A malformed URL throws, and a non-HTTP URL fails the cast; both leave connection null,
         // which gives FAILED_TO_CREATE_CONNECTION below.
         connection = (HttpURLConnection) new URL(pakURL).openConnection();
         connection.setConnectTimeout(TIMEOUT_MS);
         connection.setReadTimeout(TIMEOUT_MS);
         // getResponseCode sends the request; any status other than 200, such as 404, counts as a
         // connection failure.
         if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            upgrade.setDownloadStatus(CpRcEnums.UpgradeDownloadStatus.FAILED_TO_CREATE_CONNECTION);
            return false;
         }
         upgrade.setDownloadStatus(CpRcEnums.UpgradeDownloadStatus.RUNNING);
         record(upgrade, pak);
         target.getParentFile().mkdirs();
         long size = 0;
         try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[65536];
            int n;
            // read returns -1 at the end of the stream; for example, reads of 65536, 65536 and
            // 1000 bytes give a size of 132072.
            while ((n = in.read(buffer)) > 0) {
               out.write(buffer, 0, n);
               size += n;
            }
         }
         upgrade.setDownloadedSize(size);
         return true;
      } catch (IOException | RuntimeException e) {
         // Once a connection object exists, errors such as a timeout inside getResponseCode or a
         // broken stream give FAIL instead.
         upgrade.setDownloadStatus(connection == null
               ? CpRcEnums.UpgradeDownloadStatus.FAILED_TO_CREATE_CONNECTION
               : CpRcEnums.UpgradeDownloadStatus.FAIL);
         return false;
      } finally {
         if (connection != null) {
            connection.disconnect();
         }
      }
   }

   /**
    * Hashes the file in 64 KiB chunks and returns the 32-byte digest as 64 lowercase hex
    * characters, or null if the file can't be read.
    */
   static String sha256(File file) {
      try (InputStream in = new java.io.FileInputStream(file)) {
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         byte[] buffer = new byte[65536];
         int n;
         while ((n = in.read(buffer)) > 0) {
            digest.update(buffer, 0, n);
         }
         StringBuilder hex = new StringBuilder();
         for (byte b : digest.digest()) {
            // %02x pads to two digits and prints a negative byte as unsigned, so 5 gives 05 and -1
            // gives ff.
            hex.append(String.format("%02x", b));
         }
         return hex.toString();
      } catch (IOException | NoSuchAlgorithmException e) {
         return null;
      }
   }

   private void record(CpRcUpgradeStatusDO upgrade, CpRcPAKStatusDO pak) {
      CpRcCommon.write(upgrade, UPGRADE_STATUS_PATH);
      CpRcCommon.write(pak, PAK_STATUS_PATH);
   }

   private void appendToHistory(CpRcPAKStatusDO pak) {
      // The class lock makes the read, append and write of the history list a single step for
      // every caller in this JVM.
      synchronized (CpRcUpgrader.class) {
         CpRcPAKsStatusDO all = new CpRcDOReader(PAKS_STATUS_PATH).read(CpRcPAKsStatusDO.class);
         if (all == null) {
            all = new CpRcPAKsStatusDO();
         }
         if (all.getPAKs() == null) {
            all.setPAKs(new ArrayList<>());
         }
         all.getPAKs().add(pak);
         CpRcCommon.write(all, PAKS_STATUS_PATH);
         // the current PAK is now part of the history
         CpRcPAKStatusDO none = new CpRcPAKStatusDO();
         none.setStatus(CpRcEnums.UpgradeStatus.NONE);
         CpRcCommon.write(none, PAK_STATUS_PATH);
      }
   }
}
