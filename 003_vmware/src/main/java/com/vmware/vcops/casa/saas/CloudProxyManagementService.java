/*
 * Carries out cloud proxy management actions for the controller. Reboot, generate, remove and
 * upload share one pattern. Each looks the proxy up through SaasHelper and drops the request with
 * a warning if the lookup throws CasaException or finds nothing. Otherwise it submits a task to
 * the executor that sends a REST call to that proxy and logs the returned status. Callers
 * therefore return before the remote call runs and never learn its outcome. downloadSupportBundle
 * works on local files instead: it streams a bundle from tempDataPath, deletes it, then deletes
 * the matching status file in the upload status directory.
 */
package com.vmware.vcops.casa.saas;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxyDTO;
import com.vmware.vcops.casa.saas.cloudproxy.support.CloudProxySupportBundleRequestDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.FileCopyUtils;

public class CloudProxyManagementService {

   private static final Logger log = LoggerFactory.getLogger(CloudProxyManagementService.class);

   /**
    * Supplies both the proxy lookup and the per-proxy REST exchange used by every remote action.
    */
   private SaasHelper saasHelper;

   /**
    * Runs the remote calls off the request thread; each task captures the calling method's final
    * parameters.
    */
   private ExecutorService executor;

   /**
    * Directory holding bundles ready to serve; downloadSupportBundle refuses any name that
    * resolves outside it.
    */
   private String tempDataPath;

   /**
    * Directory of status files named after a bundle plus ".status", removed once that bundle has
    * been served.
    */
   private String cprcSupportBundleUploadStatusDir;

   public void rebootCloudProxy(final String UUID) {
      log.info("Processing request to reboot cloud proxy: {}", UUID);

      CloudProxyDTO cloudProxy = null;
      // A CasaException is logged and then treated like a missing proxy, so both cases reach the
      // same early return below.
      try {
         cloudProxy = saasHelper.getCloudProxy(UUID);
      } catch (CasaException ex) {
         log.warn("Not applying cloud proxy reboot request: {}", ex.getMessage());
      }
      if (null == cloudProxy) {
         log.warn("Not applying cloud proxy reboot request: {} instance is not found", UUID);
         return;
      }

      log.info("Applying request to reboot cloud proxy: {} with name: {}", UUID, cloudProxy.getName());

      // Runs later on an executor thread; a null response from exchange is logged as a warning
      // rather than raised.
      executor.execute(new Runnable() {
         @Override
         public void run() {
            ResponseEntity<Void> response =
                  saasHelper.exchange(UUID,
                                      "/v1/cloudproxy/reboot",
                                      HttpMethod.PUT,
                                      Void.class);
            if (null != response) {
               log.info("Cloud proxy reboot response status: {}", response.getStatusCode());
            } else {
               log.warn("Cloud proxy reboot NULL response");
            }
         }
      });
   }

   /**
    * Same lookup-then-submit flow as reboot; the task POSTs to the proxy's generate endpoint with
    * no extra argument.
    */
   public void generateSupportBundle(final String UUID) {
      log.info("Processing request to generate Support Bundle on cloud proxy: {}", UUID);

      CloudProxyDTO cloudProxy = null;
      try {
         cloudProxy = saasHelper.getCloudProxy(UUID);
      } catch (CasaException ex) {
         log.warn("Not applying cloud proxy generate support bundle request: {}", ex.getMessage());
      }
      if (null == cloudProxy) {
         log.warn("Not applying cloud proxy generate support bundle request: {} instance is not found", UUID);
         return;
      }

      log.info("Applying request to generate support bundle: {} with name: {}", UUID, cloudProxy.getName());

      executor.execute(new Runnable() {
         @Override
         public void run() {
            ResponseEntity<Void> response =
                  saasHelper.exchange(UUID,
                                      "/v1/cloudproxy/support_bundle/generate",
                                      HttpMethod.POST,
                                      Void.class);
            if (null != response) {
               log.info("Cloud proxy generate support bundle response status: {}", response.getStatusCode());
            } else {
               log.warn("Cloud proxy generate support bundle NULL response");
            }
         }
      });
   }

   public void removeSupportBundle(final CloudProxySupportBundleRequestDTO cloudProxySupportBundleRequestDTO) {
      // The UUID comes from the DTO, so the lookup and the remote call both target the proxy named
      // in the request body.
      String UUID = cloudProxySupportBundleRequestDTO.getUUID();
      log.info("Processing request to remove Support Bundle on cloud proxy: {}", UUID);

      CloudProxyDTO cloudProxy = null;
      try {
         cloudProxy = saasHelper.getCloudProxy(UUID);
      } catch (CasaException ex) {
         log.warn("Not applying cloud proxy remove support bundle request: {}", ex.getMessage());
      }
      if (null == cloudProxy) {
         log.warn("Not applying cloud proxy remove support bundle request: {} instance is not found", UUID);
         return;
      }

      log.info("Applying request to remove support bundle: {} with name: {} ", UUID, cloudProxy.getName());

      executor.execute(new Runnable() {
         @Override
         public void run() {
            // Only the bundle name is passed as the extra exchange argument, not the whole DTO.
            ResponseEntity<Void> response =
                  saasHelper.exchange(UUID,
                        "/v1/cloudproxy/support_bundle/remove",
                                      HttpMethod.DELETE,
                                      cloudProxySupportBundleRequestDTO.getName(),
                                      Void.class);
            if (null != response) {
               log.info("Cloud proxy remove support bundle response status: {}", response.getStatusCode());
            } else {
               log.warn("Cloud proxy generate support bundle NULL response");
            }
         }
      });
   }

   /**
    * Same flow again, but the whole request DTO, holding both UUID and bundle name, goes to the
    * proxy's upload endpoint.
    */
   public void downloadCloudProxySupportBundle(final CloudProxySupportBundleRequestDTO cloudProxySupportBundleRequestDTO) {
      String UUID = cloudProxySupportBundleRequestDTO.getUUID();
      log.info("Processing request to download Support Bundle for cloud proxy: {}", UUID);

      CloudProxyDTO cloudProxy = null;
      try {
         cloudProxy = saasHelper.getCloudProxy(UUID);
      } catch (CasaException ex) {
         log.warn("Not applying cloud proxy download support bundle request: {}", ex.getMessage());
      }
      if (null == cloudProxy) {
         log.warn("Not applying cloud proxy download support bundle request: {} instance is not found", UUID);
         return;
      }

      log.info("Applying request to download support bundle: {} with name: {} ", UUID, cloudProxy.getName());

      executor.execute(new Runnable() {
         @Override
         public void run() {
            ResponseEntity<Void> response =
                  saasHelper.exchange(UUID,
                        "/v1/cloudproxy/support_bundle/upload",
                                      HttpMethod.POST,
                                      cloudProxySupportBundleRequestDTO,
                                      Void.class);
            if (null != response) {
               log.info("Cloud proxy download support bundle response status: {}", response.getStatusCode());
            } else {
               log.warn("Cloud proxy download support bundle NULL response");
            }
         }
      });
   }

   /**
    * Streams a stored bundle and then removes it along with its status file, so each bundle can be
    * served once. For example, with tempDataPath "/data/sb" and filename "abc_sb1.zip", it reads
    * "/data/sb/abc_sb1.zip" and then deletes "abc_sb1.zip.status" in the status directory.
    */
   public void downloadSupportBundle(String filename, OutputStream outputStream) {

      String fileName = tempDataPath + File.separator + filename;
      File supportBundleFile = new File(fileName);
      // A name such as "../x" canonicalizes to the parent of tempDataPath and fails here; a
      // rejected or missing file returns without writing anything or throwing.
      if (!isWithinDir(tempDataPath, supportBundleFile)) {
         log.warn("Support Bundle file name {} is not valid", filename);
         return;
      }
      if (!supportBundleFile.exists()) {
         log.warn("Failed to download Support Bundle.Please retry");
         return;
      }
      // Any failure while copying ends in a RuntimeException, so neither delete step below runs
      // and the bundle stays on disk.
      try (InputStream is = new FileInputStream(fileName)) {
         FileCopyUtils.copy(is, outputStream);
         outputStream.flush();
      } catch (FileNotFoundException e) {
         throw new RuntimeException(e);
      } catch (IOException e) {
         log.warn("Error writing file to output stream. Filename was {} .", fileName);
         throw new RuntimeException("IOError writing file to output stream");
      }
      // A failed delete is only logged; the method still goes on to the status file.
      if (!supportBundleFile.delete()) {
         log.error("Error during deleting downloaded support bundle.");
      }
      // The status file name is the same filename plus ".status", and it gets its own containment
      // check against the status directory.
      String statusFileName = cprcSupportBundleUploadStatusDir + File.separator + filename + ".status";
      File statusFile = new File(statusFileName);
      if (!isWithinDir(cprcSupportBundleUploadStatusDir, statusFile)) {
         log.warn("Support Bundle upload status file name {} is not valid", filename);
         return;
      }
      // A missing status file only logs a warning, since the bundle has already been served and
      // deleted.
      if (!statusFile.exists()) {
         log.warn("Failed to get Support Bundle upload status file");
         return;
      }
      if (!statusFile.delete()) {
         log.error("Error during deleting support bundle status file.");
      }
   }

   /**
    * Canonicalization resolves ".." segments and symbolic links before the comparison, so a link
    * or relative path pointing outside baseDir fails. Path.startsWith matches whole name elements,
    * so "/data/tmp2/x" is not inside "/data/tmp". Any IOException during resolution counts as
    * outside.
    */
   private static boolean isWithinDir(String baseDir, File file) {
      try {
         File base = new File(baseDir + File.separator).getCanonicalFile();
         return file.getCanonicalFile().toPath().startsWith(base.toPath());
      } catch (IOException e) {
         return false;
      }
   }

   @Required
   public void setTempDataPath(String tempDataPath) {
      this.tempDataPath = tempDataPath;
   }

   @Required
   public void setCpRcSupportBundleUploadStatusDir(String cprcSupportBundleUploadStatusDir) {
      this.cprcSupportBundleUploadStatusDir = cprcSupportBundleUploadStatusDir;
   }

   @Required
   public void setSaasHelper(SaasHelper saasHelper) {
      this.saasHelper = saasHelper;
   }

   @Required
   public void setExecutor(ExecutorService executor) {
      this.executor = executor;
   }
}
