/*
 * Creates, lists, inspects, deletes and streams support bundles across a cluster of slices,
 * working on local bundles through supportBundleCommand and on other slices by calling the same
 * REST path on that slice's connect address with restTemplate. Cluster-wide calls fan one request
 * out to every member with HttpMapFunction, and retrieveAllSupportBundlesForCluster merges every
 * slice's downloaded file into one zip stream through a helper thread. One-way remote collectors
 * are asked to push their file back to this node, which saves it under the support bundle
 * temporary directory that init prepares. FTP uploads run on their own threads and report through
 * a shared synchronized map keyed by timestamp, while report generation runs on the injected
 * executor. The setters must wire the collaborators, and init must run after suiteProps is set and
 * before anything creates temporary directories.
 */
package com.vmware.vcops.casa.sysadmin.sb;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.data.SuiteProps;
import com.vmware.vcops.casa.deployment.Role;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.CachedRolesHelper;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.RequestIdExecutorService;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.FileFunction;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.web.ErrorResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.FileCopyUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Most per-slice methods have one shape: if the given slice id equals the local slice id, answer
 * from supportBundleCommand and local files; otherwise GET or POST the matching resource on the
 * owning slice, which then runs the local branch of the same method there.
 */
public class SupportBundleService {

   private static final Logger log = LoggerFactory.getLogger(SupportBundleService.class);

   private WebappInfo webappInfo;
   private SupportBundleCommand supportBundleCommand;
   private CasaClusterManager casaClusterManager;
   private CachedRolesHelper cachedRolesHelper;
   private MembershipHelper membershipHelper;
   private HttpMapFunctionConfig httpMapFunctionConfig;
   /**
    * Used as the first part of ftpDirectoryFormat; setFtpRootDirectory only accepts values
    * starting with a slash.
    */
   private String ftpRootDirectory = "/vcops_support_bundle";
   /**
    * Resolved once by init to STORAGE/db/tmp/support_bundle; it is reset to null whenever
    * resolution fails so that the next call retries instead of caching a bad path.
    */
   private File supportBundleTempDir;
   /**
    * restTemplate serves the JSON calls and the streamed downloads; largeFileRestTemplate is used
    * only by uploadSliceLevelFileToNode for the multipart push.
    */
   private RestTemplate restTemplate;
   private RestTemplate largeFileRestTemplate;
   private SuiteProps suiteProps;
   /**
    * Only generateApuatReport submits work to this executor.
    */
   private RequestIdExecutorService executor;

   /**
    * Holds one status object per FTP upload timestamp, written by uploadFtpSupportBundle and read
    * by retrieveUploadStatus from request threads; the shown code only puts and gets, so a second
    * upload with the same timestamp replaces the earlier entry.
    */
   private final Map<String, UploadFtpResponse> ftpUploads =
            Collections.synchronizedMap(new HashMap<String, UploadFtpResponse>());

   /**
    * formFilterCodes picks one of these arrays by CreateSpec size; the setters refuse null but
    * store the caller's array as given.
    */
   private String[] lightFilterCodes = { "1", "2", "3" };
   private String[] fullFilterCodes = { "1", "2", "3" };

   /**
    * Takes the first "word whitespace digits" pair from the status command output, e.g.
    * "STATUS_SUCCESS 42" gives group 1 "STATUS_SUCCESS" and group 2 "42", which become
    * SBStatus(42, "STATUS_SUCCESS").
    */
   private static final Pattern statusPattern = Pattern.compile("(\\w+)\\s+(\\d+)");
   /**
    * These three patterns apply only inside the [Summary] section and use find(), so the key may
    * appear anywhere in the line, e.g. "  filter = 3" yields "3".
    */
   private static final Pattern summaryFilterPattern = Pattern
            .compile("filter\\s*=\\s*(\\w+)");
   private static final Pattern overallStatusPattern = Pattern
            .compile("status\\s*=\\s*(\\w+)");
   private static final Pattern sizeTypePattern = Pattern
            .compile("sizetype\\s*=\\s*(\\w+)");
   /**
    * Matches any key=value line in the [DetailedSummary] section, e.g. "disk = ok" becomes
    * Detail("disk", "ok").
    */
   private static final Pattern detailedFilterPattern = Pattern
            .compile("(\\w+)\\s*=\\s*(\\w+)");

   /**
    * Root, timestamp and local slice address, e.g. root "/sb", timestamp "42" and address "node-a"
    * give "/sb/42/node-a".
    */
   private static final String ftpDirectoryFormat = "%s/%s/%s";

   /**
    * Prefix, timestamp and slice address, e.g. "cluster_info_42_node-a.zip"; when the slice
    * address is unknown the last part is empty, giving "cluster_info_42_.zip".
    */
   private static final String fileNameFormat = "%s_%s_%s.zip";

   /**
    * Section tracker for retrieveSummary; while still at Begin, every line before the first header
    * is ignored.
    */
   private enum ParseState {
      Begin, Summary, DetailedSummary
   }

   /**
    * Must run before receiveSliceLevelFile or retrieveAllSupportBundlesForCluster, because
    * createUniqueTempSupportBundleDirectory reads the field directly instead of calling the
    * resolver; it throws if the path is a regular file or cannot be created.
    */
   public void init() {
      supportBundleTempDir = getSupportBundleTempDirectory();
   }

   /**
    * Builds the path from the STORAGE property, e.g. STORAGE "/data" gives
    * "/data/db/tmp/support_bundle", checks it, creates it if needed and caches it in the field so
    * later calls return the same File.
    */
   private File getSupportBundleTempDirectory() {

      // this method should be called only once.
      if (supportBundleTempDir != null) {
         return supportBundleTempDir;
      }

      supportBundleTempDir =
               FileUtils.getFile(suiteProps.getValue(SuiteProps.PropertyName.STORAGE),
                        "db", "tmp", "support_bundle");

      // If supportBundleTempDir exists but is not a directory, throw an
      // exception.
      if (supportBundleTempDir.exists() && !supportBundleTempDir.isDirectory()) {
         // The path is captured before the field is cleared because the exception message still
         // needs it.
         String tempDirectoryAbsolutePath = supportBundleTempDir.getAbsolutePath();

         // Make sure we keep trying to initialize supportBundleTempDir instead
         // of caching this invalid value.
         supportBundleTempDir = null;

         throw new IllegalStateException("The path to the support bundle temporary directory, "
                  + tempDirectoryAbsolutePath + ", is pointing to a file. " +
                  "Deletion of " + tempDirectoryAbsolutePath + " should resolve the problem.");
      }

      // Create the directory if it does not exist
      try {
         // createDirectories also creates missing parents and does not fail when the directory
         // already exists, so a repeated start is harmless.
         Files.createDirectories(supportBundleTempDir.toPath());
      } catch (IOException e) {
         // Make sure we keep trying to initialize supportBundleTempDir instead
         // of caching this invalid value.
         String tempDirectoryAbsolutePath = supportBundleTempDir.getAbsolutePath();
         supportBundleTempDir = null;
         throw new RuntimeException(
                  "Error creating temporary support bundle directory: "
                           + tempDirectoryAbsolutePath, e);
      }

      return supportBundleTempDir;
   }

   public SBInfo[] findForSlice() {
      String sliceId = casaClusterManager.getLocalSlice().getSliceIdentifier();
      return findForSlice(sliceId);
   }

   /**
    * Local branch: one SBInfo per id from supportBundleCommand.list(), built by findInfoOnSlice,
    * followed by a placeholder for the bundle still being created, if any. Remote branch: GETs the
    * same collection from the target slice, which answers with its own local branch.
    */
   public SBInfo[] findForSlice(String sliceId) {
      Collection<SBInfo> bundles = new ArrayList<SBInfo>();
      Slice slice = casaClusterManager.getSlice(sliceId);
      // Computed before the branch because both paths need it: locally it becomes the host of the
      // absolute links handed back, remotely it is the host that is called.
      String destIp = membershipHelper.getConnectAddress(slice);
      if (casaClusterManager.getLocalSlice().getSliceIdentifier().equals(sliceId)) {
         for (String id : supportBundleCommand.list()) {
            bundles.add(findInfoOnSlice(sliceId, id));
         }

         // consider the bundle currently being created, if any
         String inProgressTimestamp = supportBundleCommand.findInProgressSupportBundle();
         if (inProgressTimestamp != null) {

            // a one-way remote collector is reached through the admin node's
            // private address
            if (membershipHelper.isOneWayRemoteCollector(destIp)) {
               destIp = getAdminPrivateIpAddress();
            }
            // The in-progress placeholder carries only a bundle_status link, unlike completed
            // bundles, which get the full link set; parseLong throws NumberFormatException if the
            // command returns a non-numeric timestamp.
            SBInfo info = new SBInfo(Long.parseLong(inProgressTimestamp));
            // E.g. slice "s1" and timestamp "42" give
            // "/sysadmin/slice/s1/support_bundle/42/status".
            String relativePath = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/status"
                     .replace("{uuid}", sliceId).replace("{timestamp}", inProgressTimestamp);
            String url = webappInfo.formUrl(destIp, relativePath);
            info.addLink(new Link().setRel("bundle_status").setHref(url));
            bundles.add(info);
         }
         return bundles.toArray(new SBInfo[bundles.size()]);
      } else {
         String relativePath = "/sysadmin/slice/{uuid}/support_bundle".replace("{uuid}", sliceId);
         String url = webappInfo.formUrl(destIp, relativePath);
         return restTemplate.getForObject(url, SBInfo[].class);
      }
   }

   /**
    * Locally returns an SBInfo with six slice-level links (summary, file, status, sha1, log, size)
    * on this slice's address, plus three cluster-level links only on an admin slice that holds a
    * cluster-level file; for another slice it GETs the SBInfo from that slice.
    */
   SBInfo findInfoOnSlice(String uuid, String timestamp) {
      Slice slice = casaClusterManager.getSlice(uuid);
      String destIp = membershipHelper.getConnectAddress(slice);
      if (casaClusterManager.getLocalSlice().getSliceIdentifier().equals(uuid)) {
         // Long.valueOf rejects a non-numeric timestamp with NumberFormatException before any link
         // is built.
         SBInfo info = new SBInfo(Long.valueOf(timestamp));

         // a one-way remote collector is reached through the admin node's
         // private address
         if (membershipHelper.isOneWayRemoteCollector(destIp)) {
            destIp = getAdminPrivateIpAddress();
         }
         String baseRelativePath = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}"
                  .replace("{uuid}", uuid).replace("{timestamp}", timestamp);
         info.addLink(new Link().setHref(
                  webappInfo.formUrl(destIp, baseRelativePath + "/summary")).setRel(
                  "bundle_summary"));
         info.addLink(new Link().setHref(
                  webappInfo.formUrl(destIp, baseRelativePath + "/slice_level/file"))
                  .setRel("bundle_slice_level_file"));
         info.addLink(new Link().setHref(
                  webappInfo.formUrl(destIp, baseRelativePath + "/status")).setRel(
                  "bundle_status"));
         info.addLink(new Link().setHref(
                  webappInfo.formUrl(destIp, baseRelativePath + "/slice_level/sha1"))
                  .setRel("bundle_slice_level_sha1"));
         info.addLink(new Link().setHref(
                  webappInfo.formUrl(destIp, baseRelativePath + "/log"))
                  .setRel("bundle_log"));
         info.addLink(new Link().setHref(
                  webappInfo.formUrl(destIp, baseRelativePath + "/slice_level/size"))
                  .setRel("bundle_slice_level_size"));

         // add cluster-level links. these links are relative to URL root
         // because they are
         // stable and always route to the same place
         String[] filePaths = supportBundleCommand.findPaths(timestamp);
         // Both checks are needed: only the admin slice publishes cluster-level links, and only
         // when the bundle's paths include a cluster-level file.
         if (membershipHelper.isAdminSlice() &&
                  new FilePathLookup(filePaths).isClusterLevelFilePresent()) {
            // The slice uuid is dropped, e.g. timestamp "42" gives
            // "/sysadmin/slice/support_bundle/42/cluster_level/file".
            baseRelativePath = "/sysadmin/slice/support_bundle/" + timestamp;
            info.addLink(new Link().setHref(
                     webappInfo.formUrl(baseRelativePath + "/cluster_level/file")).setRel(
                     "bundle_cluster_level_file"));
            info.addLink(new Link().setHref(
                     webappInfo.formUrl(baseRelativePath + "/cluster_level/sha1")).setRel(
                     "bundle_cluster_level_sha1"));
            info.addLink(new Link().setHref(
                     webappInfo.formUrl(baseRelativePath + "/cluster_level/size"))
                     .setRel("bundle_cluster_level_size"));
         }
         return info;
      } else {
         String relativePath = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}".replace(
                  "{uuid}", uuid).replace("{timestamp}", timestamp);
         String url = webappInfo.formUrl(destIp, relativePath);
         return restTemplate.getForObject(url, SBInfo.class);
      }
   }

   /**
    * For a one-way remote collector the file is not fetched directly: the collector is asked to
    * push it to this node, the reply gives the saved path, the file is streamed to os and its
    * directory is removed; any other slice id is read from this node's own bundle files.
    */
   public void downloadSliceLevelFile(String uuid, String timestamp, OutputStream os)
            throws IOException {

      if (membershipHelper.isOneWayRemoteCollectorById(uuid)) {

         // ****** Retrieve bundles from a remote collector *********\\

         // find the private ip of the remote slice
         Slice slice = casaClusterManager.getSlice(uuid); // remote slice
         String destIp = membershipHelper.getConnectAddress(slice);

         // Instruct the remote slice to upload the file by sending it a file
         // upload request
         UploadFileRequest uploadFileRequest = new UploadFileRequest();
         uploadFileRequest.setTimestamp(timestamp);
         // The local slice id tells the collector where to push; uploadSliceLevelFileToNode looks
         // this id up in the cluster's slice map to find the destination address.
         uploadFileRequest.setSliceId(casaClusterManager.getLocalSlice()
                  .getSliceIdentifier());
         String url = webappInfo.formUrl(destIp,
                  "/sysadmin/slice/support_bundle/file/request");
         log.info("Sending support bundle upload request to remote collector at {}",
                  destIp);
         UploadFileResponse uploadFileResponse = restTemplate.postForObject(url,
                  uploadFileRequest, UploadFileResponse.class);
         String path = uploadFileResponse.getPath(); // path to uploaded support
                                                     // bundle
         log.info("Received path to uploaded file: {}", path);

         // toReceivedFile accepts only a file one directory below the temporary directory, which
         // matters because the finally block below deletes that file's parent directory.
         File uploadedFile = toReceivedFile(path);
         log.info("Completed retrieval of support bundle {}",
                  uploadedFile.getAbsolutePath());
         try {
            // The finally removes the received copy even when streaming to the client fails.
            retrieveFile(uploadedFile.getPath(), os);
         } finally {
            // Delete the uploaded support bundle along with its directory
            File uploadDir = uploadedFile.getParentFile();
            log.info("Deleting temp dir {}", uploadDir.getAbsolutePath());
            FileUtils.deleteDirectory(uploadDir);
         }
      } else {

         // ************ Retrieve local bundle ***************************\\

         // Retrieve a local file
         retrieveSliceLevelFile(timestamp, os);
      }
   }

   /**
    * Streams this node's slice-level file for the timestamp; retrieveFile closes os when done.
    */
   public void retrieveSliceLevelFile(String timestamp, OutputStream os) {
      String[] filePaths = supportBundleCommand.findPaths(timestamp);
      retrieveFile(new FilePathLookup(filePaths).getSliceLevelFilePath(), os);
   }

   /**
    * Cluster-level files are read only from the local node; no slice id is involved.
    */
   void retrieveClusterLevelFile(String timestamp, OutputStream os) {
      String[] filePaths = supportBundleCommand.findPaths(timestamp);
      retrieveFile(new FilePathLookup(filePaths).getClusterLevelFilePath(), os);
   }

   // A received support bundle sits in its own directory directly below the
   // support bundle temporary directory (see receiveSliceLevelFile).
   private File toReceivedFile(String path) {
      // Canonical forms resolve "..", "." and symbolic links before the comparison, so a path such
      // as "<tmp>/sb-1/../../x.zip" is judged by where it really points.
      try {
         // E.g. base "/data/db/tmp/support_bundle": "/data/db/tmp/support_bundle/sb-7/a.zip" has
         // parent "sb-7" whose parent is base and is accepted; "/data/db/tmp/support_bundle/a.zip"
         // has parent base itself and is rejected.
         File base = getSupportBundleTempDirectory().getCanonicalFile();
         File file = new File(path).getCanonicalFile();
         File dir = file.getParentFile();
         // dir is null for a path with no parent, such as a filesystem root, and that case is
         // rejected as well.
         if (dir == null || !base.equals(dir.getParentFile())) {
            throw new CasaException("Received support bundle path is not within "
                     + base.getPath() + ": " + path);
         }
         return file;
      } catch (IOException e) {
         // IOException from canonicalization is wrapped so callers see the same exception type as
         // for a rejected path.
         throw new CasaException(e);
      }
   }

   /**
    * Receives a pushed slice-level file into a fresh sb- directory so concurrent receipts never
    * share a directory, names it formDownloadFileName(sliceAddress, timestamp), e.g.
    * "node-a_42_node-b.zip", and returns its path; the caller is expected to delete that directory
    * after use.
    */
   public UploadFileResponse receiveSliceLevelFile(String timestamp,
            MultipartFile fileContents, String sliceAddress) {

      // create a dir to hold our file
      File tempDirectory = createUniqueTempSupportBundleDirectory();

      String tempFilename = formDownloadFileName(sliceAddress, timestamp);
      File supportBundle = new File(tempDirectory, tempFilename);

      log.info("Saving support bundle file as {}", supportBundle.getAbsolutePath());

      try {
         FileUtils.copyInputStreamToFile(fileContents.getInputStream(),
                  supportBundle);
      } catch (IOException e) {
         // Copy failures surface as CasaException; the new directory is not removed here.
         throw new CasaException(e);
      }

      // create a return value
      UploadFileResponse uploadFileResponse = new UploadFileResponse();
      uploadFileResponse.setTimestamp(timestamp);
      uploadFileResponse.setSliceAddress(sliceAddress);
      uploadFileResponse.setPath(supportBundle.getPath());

      log.info("Returning path to received file: {}", supportBundle.getPath());
      return uploadFileResponse;
   }

   /**
    * Runs on the slice that owns the bundle: it posts this node's slice-level file as multipart
    * part "contents" to the requesting slice's slice_level/file path, using its own slice id in
    * the URL, and returns the receiver's response, whose path names the saved file on the
    * receiver.
    */
   public UploadFileResponse uploadSliceLevelFileToNode(
            UploadFileRequest uploadFileRequest) {

      // Create a request for post
      String timestamp = uploadFileRequest.getTimestamp();
      String[] filePaths = supportBundleCommand.findPaths(timestamp);
      String filename = new FilePathLookup(filePaths).getSliceLevelFilePath();
      MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
      FileSystemResource r = new FileSystemResource(filename);
      // FileSystemResource only refers to the file; the bytes are read when largeFileRestTemplate
      // writes the request.
      parts.add("contents", r);

      // find IP address of slice
      Cluster cluster = casaClusterManager.getCluster();
      Slice destSlice = cluster.getSlices().get(uploadFileRequest.getSliceId());
      String destIp = membershipHelper.getConnectAddress(destSlice);

      // send the file
      log.info("Sending file {} to {}", filename, destIp);
      // The placeholders are distinct, so the order of the two replace calls does not affect the
      // result.
      String relativePath =
               "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/slice_level/file"
                        .replace("{timestamp}", timestamp).replace(
                                 "{uuid}",
                                 casaClusterManager.getLocalSlice()
                                          .getSliceIdentifier());
      String url = webappInfo.formUrl(destIp, relativePath);
      return largeFileRestTemplate.postForObject(url, parts, UploadFileResponse.class);
   }

   /**
    * Locally parses the bundle's summary file line by line; remotely GETs the parsed Summary from
    * the owning slice.
    */
   Summary retrieveSummary(String uuid, String timestamp) {
      if (casaClusterManager.getLocalSlice().getSliceIdentifier().equals(uuid)) {
         Summary result = new Summary();
         result.setTimestamp(Long.valueOf(timestamp));
         String[] filePaths = supportBundleCommand.findPaths(timestamp);
         // E.g. the lines "[Summary]", "filter = 1", "filter = 2", "status = STATUS_SUCCESS",
         // "[DetailedSummary]", "disk = ok" give filter codes 1 and 2, that status, and one
         // Detail("disk", "ok").
         ParseState parseState = ParseState.Begin;
         String summaryFilePath = new FilePathLookup(filePaths).getSummaryPath();
         log.info("reading summary file " + summaryFilePath);
         try (FileReader fr = new FileReader(summaryFilePath);
                  BufferedReader br = new BufferedReader(fr)){

            String line = null;
            while ((line = br.readLine()) != null) {
               line = line.trim();
               // Lines are trimmed first, so headers may be indented, but they must match exactly
               // and in the same case to switch sections.
               switch (line) {
                  case "[Summary]":
                     parseState = ParseState.Summary;
                     break;
                  case "[DetailedSummary]":
                     parseState = ParseState.DetailedSummary;
                     break;
                  // Blank lines are skipped without changing state.
                  case "":
                     break;
                  default:
                     Matcher m;
                     if (parseState.equals(ParseState.Summary)) {
                        // The checks run in order, so a line matching the filter pattern is never
                        // tested as status or size type; lines matching none are ignored.
                        if ((m = summaryFilterPattern.matcher(line)).find()) {
                           result.addFilterCode(m.group(1));
                        } else if ((m = overallStatusPattern.matcher(line)).find()) {
                           result.setStatus(m.group(1));
                        } else if ((m = sizeTypePattern.matcher(line)).find()) {
                           result.setSizeType(m.group(1));
                        }
                     } else if (parseState.equals(ParseState.DetailedSummary)) {
                        if ((m = detailedFilterPattern.matcher(line)).find()) {
                           result.add(new Summary.Detail(m.group(1), m.group(2)));
                        }
                     }
                     break;
               }
            }
         } catch (IOException e) {
            // A missing or unreadable summary file surfaces as an unchecked RuntimeException.
            throw new RuntimeException(e);
         }
         return result;
      } else {
         Slice slice = casaClusterManager.getSlice(uuid);
         String destIp = membershipHelper.getConnectAddress(slice);
         String relativePath = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/summary"
                  .replace("{uuid}", uuid).replace("{timestamp}", timestamp);
         String url = webappInfo.formUrl(destIp, relativePath);
         return restTemplate.getForObject(url, Summary.class);
      }
   }

   /**
    * Parses the local status command output with statusPattern; output without a match means the
    * bundle is unknown and throws CasaException. A successful bundle gets a bundle_list link on
    * the root-relative cluster path, e.g. "/sysadmin/slice/support_bundle/42".
    */
   SBStatus retrieveStatus(String timestamp) {
      SBStatus result = null;
      String output = supportBundleCommand.status(timestamp);
      Matcher m = statusPattern.matcher(output);
      if (m.find()) {
         result = new SBStatus(Long.valueOf(m.group(2)), m.group(1));
      }
      if (result == null) {
         throw new CasaException("Support bundle not found, timestamp=" + timestamp);
      }
      if (result.getStatus().equals("STATUS_SUCCESS")) {
         String url = webappInfo.formUrl("/sysadmin/slice/support_bundle/" + timestamp);
         result.addLink(new Link("bundle_list", url));
      }
      return result;
   }

   /**
    * Same parsing as retrieveStatus when the slice is local, but the bundle_list link points to
    * this slice's own bundle path and host; for any other slice the SBStatus is fetched from that
    * slice.
    */
   public SBStatus retrieveStatusForSlice(String uuid, String timestamp) {
      SBStatus result = null;
      Slice slice = casaClusterManager.getSlice(uuid);
      String destIp = membershipHelper.getConnectAddress(slice);
      if (casaClusterManager.getLocalSlice().getSliceIdentifier().equals(uuid)) {
         String output = supportBundleCommand.status(timestamp);
         Matcher m = statusPattern.matcher(output);
         if (m.find()) {
            result = new SBStatus(Long.valueOf(m.group(2)), m.group(1));
         }
         if (result == null) {
            throw new CasaException("Support bundle not found, timestamp=" + timestamp);
         }
         if (result.getStatus().equals("STATUS_SUCCESS")) {

            // a one-way remote collector is reached through the admin node's
            // private address
            if (membershipHelper.isOneWayRemoteCollector(destIp)) {
               destIp = getAdminPrivateIpAddress();
            }
            String relativePath = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}"
                     .replace("{uuid}", uuid).replace("{timestamp}", timestamp);
            String url = webappInfo.formUrl(destIp, relativePath);
            result.addLink(new Link("bundle_list", url));
         }
      } else {
         String relativePath = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/status"
                  .replace("{uuid}", uuid).replace("{timestamp}", timestamp);
         String url = webappInfo.formUrl(destIp, relativePath);
         result = restTemplate.getForObject(url, SBStatus.class);
      }
      return result;
   }

   /**
    * Locally hashes the slice-level file with FileFunction.sha1Sum and stamps it with the
    * timestamp; for another slice it GETs the Sha1Sum from that slice.
    */
   Sha1Sum computeSliceLevelSha1Sum(String sliceId, String timestamp) {
      if (casaClusterManager.getLocalSlice().getSliceIdentifier().equals(sliceId)) {
         Sha1Sum result = new Sha1Sum();
         String[] filePaths = supportBundleCommand.findPaths(timestamp);
         String path = new FilePathLookup(filePaths).getSliceLevelFilePath();
         log.debug("slice level sha1sum path=" + path);
         result.setTimestamp(Long.valueOf(timestamp)).setSha1(
                  FileFunction.sha1Sum(new File(path)));
         return result;
      } else {
         Slice slice = casaClusterManager.getSlice(sliceId);
         String destIp = membershipHelper.getConnectAddress(slice);
         String relativePath = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/slice_level/sha1"
                  .replace("{uuid}", sliceId).replace("{timestamp}", timestamp);
         String url = webappInfo.formUrl(destIp, relativePath);
         return restTemplate.getForObject(url, Sha1Sum.class);
      }
   }

   /**
    * Always local, like the cluster-level file links that only the admin slice publishes.
    */
   Sha1Sum computeClusterLevelSha1Sum(String timestamp) {
      Sha1Sum result = new Sha1Sum();
      String[] filePaths = supportBundleCommand.findPaths(timestamp);
      String path = new FilePathLookup(filePaths).getClusterLevelFilePath();
      log.debug("cluster level sha1sum path=" + path);
      result.setTimestamp(Long.valueOf(timestamp)).setSha1(
               FileFunction.sha1Sum(new File(path)));
      return result;
   }

   /**
    * The size is File.length(), which the platform reports as 0 for a path that does not exist, so
    * a missing file returns size 0 rather than an error.
    */
   public SBFileSize computeSliceLevelFileSize(String uuid, String timestamp) {
      if (casaClusterManager.getLocalSlice().getSliceIdentifier().equals(uuid)) {
         String[] filePaths = supportBundleCommand.findPaths(timestamp);
         String path = new FilePathLookup(filePaths).getSliceLevelFilePath();
         log.info("slice level file size path = " + path);
         long timestampLong = Long.parseLong(timestamp);
         long fileSize = new File(path).length();
         return new SBFileSize(timestampLong, fileSize);
      } else {
         Slice slice = casaClusterManager.getSlice(uuid);
         String destIp = membershipHelper.getConnectAddress(slice);
         String relativePath = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/slice_level/size"
                  .replace("{uuid}", uuid).replace("{timestamp}", timestamp);
         String url = webappInfo.formUrl(destIp, relativePath);
         return restTemplate.getForObject(url, SBFileSize.class);
      }
   }

   /**
    * Same computation as the local branch of computeSliceLevelFileSize, applied to the
    * cluster-level file.
    */
   public SBFileSize computeClusterLevelFileSize(String timestamp) {
      String[] filePaths = supportBundleCommand.findPaths(timestamp);
      String path = new FilePathLookup(filePaths).getClusterLevelFilePath();
      log.info("cluster level file size path = " + path);
      long timestampLong = Long.parseLong(timestamp);
      long fileSize = new File(path).length();
      return new SBFileSize(timestampLong, fileSize);
   }

   /**
    * Reads the whole log locally and rejoins the lines with the platform line separator, which is
    * also appended after the last line; a remote slice returns its own SBLog.
    */
   SBLog retrieveLog(String sliceId, String timestamp) {
      if (casaClusterManager.getLocalSlice().getSliceIdentifier().equals(sliceId)) {
         StringBuilder sb = new StringBuilder();
         String[] filePaths = supportBundleCommand.findPaths(timestamp);
         try (FileReader fr = new FileReader(
                  new FilePathLookup(filePaths).getLogPath());
                  BufferedReader br = new BufferedReader(fr)) {
            String line = null;
            while ((line = br.readLine()) != null) {
               sb.append(line);
               sb.append(System.lineSeparator());
            };
         } catch (IOException e) {
            throw new RuntimeException(e);
         }
         return new SBLog(Long.valueOf(timestamp), sb.toString());
      } else {
         Slice slice = casaClusterManager.getSlice(sliceId);
         String destIp = membershipHelper.getConnectAddress(slice);
         String relativePath = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/log"
                  .replace("{uuid}", sliceId).replace("{timestamp}", timestamp);
         String url = webappInfo.formUrl(destIp, relativePath);
         return restTemplate.getForObject(url, SBLog.class);
      }
   }

   /**
    * Relies on findPaths throwing CasaException for an unknown timestamp; any other exception type
    * still propagates to the caller.
    */
   public boolean exists(String timestamp) {
      boolean result = false;
      try {
         supportBundleCommand.findPaths(timestamp);
         result = true;
      } catch (CasaException e) {
         // swallow this because it is a normal case while attempting to predict
         // result
      }
      return result;
   }

   /**
    * Creates a bundle on the local slice only.
    */
   public CreateResponse createSupportBundle(CreateSpec spec) {
      String uuid = casaClusterManager.getLocalSlice().getSliceIdentifier();
      return createSupportBundleForSlice(uuid, spec);
   }

   /**
    * Locally refuses a timestamp that already has a bundle, starts creation with the filter codes
    * from formFilterCodes and returns a bundle_status link to poll; for another slice it POSTs the
    * spec there and returns that slice's response.
    */
   CreateResponse createSupportBundleForSlice(String sliceUuid, CreateSpec spec) {
      CreateResponse result;
      Slice slice = casaClusterManager.getSlice(sliceUuid);
      String destIp = membershipHelper.getConnectAddress(slice);
      if (casaClusterManager.getLocalSlice().getSliceIdentifier().equals(sliceUuid)) {
         // The numeric timestamp becomes the bundle id, e.g. 42 becomes "42", and the later
         // status, file and delete paths all use it.
         String strTimestamp = Long.toString(spec.getTimestamp());
         if (exists(strTimestamp)) { // illegal to store a bundle having the
                                     // same timestamp
            throw new CasaLocalizableException(
                     ErrorKey.SYSADMIN_SUPPORT_BUNDLE_ALREADY_EXISTS, strTimestamp);
         }
         List<String> filterCodes = formFilterCodes(spec);
         supportBundleCommand.create(
                  strTimestamp,
                  filterCodes.toArray(new String[filterCodes.size()]),
                  spec.isLight());
         String relativePath = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/status"
                  .replace("{uuid}", sliceUuid).replace("{timestamp}", strTimestamp);

         // a one-way remote collector is reached through the admin node's
         // private address
         if (membershipHelper.isOneWayRemoteCollector(destIp)) {
            destIp = getAdminPrivateIpAddress();
         }
         result =
                  new CreateResponse(new Link().setRel("bundle_status").setHref(
                           webappInfo.formUrl(destIp, relativePath)));
      } else {
         String relativePath = "/sysadmin/slice/{uuid}/support_bundle".replace("{uuid}",
                  sliceUuid);
         String url = webappInfo.formUrl(destIp, relativePath);
         result = restTemplate.postForObject(url, spec, CreateResponse.class);
      }
      return result;
   }

   /**
    * Returns the address of the first slice whose cached roles include ADMIN without REPLICA, in
    * the iteration order of the cluster's slice map; if none qualifies it logs a warning and
    * returns "localhost".
    */
   private String getAdminPrivateIpAddress() {

      // Loop through the current membership list searching for admin node
      for (Map.Entry<String, Slice> nodeEntry : casaClusterManager.getCluster().getSlices()
               .entrySet()) {

         EnumSet<Role> cachedRoles = cachedRolesHelper.getCachedRoles(nodeEntry.getKey());

         // Check if this node is one of the admin nodes (admin and not a
         // replica).
         if (cachedRoles.contains(Role.ADMIN)
                  && !cachedRoles.contains(Role.REPLICA)) {
            Slice adminSlice = nodeEntry.getValue();

            // Return the private ip address of the admin node
            return adminSlice.getIpAddress();
         }
      }

      log.warn("Can't determine admin node private ip. " +
               "Using 'localhost' as fallback.");
      return "localhost";
   }

   /**
    * The existence check produces the localized DOES_NOT_EXIST error, which
    * formResultDeleteForCluster recognizes and drops from cluster results.
    */
   void deleteSupportBundle(String timestamp) {
      if (!exists(timestamp)) {
         throw new CasaLocalizableException(
                  ErrorKey.SYSADMIN_SUPPORT_BUNDLE_DOES_NOT_EXIST, timestamp);
      }
      supportBundleCommand.delete(timestamp);
   }

   // return Location
   Link[] uploadFtpSupportBundle(String timestamp, UploadFtpSpec spec) {
      // The FTP server, user and password are checked in that order, so only the first missing one
      // is reported; the method returns the status link at once while the upload itself continues
      // on a separate thread.
      if (spec.getFtpServer() == null) {
         throw new CasaLocalizableException(
                  ErrorKey.SYSADMIN_SUPPORT_BUNDLE_MISSING_FTP_SERVER);
      }
      if (spec.getUser() == null) {
         throw new CasaLocalizableException(
                  ErrorKey.SYSADMIN_SUPPORT_BUNDLE_MISSING_USER);
      }
      if (spec.getPassword() == null) {
         throw new CasaLocalizableException(
                  ErrorKey.SYSADMIN_SUPPORT_BUNDLE_MISSING_PASSWORD);
      }
      List<Link> wrapper = new ArrayList<Link>();
      Link result =
               new Link().setRel("ftp_upload_status").setHref(
                        webappInfo.formUrl("/sysadmin/slice/support_bundle/"
                                 + timestamp + "/ftp_upload"));
      wrapper.add(result);
      // formFtpDirectoryPath throws before anything is registered when the timestamp is null or
      // this node is not a cluster member.
      String ftpDirectoryPath = formFtpDirectoryPath(timestamp);
      UploadFtpResponse response = new UploadFtpResponse();
      // The status entry is registered before the thread starts, so an immediate
      // retrieveUploadStatus already finds it and sees it change as the task updates the same
      // object.
      ftpUploads.put(timestamp, response);
      // Without a command the entry is still registered but no upload thread is started.
      if (supportBundleCommand != null) {
         new Thread(new UploadFtpTask(timestamp, ftpDirectoryPath, spec,
                  supportBundleCommand, response)).start();
      }
      return wrapper.toArray(new Link[wrapper.size()]);
   }

   UploadFtpResponse retrieveUploadStatus(String timestamp) {
      // Status exists only for uploads started on this node since it started, because the map is
      // held in memory.
      UploadFtpResponse result = ftpUploads.get(timestamp);
      if (result == null) {
         throw new CasaException(
                  "No FTP upload information available for timestamp=" + timestamp);
      }
      return result;
   }

   /**
    * E.g. a LIGHT spec with the default codes on a node that is not a remote collector gives ["1",
    * "2", "3", "4"]; a size that is neither LIGHT nor FULL starts from an empty list, so only "4"
    * may be added.
    */
   public List<String> formFilterCodes(CreateSpec spec) {
      List<String> result = new ArrayList<String>();
      String[] from = new String[] { };
      if (spec.getSize().equals(CreateSpec.Sizes.LIGHT)) {
         from = lightFilterCodes;
      } else if (spec.getSize().equals(CreateSpec.Sizes.FULL)) {
         from = fullFilterCodes;
      }
      Collections.addAll(result, from);

      // Add filter "4" unless this node is a remote collector.
      if (!membershipHelper.isRemoteCollector(casaClusterManager.getLocalSlice()
               .getIpAddress())) {
         result.add("4");
      }

      return result;
   }

   // //////////////////////////////////////////////////////////////////////
   // C L U S T E R
   // //////////////////////////////////////////////////////////////////////

   public HttpMapResponse[] findForCluster() {
      // Sends one GET per cluster member to the slice-level listing path and returns one
      // HttpMapResponse per member, each carrying that slice's JSON SBInfo array.
      String[] slices = getAllSlicesAsArray();
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET,
               "/sysadmin/slice/support_bundle", null, null, webappInfo,
               httpMapFunctionConfig.getTimeoutForGetSec(),
               httpMapFunctionConfig.getRestTemplateFactory());
      return f.execute();
   }

   /**
    * Each member answers with retrieveStatus for the timestamp, so members lacking the bundle
    * report an error rather than being skipped.
    */
   HttpMapResponse[] statusForCluster(String timestamp) {
      String[] slices = getAllSlicesAsArray();
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET,
               "/sysadmin/slice/support_bundle/" + timestamp
                        + "/status", null, null, webappInfo,
               httpMapFunctionConfig.getTimeoutForGetSec(),
               httpMapFunctionConfig.getRestTemplateFactory());
      return f.execute();
   }

   /**
    * A timestamp of zero or less is answered with a single 400 JSON response and no slice is
    * contacted; otherwise the spec is posted as JSON to every member, each of which creates its
    * own bundle under the same timestamp.
    */
   public HttpMapResponse[] postForCluster(CreateSpec createSpec) {

      if (0 >= createSpec.getTimestamp()) {
         JSONObject obj = new JSONObject();
         try {
            obj.put("error", "timestamp must be positive");
         } catch (JSONException ex) {
            log.error("Create supportbundle response json error", ex.getMessage());
         }
         HttpMapResponse responses[] =
            { new HttpMapResponse(HttpStatus.BAD_REQUEST.value(), MediaType.APPLICATION_JSON_VALUE, obj.toString(), null) };
         return responses;
      }

      // Every member gets the same timestamp, so the per-slice bundles can be gathered later under
      // one id by retrieveAllSupportBundlesForCluster.
      String[] slices = getAllSlicesAsArray();
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.POST,
               "/sysadmin/slice/support_bundle", MediaType.APPLICATION_JSON,
               StrFunction.toJson(createSpec), webappInfo, -1L,
               httpMapFunctionConfig.getRestTemplateFactory());
      return f.execute();
   }

   /**
    * Deletes the timestamp on every member and removes the replies from members that simply had no
    * such bundle.
    */
   List<HttpMapResponse> deleteForCluster(String timestamp) {
      HttpMapFunction f = new HttpMapFunction(getAllSlicesAsArray(),
               RequestMethod.POST, "/sysadmin/slice/support_bundle/" + timestamp
                        + "/op/delete", null, null, webappInfo,
               httpMapFunctionConfig.getTimeoutForDeleteSec(),
               httpMapFunctionConfig.getRestTemplateFactory());
      return formResultDeleteForCluster(f.execute());
   }

   /**
    * Keeps each response except a 500 whose document parses as an ErrorResponse with the
    * DOES_NOT_EXIST key; e.g. replies 200, 500 DOES_NOT_EXIST and 500 with any other key leave two
    * entries, and a 500 whose body fails to parse is kept.
    */
   static List<HttpMapResponse> formResultDeleteForCluster(
            HttpMapResponse[] responses) {
      List<HttpMapResponse> result = new ArrayList<HttpMapResponse>();
      for (HttpMapResponse response : responses) {
         boolean add = true;
         if (response.getHttpCode() == HttpStatus.INTERNAL_SERVER_ERROR.value()) {
            try {
               ErrorResponse errorResponse = ErrorResponse.valueOf(response
                        .getDocument());
               if (errorResponse.getErrorMessageKey().equals(
                        ErrorKey.SYSADMIN_SUPPORT_BUNDLE_DOES_NOT_EXIST.toString())) {
                  add = false;
               }
            } catch (RuntimeException e) {
               log.trace("Not an ErrorResponse, e=" + e.getMessage());
            }
         }
         if (add) {
            result.add(response);
         }
      }
      return result;
   }

   /**
    * Posts the FTP spec to each member, so every slice starts its own upload into its own
    * directory given by formFtpDirectoryPath.
    */
   HttpMapResponse[] uploadFtpForCluster(String timestamp, UploadFtpSpec spec) {
      String[] slices = getAllSlicesAsArray();
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.POST,
               "/sysadmin/slice/support_bundle/"
                        + timestamp + "/op/ftp_upload", MediaType.APPLICATION_JSON,
               StrFunction.toJson(spec), webappInfo,
               httpMapFunctionConfig.getTimeoutForPostSec(),
               httpMapFunctionConfig.getRestTemplateFactory());
      return f.execute();
   }

   /**
    * Collects each member's in-memory FTP status for the timestamp; members that never started
    * that upload answer with an error.
    */
   HttpMapResponse[] retrieveUploadStatusForCluster(String timestamp) {
      String[] slices = getAllSlicesAsArray();
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET,
               "/sysadmin/slice/support_bundle/" + timestamp
                        + "/ftp_upload", null, null, webappInfo,
               httpMapFunctionConfig.getTimeoutForGetSec(),
               httpMapFunctionConfig.getRestTemplateFactory());
      return f.execute();
   }

   /**
    * The member identifiers are what HttpMapFunction receives as targets.
    */
   private String[] getAllSlicesAsArray() {
      Set<String> targetSlices = casaClusterManager.getClusterMembers();
      return targetSlices.toArray(new String[targetSlices.size()]);
   }

   /**
    * E.g. root "/sb", timestamp "42" and local address "node-a" give "/sb/42/node-a"; a null
    * timestamp or a node outside the membership list throws instead.
    */
   String formFtpDirectoryPath(String timestamp) {
      // timestamp is null when the subprocess command was not executed or is
      // asynchronous
      if (timestamp == null) {
         throw new CasaException(
                  "Subprocess command not executed or asynchronous");
      }
      if (!casaClusterManager.isLocalSliceInCluster()) {
         throw new IllegalStateException("This node not in membership list.");
      }
      String mySlice = casaClusterManager.getLocalSliceAddress();
      return String.format(ftpDirectoryFormat, ftpRootDirectory, timestamp, mySlice);
   }

   /**
    * The suffix is the local slice address, or empty when this node is not in the cluster, which
    * is logged but does not fail.
    */
   public String formDownloadFileName(String prefix, String timestamp) {
      String mySlice = "";
      if (!casaClusterManager.isLocalSliceInCluster()) {
         log.info("Could not determine slice name");
      } else {
         mySlice = casaClusterManager.getLocalSliceAddress();
      }
      return String.format(fileNameFormat, prefix, timestamp, mySlice);
   }

   /**
    * Unlike the two-argument form, the suffix is the connect address of the slice with the given
    * uuid rather than the local one.
    */
   public String formDownloadFileName(String uuid, String prefix, String timestamp) {
      Slice slice = casaClusterManager.getSlice(uuid);
      String mySlice = membershipHelper.getConnectAddress(slice);
      return String.format(fileNameFormat, prefix, timestamp, mySlice);
   }

   /**
    * Copies the whole file to os; Spring's FileCopyUtils.copy closes both streams when it
    * finishes, so the caller cannot write to os afterwards.
    */
   private void retrieveFile(String fileName, OutputStream os) {
      try (InputStream is = new FileInputStream(fileName)) {
         FileCopyUtils.copy(is, os);
         os.flush();
      } catch (FileNotFoundException e) {
         throw new RuntimeException(e);
      } catch (IOException e) {
         log.warn("Error writing file to output stream. Filename was '" + fileName + "'");
         throw new RuntimeException("IOError writing file to output stream");
      }
   }

   /**
    * Writes one zip of all slices' bundle files for the timestamp to os, staging the downloads in
    * a fresh sb- directory; a CasaException is only logged, so the client may get a partial zip,
    * and the staging directory is then deleted.
    */
   public void retrieveAllSupportBundlesForCluster(String timestamp, OutputStream os) {

      File tempDirectory = createUniqueTempSupportBundleDirectory();

      try {
         retrieveAllSupportBundleFilesForCluster(timestamp, tempDirectory, os);
      } catch (CasaException e) {
         log.error("could not retrieve support bundle files for cluster");
         // Stack trace is nice to see if we didn't expect a CasaException
         log.info("", e);
      }

      try {
         FileUtils.deleteDirectory(tempDirectory);
      } catch (IOException e) {
         log.error("Error deleting support bundle temporary directory: {}", tempDirectory.getAbsolutePath());
         // Stack trace is nice to see if we didn't expect an IOException
         log.info("", e);
      }
   }

   /*
    * slices support bundle will be streamed for saving, then appended to zip
    * file
    */
   private void retrieveAllSupportBundleFilesForCluster(String timestamp, File tempDirectory,
            OutputStream out) {

      // Maps each file URL to the name its zip entry will have.
      Map<String, String> supportBundleFileUrls = retrieveSupportBundleFileUrls(timestamp);

      /*
       * Thread that appends the collected files to the zip stream; it keeps
       * running until it is marked finished and no files are pending
       */
      class FileZipperAndUploader extends Thread {

         /**
          * Poll interval in milliseconds between zipping passes.
          */
         private final int ZIPPER_SLEEP_TO = 2000;
         /**
          * The synchronized list is also the lock for activeThreadsCount and for each zipping
          * pass, which keeps the pending count and the list consistent with each other.
          */
         private List<File> files = Collections.synchronizedList(new ArrayList<>());
         private ZipOutputStream zipOutputStream;
         /**
          * Set by the downloading thread after its loop; volatile so the zipper thread sees the
          * change.
          */
         private volatile boolean finished = false;
         /**
          * Counts adder threads started but not yet done; guarded by the files lock.
          */
         private int activeThreadsCount = 0;

         FileZipperAndUploader(OutputStream stream) {
            zipOutputStream = new ZipOutputStream(stream);
         }

         /**
          * finish writes the zip's central directory and close also closes the caller's stream;
          * this must run only after the zipper thread has ended, or entries could still be written
          * afterwards.
          */
         void setEndOfFile() {
            try {
               try {
                  zipOutputStream.finish();
               } catch (IOException ex) {
                  throw new CasaException("zipOutputStream finish exception" + ex);
               }
            } finally {
               try {
                  zipOutputStream.close();
               } catch (IOException ex) {
                  throw new CasaException("zipOutputStream close exception" + ex);
               }
            }
         }

         void setFinished(boolean finished) {
            this.finished = finished;
         }

         /**
          * All three conditions are read under one lock, so a file that is queued but not yet in
          * the list still counts as pending.
          */
         boolean isFinished() {
            synchronized (files) {
               return finished && activeThreadsCount == 0 && files.isEmpty();
            }
         }

         /**
          * The count is raised before the adder thread starts, so isFinished cannot see zero
          * pending work in the gap before the file reaches the list.
          */
         void addFileforUpload(final File file) {
            synchronized (files) {
               activeThreadsCount++;
            }
            new Thread() {
               @Override
               public void run() {
                  // The file is added before the count is lowered, so the pending work is never
                  // invisible to isFinished.
                  files.add(file);
                  synchronized (files) {
                     activeThreadsCount--;
                  }
               }
            }.start();
         }

         @Override
         public void run() {
            // Each pass sleeps, then zips and clears every pending file; the loop ends only when
            // the producer has finished and nothing is pending, so there is at least one full
            // sleep before exiting.
            while (!isFinished()) {

               try {
                  Thread.sleep(ZIPPER_SLEEP_TO);
               } catch (InterruptedException e) {
                  throw new CasaException("The support bundle creation unexpectedly interrupted: "
                           + e.getLocalizedMessage());
               }

               // Iterating a synchronized list needs manual synchronization on it; holding the
               // lock also makes adder threads wait until the pass completes.
               synchronized (files) {
                  for (File file : files) {
                     try (FileInputStream supportBundleInputStream = new FileInputStream(file)) {
                        // Entries use the bare file name, e.g. "node-a_42_node-b.zip";
                        // ZipOutputStream rejects a repeated entry name with an exception, so
                        // names must differ between files.
                        zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
                        IOUtils.copy(supportBundleInputStream, zipOutputStream);
                        zipOutputStream.closeEntry();
                     } catch (Exception ex) {
                        throw new CasaException("zipFileUpload exception" + ex);
                     }
                  }
                  // Clearing after the loop means each file is zipped exactly once.
                  files.clear();
               }
            }
         }
      }

      // Zip entries go straight into the caller's output stream, so the client receives data while
      // downloads are still running.
      FileZipperAndUploader fileZipperAndUploader = new FileZipperAndUploader(out);

      // Files are downloaded one after another on the calling thread while the zipper appends
      // finished ones in parallel.
      for (String supportBundleFileUrl : supportBundleFileUrls.keySet()) {

         File fileInput = null;

         // retrieve slice address, which could be FQDN or IP address
         String hostAddress = UriComponentsBuilder.fromHttpUrl(supportBundleFileUrl)
                  .build().getHost();

         // Same push-back exchange as in downloadSliceLevelFile, except that the received file is
         // moved into this call's staging directory rather than streamed immediately.
         if (membershipHelper.isOneWayRemoteCollector(hostAddress)) {

            // find my id
            String myInetAddress = membershipHelper.findMyClusterInetAddress();
            String sliceId = membershipHelper.findSlice(myInetAddress).getSliceIdentifier();

            // Instruct the remote slice to upload the file by sending it a file
            // upload request
            UploadFileRequest uploadFileRequest = new UploadFileRequest();
            uploadFileRequest.setTimestamp(timestamp);
            uploadFileRequest.setSliceId(sliceId);
            String url = webappInfo.formUrl(hostAddress,
                     "/sysadmin/slice/support_bundle/file/request");
            log.info("Sending support bundle upload request to remote collector at {}",
                     hostAddress);
            UploadFileResponse uploadFileResponse = restTemplate.postForObject(url,
                     uploadFileRequest, UploadFileResponse.class);
            String path = uploadFileResponse.getPath(); // path to uploaded
                                                        // support bundle
            log.info("Received path to uploaded file: {}", path);

            // The path is validated before the move and the directory deletion that follow.
            File uploadedFile = toReceivedFile(path);
            File destFile = new File(tempDirectory, uploadedFile.getName());
            boolean moved = false;

            // Move the downloaded support bundle to the
            // support_bundle_temp_location
            try {
               // A failed move is only logged; fileInput then stays null and that slice's file is
               // left out of the zip.
               FileUtils.moveFile(uploadedFile, destFile);
               moved = true;
            } catch (IOException ex) {
               log.error("Move input stream to file exception" + ex);
            }
            log.info("Moved {} to temp dir {}", uploadedFile.getName(),
                     tempDirectory.getAbsolutePath());

            // Delete the temporary uploaded support bundle along with its
            // directory
            File uploadDir = uploadedFile.getParentFile();
            // The upload directory is removed whether or not the move worked.
            log.info("Deleting temp dir {}", uploadDir.getAbsolutePath());
            try {
               FileUtils.deleteDirectory(uploadDir);
            }catch (IOException ex) {
               log.error("Delete temp dir exception " + ex);
            }

            log.info("Completed retrieval of support bundle {}",
                        uploadedFile.getAbsolutePath());

            fileInput = moved ? destFile : null;
         } else {

            log.info("Downloading support bundle from {}", hostAddress);

            // The response body is streamed straight into the staging directory under the name
            // from the URL map, so the file is never held in memory.
            fileInput = restTemplate.execute(supportBundleFileUrl, HttpMethod.GET, null,
                     new ResponseExtractor<File>() {
                        @Override
                        public File extractData(ClientHttpResponse clientHttpResponse)
                                 throws IOException {
                           File supportBundle = new File(tempDirectory,
                                    supportBundleFileUrls.get(supportBundleFileUrl));
                           FileUtils.copyInputStreamToFile(clientHttpResponse.getBody(),
                                    supportBundle);
                           return supportBundle;
                        }
                     });
         }

         // Files that could not be obtained are skipped rather than stopping the whole zip.
         if (fileInput != null) {
            fileZipperAndUploader.addFileforUpload(fileInput);
         }

         // isAlive keeps the thread from being started twice, since a Thread may be started only
         // once; it starts after the first file is queued.
         if (!fileZipperAndUploader.isAlive())
            fileZipperAndUploader.start();

      }

      // Marked only after every download was queued; the zipper still drains pending files before
      // it exits.
      fileZipperAndUploader.setFinished(true);

      try {
         // join waits for the last zipping pass; if the wait is interrupted, setEndOfFile is
         // skipped and only an error is logged.
         fileZipperAndUploader.join();
         fileZipperAndUploader.setEndOfFile();
      } catch (InterruptedException ex) {
         log.error("Main Thread join to FileZipperAndUploader thread exception  " + ex);
      }
   }

   /*
    * Given a support bundle timestamp this method returns a map of corresponding
    * slice support bundle file URLs and the name that the file should have on the
    * administrator's desktop.
    */
   private Map<String, String> retrieveSupportBundleFileUrls(String timestamp) {
      Map<String, String> supportBundleFileUrls = new HashMap<>();
      // Long.valueOf throws NumberFormatException for a non-numeric timestamp before any slice is
      // called.
      long timestampAsLong = Long.valueOf(timestamp);

      // Reuses the cluster listing, in which each response holds one slice's SBInfo array with its
      // links.
      HttpMapResponse[] clusterResponse = findForCluster();
      ObjectMapper mapper = CasaBeanFactory.getObjectMapper();

      for (HttpMapResponse httpMapResponse : clusterResponse) {
         try {
            for (SBInfo info : mapper.readValue(httpMapResponse.getDocument(),
                     SBInfo[].class)) {

               // collect the slice- and cluster-level file links from the info
               // where timestamp matches
               if (info.getTimestamp() == timestampAsLong) {
                  for (Link link : info.getLinks()) {
                     String rel = link.getRel();
                     // The slice-level file is named after the responding slice's address, e.g.
                     // slice "node-a" on local node "node-b" with timestamp "42" gives
                     // "node-a_42_node-b.zip".
                     if ("bundle_slice_level_file".equals(rel)) {
                        supportBundleFileUrls.put(link.getHref(),
                                 formDownloadFileName(httpMapResponse.getSliceAddress(),
                                          timestamp));
                     } else if ("bundle_cluster_level_file".equals(rel)) {
                        // Cluster-level links come only from an admin slice holding that file;
                        // because hrefs are map keys, an identical href from several responses is
                        // stored once.
                        supportBundleFileUrls.put(link.getHref(),
                                 formDownloadFileName("cluster_info", timestamp));
                     }
                  }
                  break;
               }
            }
         } catch (IOException e) {
            // Jackson parse errors are IOExceptions, so one slice with an unreadable reply is
            // logged and skipped while the others still contribute.
            log.error("Error reading support bundle info from node at {}.",
                     httpMapResponse.getSliceAddress());
            // Stack trace is nice to see if we didn't expect an IOException
            log.info("", e);
         }
      }

      return supportBundleFileUrls;
   }

   // Each file that's downloaded and zipped to the administrator's desktop needs
   // a temporary location to sit while it gets there. We keep all of the temporary
   // locations for any particular support bundle together so that we have the
   // flexibility to delete these temporary locations after they've been used.
   private File createUniqueTempSupportBundleDirectory() {

      // Each call gets a new directory named "sb-" plus a unique suffix inside the support bundle
      // temporary directory; any failure is wrapped in a CasaException naming that parent
      // directory.
      try {
         return Files.createTempDirectory(supportBundleTempDir.toPath(),
                  "sb-").toFile();
      } catch (Exception e) {
         throw new CasaException(
                  "Unable to create temporary directory for the support bundle service in " +
                           this.supportBundleTempDir.getAbsolutePath(),
                  e);
      }
   }

   /**
    * Calls the supportBundleCommand asynchronously to generate the APUAT report.
    */
   public void generateApuatReport() {

      // Refuses to start while getApuatReportStatus reports RUNNING; otherwise it returns at once,
      // and the outcome is observed only through getApuatReportStatus.
      if (ApuatReportStatus.RUNNING == getApuatReportStatus()) {
         throw new CasaLocalizableException(
                  ErrorKey.SYSADMIN_APUAT_REPORT_GENERATION_IN_PROGRESS);
      }

      executor.execute(new Runnable() {

         @Override
         public void run() {
            supportBundleCommand.generateApuatReport();
         }
      });
   }

   /**
    * Determines the status of the APUAT report generation.
    * @return the current report generation status
    */
   public ApuatReportStatus getApuatReportStatus() {
      // No pid file gives NOT_RUNNING; with a pid file, a process for that pid whose arguments
      // contain runApuat.py gives RUNNING; otherwise a status file whose first line equals
      // "SUCCEEDED", ignoring case, gives SUCCEEDED, and anything else gives FAILED.
      try {
         String apuatCore = "/core/apuat/";
         String apuatPython = "runApuat.py";

         // The path is plain concatenation, e.g. STORAGE "/data" gives "/data/core/apuat/pid".
         File pidFile = new File(suiteProps.getValue(SuiteProps.PropertyName.STORAGE) + apuatCore
                  + "pid");
         if (pidFile.exists() && !pidFile.isDirectory()) {
            // a pid file means report generation has been started
            String pid = readFile(pidFile);

            // Determine if PID is running or not.
            String command = "ps --pid " + pid + " -o args";
            // Runtime.exec with one string splits it on whitespace, so the pid is passed to ps as
            // its own argument.
            Process process = Runtime.getRuntime().exec(command);

            String result = null;
            String tmpResult;
            try (BufferedReader br = new BufferedReader(new InputStreamReader(
                     process.getInputStream()))) {
               while ((tmpResult = br.readLine()) != null) {
                  // All output lines are concatenated, so the runApuat.py check looks at every
                  // line ps prints.
                  result += tmpResult;
               }
            } finally {
               // The child process is destroyed even if reading its output fails.
               process.destroy();
            }

            if (result.contains(apuatPython)) {
               return ApuatReportStatus.RUNNING;
            }

            File statusFile = new File(suiteProps.getValue(SuiteProps.PropertyName.STORAGE)
                     + apuatCore + "status");

            if (statusFile.exists() && !statusFile.isDirectory()) {
               // Read first line of Status file
               String status = readFile(statusFile);

               if (status.equalsIgnoreCase(ApuatReportStatus.SUCCEEDED.name())) {
                  return ApuatReportStatus.SUCCEEDED;
               }
            }

            return ApuatReportStatus.FAILED;

         } else {
            return ApuatReportStatus.NOT_RUNNING;
         }
      } catch (java.io.IOException e) {
         // The IOException is logged and rethrown as a CasaException that carries only its
         // message.
         log.error(e.getMessage());
         throw new CasaException(e.getMessage());
      }

   }

   /**
    * Returns just the first line, or null for an empty file.
    */
   private String readFile(File file) throws IOException {
      try (FileReader fileReader = new FileReader(file);
               BufferedReader bufferedReader = new BufferedReader(fileReader)) {
         return bufferedReader.readLine();
      }
   }

   public void setExecutor(RequestIdExecutorService executor) {
      this.executor = executor;
   }

   public RequestIdExecutorService getExecutor() {
      return executor;
   }

   // //////////////////////////////////////////////////////////////////////
   // G E T T E R S / S E T T E R S
   // //////////////////////////////////////////////////////////////////////

   public SupportBundleCommand getSupportBundleCommand() {
      return supportBundleCommand;
   }

   @Required
   public SupportBundleService setSupportBundleCommand(
            SupportBundleCommand supportBundleCommand) {
      this.supportBundleCommand = supportBundleCommand;
      return this;
   }

   public WebappInfo getWebappInfo() {
      return webappInfo;
   }

   @Required
   public SupportBundleService setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
      return this;
   }

   public CasaClusterManager getCasaClusterManager() {
      return casaClusterManager;
   }

   @Required
   public SupportBundleService setCasaClusterManager(CasaClusterManager casaClusterManager) {
      this.casaClusterManager = casaClusterManager;
      return this;
   }

   public MembershipHelper getMembershipHelper() {
      return membershipHelper;
   }

   @Required
   public SupportBundleService setMembershipHelper(MembershipHelper membershipHelper) {
      this.membershipHelper = membershipHelper;
      return this;
   }

   public HttpMapFunctionConfig getHttpMapFunctionConfig() {
      return httpMapFunctionConfig;
   }

   @Required
   public SupportBundleService setHttpMapFunctionConfig(
            HttpMapFunctionConfig httpMapFunctionConfig) {
      this.httpMapFunctionConfig = httpMapFunctionConfig;
      return this;
   }

   public String getFtpRootDirectory() {
      return ftpRootDirectory;
   }

   /**
    * E.g. "/sb" is accepted and "sb" is rejected with IllegalArgumentException.
    */
   public SupportBundleService setFtpRootDirectory(String incoming) {
      if (!incoming.startsWith("/")) {
         throw new IllegalArgumentException("ftpRootDirectory must have leading slash");
      }
      this.ftpRootDirectory = incoming;
      return this;
   }

   public String[] getLightFilterCodes() {
      return lightFilterCodes;
   }

   public SupportBundleService setLightFilterCodes(String[] lightFilterCodes) {
      if (lightFilterCodes == null) {
         throw new IllegalArgumentException("lightFilterCodes is null");
      }
      this.lightFilterCodes = lightFilterCodes;
      return this;
   }

   public String[] getFullFilterCodes() {
      return fullFilterCodes;
   }

   public SupportBundleService setFullFilterCodes(String[] fullFilterCodes) {
      if (fullFilterCodes == null) {
         throw new IllegalArgumentException("fullFilterCodes is null");
      }
      this.fullFilterCodes = fullFilterCodes;
      return this;
   }

   public RestTemplate getRestTemplate() {
      return restTemplate;
   }

   public SupportBundleService setRestTemplate(RestTemplate restTemplate) {
      this.restTemplate = restTemplate;
      return this;
   }

   /**
    * Unlike the chained setters, this returns nothing; only uploadSliceLevelFileToNode uses the
    * template it sets.
    */
   public void setLargeFileRestTemplate(RestTemplate largeFileRestTemplate) {
      this.largeFileRestTemplate = largeFileRestTemplate;
   }

   /**
    * init and getApuatReportStatus read the STORAGE property through this, so it must be set
    * before init runs.
    */
   public SupportBundleService setSuiteProps(SuiteProps suiteProps) {
      this.suiteProps = suiteProps;
      return this;
   }

   public CachedRolesHelper getCachedRolesHelper() {
      return cachedRolesHelper;
   }

   public SupportBundleService setCachedRolesHelper(CachedRolesHelper cachedRolesHelper) {
      this.cachedRolesHelper = cachedRolesHelper;
      return this;
   }
}
