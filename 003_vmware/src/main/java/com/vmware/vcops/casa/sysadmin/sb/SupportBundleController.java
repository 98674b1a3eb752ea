/*
 * Exposes the support bundle operations as Spring MVC endpoints under /sysadmin, and every handler
 * passes its path variables and JSON bodies to one SupportBundleService. That service must be set
 * through setSupportBundleService before any request is handled. Paths with /slice act on a single
 * slice, named either by the {uuid} segment or left implicit. Paths with /cluster return one
 * HttpMapResponse array or list gathered by the service. Download handlers set zip headers and
 * then let the service stream bytes straight into the servlet output stream. The size and sha1
 * lookups turn a missing file into a 404, and slice creation maps two error keys to specific HTTP
 * statuses.
 */
package com.vmware.vcops.casa.sysadmin.sb;

import com.vmware.vcops.casa.audit.Auditable;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.Link;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.multipart.MultipartFile;

@Controller
public class SupportBundleController {
    /**
     * Built from getClass(), so log lines carry the runtime class name, which is a subclass name
     * if this controller is extended.
     */
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Not final and not set by a constructor, so it stays null until setSupportBundleService runs;
     * every handler below dereferences it without a check.
     */
    private SupportBundleService supportBundleService;

    // Get status of all support bundles on the local slice
    @RequestMapping(value = "/sysadmin/slice/support_bundle", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public SBInfo[] getSupportBundleListForSlice() {
        log.debug("get support bundle list for local slice");
        // Takes the no-argument service overload, which picks the slice itself; the {uuid}
        // overload below names the slice explicitly.
        return supportBundleService.findForSlice();
    }

    // Get status of all support bundles on a slice
    @RequestMapping(value = "/sysadmin/slice/{uuid}/support_bundle", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public SBInfo[] getSupportBundleListForSlice(@PathVariable String uuid) {
        log.debug("get support bundle list for slice {}", uuid);
        return supportBundleService.findForSlice(uuid);
    }

    // Download all support bundles on all slices in a zip.
    @RequestMapping(value = "/sysadmin/cluster/support_bundle/{timestamp}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public void getAllSupportBundlesForCluster(@PathVariable("timestamp") String timestamp,
                                               HttpServletResponse response) {
        // The headers must be set before the service writes any body bytes, because headers cannot
        // change once the response is committed. The filename is the service's output for
        // "cluster" plus the timestamp, added to the header unquoted.
        response.setHeader("Content-Disposition", "attachment;filename=" + supportBundleService.formDownloadFileName("cluster", timestamp));
        response.setContentType("application/zip");
        try {
            // The service writes the zip directly into the response stream, so nothing is buffered
            // here. An IOException is only logged and not rethrown, so the client keeps whatever
            // bytes were written before the failure.
            supportBundleService.retrieveAllSupportBundlesForCluster(timestamp, response.getOutputStream());
            response.flushBuffer();
        } catch (IOException e) {
            log.warn("Error accessing HTTP response.", e);
        }
    }

    // Download all support bundles on all slices in a zip.
    @RequestMapping(value = "/sysadmin/cluster/support_bundles/{timestamp}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @Deprecated
    public void getAllSupportBundleFilesForCluster(@PathVariable("timestamp") String timestamp,
                                                   HttpServletResponse response) {
        // Same headers, service call and error handling as getAllSupportBundlesForCluster; only
        // the plural "support_bundles" path segment differs.
        response.setHeader("Content-Disposition", "attachment;filename=" + supportBundleService.formDownloadFileName("cluster", timestamp));
        response.setContentType("application/zip");
        try {
            supportBundleService.retrieveAllSupportBundlesForCluster(timestamp, response.getOutputStream());
            response.flushBuffer();
        } catch (IOException e) {
            log.warn("Error accessing HTTP response.", e);
        }
    }

    // Get the info of a particular support bundle.
    @RequestMapping(value = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}", method = RequestMethod.POST, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public SBInfo getSupportBundleInfo(@PathVariable String uuid,
                                       @PathVariable("timestamp") String timestamp) {
        // The bundle is identified by the slice uuid and the timestamp together; the request has
        // no body even though it is mapped to POST.
        return supportBundleService.findInfoOnSlice(uuid, timestamp);
    }

    // Download a particular support bundle.
    @RequestMapping(value = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/slice_level/file", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public void getFileSliceLevel(@PathVariable String uuid, @PathVariable("timestamp") String timestamp, HttpServletResponse response) {
        log.debug("Slice-level file request, timestamp=" + timestamp);
        // Uses the three-argument overload with the slice uuid and the "slice" kind, unlike the
        // cluster downloads, which pass only "cluster" and the timestamp.
        String filename = supportBundleService.formDownloadFileName(uuid, "slice", timestamp);
        response.setHeader("Content-Disposition", "attachment;" + "filename=" + filename);
        response.setContentType("application/zip");
        try {
            supportBundleService.downloadSliceLevelFile(uuid, timestamp, response.getOutputStream());
            response.flushBuffer();
        } catch (IOException e) {
            log.warn("Error accessing HTTP response", e);
        }
    }

    /**
     * Takes a JSON UploadFileRequest carrying the timestamp and slice_id and returns the service's
     * UploadFileResponse unchanged. The service alone decides how the slice-level file reaches the
     * target node.
     */
    @RequestMapping(value = "/sysadmin/slice/support_bundle/file/request", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public UploadFileResponse requestSliceLevelFileUpload(@RequestBody UploadFileRequest uploadFileRequest) {
        log.debug("Slice-level file request, timestamp=" + uploadFileRequest.getTimestamp());
        return supportBundleService.uploadSliceLevelFileToNode(uploadFileRequest);
    }


    /**
     * Receive side of a slice-level file transfer: the bytes arrive as the multipart part named
     * "contents". The {uuid} path variable is logged by neither line and is not passed on; the
     * service gets only the timestamp, the file and the sender's host.
     */
    @RequestMapping(value = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/slice_level/file", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public UploadFileResponse receiveSliceLevelFile(@PathVariable String uuid, @PathVariable String timestamp,
                                                    @RequestParam("contents") MultipartFile fileContents,
                                                    HttpServletRequest request) {
        log.debug("Receiving support bundle file from {} for timestamp {}", request.getRemoteHost(), timestamp);
        // getRemoteHost gives the client's fully qualified name, or its IP address when the name
        // cannot be resolved, so the service may receive either form.
        return supportBundleService.receiveSliceLevelFile(timestamp, fileContents, request.getRemoteHost());
    }

    // Download the cluster-level file for a given support bundle.
    @RequestMapping(value = "/sysadmin/slice/support_bundle/{timestamp}/cluster_level/file", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public void getFileClusterLevel(@PathVariable("timestamp") String timestamp, HttpServletResponse response) {
        log.debug("Cluster-level file request, timestamp=" + timestamp);
        // The filename is built the same way as for the whole-cluster zip download, but the
        // service streams only the cluster-level file.
        response.setHeader("Content-Disposition", "attachment;filename=" + supportBundleService.formDownloadFileName("cluster", timestamp));
        response.setContentType("application/zip");
        try {
            // IOException handling matches the other downloads: logged, not rethrown, and any
            // partial body stays as written.
            supportBundleService.retrieveClusterLevelFile(timestamp, response.getOutputStream());
            response.flushBuffer();
        } catch (IOException e) {
            log.warn("Error accessing HTTP response", e);
        }
    }

    // Summary of the given support bundle on a given slice.
    @RequestMapping(value = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/summary", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public Summary getSupportBundleSummary(@PathVariable String uuid,
                                           @PathVariable("timestamp") String timestamp) {
        log.debug("File summary, uuid={}, timestamp={}", uuid, timestamp);
        // Returns the service's Summary object as JSON with status 200.
        return supportBundleService.retrieveSummary(uuid, timestamp);
    }

    // what is the status of the given support bundle on this slice?
    @RequestMapping(value = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/status", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public SBStatus getSupportBundleStatus(@PathVariable String uuid,
                                           @PathVariable("timestamp") String timestamp) {
        log.debug("SB status, uuid={}, timestamp={}", uuid, timestamp);
        // Asks the service about the named slice; compare getSupportBundleStatusOfThisSlice, which
        // passes no uuid.
        return supportBundleService.retrieveStatusForSlice(uuid, timestamp);
    }

    // what is the status of the given support bundle on this slice? (asked by the cluster's status)
    @RequestMapping(value = "/sysadmin/slice/support_bundle/{timestamp}/status", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public SBStatus getSupportBundleStatusOfThisSlice(@PathVariable("timestamp") String timestamp) {
        log.debug("SB status, timestamp={}", timestamp);
        // The timestamp alone selects the bundle, so the service answers for the node that
        // receives the request.
        return supportBundleService.retrieveStatus(timestamp);
    }

    // Get slice level sha1sum; a missing file is answered with 404.
    @RequestMapping(value = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/slice_level/sha1", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public Sha1Sum getSliceLevelSha1Sum(@PathVariable String uuid, @PathVariable("timestamp") String timestamp,
                                        final HttpServletResponse response) {
        log.debug("Slice-level sha1, uuid={}, timestamp={}", uuid, timestamp);
        try {
            // Any RuntimeException from the sha1 computation is inspected in the catch below
            // rather than passed straight to Spring.
            return supportBundleService.computeSliceLevelSha1Sum(uuid, timestamp);
        } catch (final RuntimeException e) {
            // Only a RuntimeException whose direct cause is a FileNotFoundException becomes a 404.
            // A FileNotFoundException nested deeper, or any other cause, is rethrown for Spring's
            // normal exception handling.
            if (e.getCause() instanceof FileNotFoundException) {
                try {
                    // sendError commits the 404 response with the message "timestamp <value>". If
                    // sendError itself fails, the failure is only logged.
                    response.sendError(HttpServletResponse.SC_NOT_FOUND, "timestamp " + timestamp);
                } catch (final IOException e2) {
                    log.warn("could not sendError", e2);
                }
                // Returned only so the method ends normally after sendError; the error response is
                // already committed.
                return new Sha1Sum();
            } else {
                throw e;
            }
        }
    }

    //Get cluster level sha1sum.
    @RequestMapping(value = "/sysadmin/slice/support_bundle/{timestamp}/cluster_level/sha1", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public Sha1Sum getClusterLevelSha1Sum(@PathVariable("timestamp") String timestamp,
                                          final HttpServletResponse response) {
        // Same 404 translation as getSliceLevelSha1Sum, but the file is chosen by timestamp alone,
        // with no slice uuid.
        log.debug("Cluster-level sha1, timestamp=" + timestamp);
        try {
            return supportBundleService.computeClusterLevelSha1Sum(timestamp);
        } catch (final RuntimeException e) {
            if (e.getCause() instanceof FileNotFoundException) {
                try {
                    response.sendError(HttpServletResponse.SC_NOT_FOUND, "timestamp " + timestamp);
                } catch (final IOException e2) {
                    log.warn("could not sendError", e2);
                }
                return new Sha1Sum();
            } else {
                throw e;
            }
        }
    }

    // Get slice level file size.
    @RequestMapping(value = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/slice_level/size", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public SBFileSize getSliceLevelFileSize(@PathVariable String uuid,
                                            @PathVariable("timestamp") String timestamp,
                                            final HttpServletResponse response) {
        log.debug("Slice-level file size, uuid={}, timestamp={}", uuid, timestamp);
        try {
            // Same rule as the sha1 handlers: only a direct FileNotFoundException cause leads to a
            // 404 and an empty SBFileSize; other failures are rethrown.
            return supportBundleService.computeSliceLevelFileSize(uuid, timestamp);
        } catch (final RuntimeException e) {
            if (e.getCause() instanceof FileNotFoundException) {
                try {
                    response.sendError(HttpServletResponse.SC_NOT_FOUND, "timestamp " + timestamp);
                } catch (final IOException e2) {
                    log.warn("could not sendError", e2);
                }
                return new SBFileSize();
            } else {
                throw e;
            }
        }
    }

    // Get cluster level file size.
    @RequestMapping(value = "/sysadmin/slice/support_bundle/{timestamp}/cluster_level/size", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public SBFileSize getClusterLevelFileSize(@PathVariable("timestamp") String timestamp,
                                              final HttpServletResponse response) {
        log.debug("Cluster-level file size, timestamp=" + timestamp);
        try {
            // Cluster-level counterpart of getSliceLevelFileSize, keyed only by timestamp, with
            // the same 404 handling.
            return supportBundleService.computeClusterLevelFileSize(timestamp);
        } catch (final RuntimeException e) {
            if (e.getCause() instanceof FileNotFoundException) {
                try {
                    response.sendError(HttpServletResponse.SC_NOT_FOUND, "timestamp " + timestamp);
                } catch (final IOException e2) {
                    log.warn("could not sendError", e2);
                }
                return new SBFileSize();
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns the service's SBLog for the bundle identified by slice uuid and timestamp.
     */
    @RequestMapping(value = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/log", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public SBLog getSupportBundleLog(@PathVariable String uuid, @PathVariable("timestamp") String timestamp) {
        log.debug("SB log, uuid={}, timestamp={}", uuid, timestamp);
        return supportBundleService.retrieveLog(uuid, timestamp);
    }

    // Create support bundle at a given slice
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/sysadmin/slice/{uuid}/support_bundle", method = RequestMethod.POST, consumes = "application/json", produces = "application/json")
    @Auditable(category = Auditable.Category.CREATE_BUNDLE_SUPPORT, auditMessage = "User creating support bundle")
    @ResponseBody
    public CreateResponse createSupportBundleForSlice(@PathVariable String uuid,
                                                      @RequestBody CreateSpec request) {
        log.trace("entering createSupportBundleForSlice");
        try {
            // On success Spring replies 202 Accepted, set by @ResponseStatus, with the
            // CreateResponse as JSON.
            return supportBundleService.createSupportBundleForSlice(uuid, request);
        } catch (CasaLocalizableException e) {
            // setHttpStatusCode returns the exception itself, so each case can set the status and
            // throw in one statement. SYSADMIN_SUPPORT_BUNDLE_ALREADY_EXISTS becomes 412,
            // SYSADMIN_SUPPORT_BUNDLE_OPERATION_IN_PROGRESS becomes 409, and any other key is
            // rethrown with its status unchanged.
            switch (e.getErrorKey()) {
                case SYSADMIN_SUPPORT_BUNDLE_ALREADY_EXISTS:
                    throw e.setHttpStatusCode(HttpStatus.PRECONDITION_FAILED.value());
                case SYSADMIN_SUPPORT_BUNDLE_OPERATION_IN_PROGRESS:
                    throw e.setHttpStatusCode(HttpStatus.CONFLICT.value());
                default:
                    throw e;
            }
        }
    }

    // Create support bundle at a slice
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/sysadmin/slice/support_bundle", method = RequestMethod.POST, consumes = "application/json", produces = "application/json")
    @Auditable(category = Auditable.Category.CREATE_BUNDLE_SUPPORT, auditMessage = "User creating support bundle")
    @ResponseBody
    public CreateResponse postSupportBundle(@RequestBody CreateSpec request) {
        log.trace("entering postSupportBundle");
        // Unlike createSupportBundleForSlice, nothing is caught here, so a
        // CasaLocalizableException leaves with whatever HTTP status it already carries.
        return supportBundleService.createSupportBundle(request);
    }

    /**
     * Requests the deletion of a particular support bundle from a slice.
     *
     * @param timestamp The timestamp of the support bundle.
     */
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sysadmin/slice/support_bundle/{timestamp}/op/delete", method = RequestMethod.POST)
    @Auditable(category = Auditable.Category.DELETE_BUNDLE_SUPPORT, auditMessage = "User deleting support bundle")
    public void deleteSupportBundle(@PathVariable("timestamp") String timestamp) {
        log.trace("entering deleteSupportBundle");
        // Deletes by timestamp alone; the service decides which slice's copy is removed. Replies
        // 200 with no body.
        supportBundleService.deleteSupportBundle(timestamp);
    }

    // Request FTP server to upload a support bundle from a slice
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/sysadmin/slice/support_bundle/{timestamp}/op/ftp_upload", method = RequestMethod.POST, consumes = "application/json", produces = "application/json")
    @Auditable(category = Auditable.Category.UPLOAD_BUNDLE_SUPPORT, auditMessage = "User ftp-uploading support bundle for slice")
    @ResponseBody
    public Link[] postUploadSupportBundle(@PathVariable("timestamp") String timestamp,
                                          @RequestBody UploadFtpSpec spec) {
        log.trace("entering postUploadSupportBundle");
        // Replies 202 with the Link array from the service. The upload's progress is read later
        // from the GET ftp_upload endpoint below, which returns an UploadFtpResponse.
        return supportBundleService.uploadFtpSupportBundle(timestamp, spec);
    }

    // What's the status of the support bundle upload request?
    @RequestMapping(value = "/sysadmin/slice/support_bundle/{timestamp}/ftp_upload", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public UploadFtpResponse getUploadStatus(@PathVariable("timestamp") String timestamp) {
        log.debug("SB log, timestamp=" + timestamp);
        // Returns the service's UploadFtpResponse for this timestamp as JSON.
        return supportBundleService.retrieveUploadStatus(timestamp);
    }

    @RequestMapping(value = "/sysadmin/cluster/support_bundle", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public HttpMapResponse[] getSupportBundleListForCluster() {
        // Returns the service's per-response array for the whole cluster; the service builds each
        // HttpMapResponse.
        return supportBundleService.findForCluster();
    }

    // get status of a particular support bundle on all slices.
    @RequestMapping(value = "/sysadmin/cluster/support_bundle/{timestamp}/status", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public HttpMapResponse[] getSupportBundleStatusForCluster(@PathVariable("timestamp") String timestamp) {
        // Cluster-wide status for one bundle timestamp, returned as the service's HttpMapResponse
        // array.
        return supportBundleService.statusForCluster(timestamp);
    }

    // Post (request) support bundle from each slice.
    @RequestMapping(value = "/sysadmin/cluster/support_bundle", method = RequestMethod.POST, consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public HttpMapResponse[] postSupportBundleForCluster(@RequestBody CreateSpec createSpec) {
        // Replies 200 rather than the 202 used for single-slice creation. The service's array of
        // per-call results is returned as it is.
        return supportBundleService.postForCluster(createSpec);
    }

    @RequestMapping(value = "/sysadmin/cluster/support_bundle/{timestamp}/op/delete", method = RequestMethod.POST, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.DELETE_BUNDLE_SUPPORT, auditMessage = "User deleting support bundle from all slices in cluster")
    @ResponseBody
    public List<HttpMapResponse> deleteSupportBundleForCluster(@PathVariable("timestamp") String timestamp) {
        // Returns a List instead of the arrays used by the other cluster endpoints; Jackson writes
        // both as a JSON array.
        return supportBundleService.deleteForCluster(timestamp);
    }

    // Post (request) from each slice to FTP its support bundle.
    @RequestMapping(value = "/sysadmin/cluster/support_bundle/{timestamp}/op/ftp_upload", method = RequestMethod.POST, consumes = "application/json", produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.UPLOAD_BUNDLE_SUPPORT, auditMessage = "User ftp-uploading support bundle from all slices in cluster")
    @ResponseBody
    public HttpMapResponse[] postUploadSupportBundleForCluster(@PathVariable("timestamp") String timestamp,
                                                               @RequestBody UploadFtpSpec spec) {
        log.trace("entering postUploadSupportBundleForCluster");
        // Cluster counterpart of postUploadSupportBundle; it replies 200 with the service's array.
        return supportBundleService.uploadFtpForCluster(timestamp, spec);
    }

    // get status from each slice about FTP upload of its support bundles
    @RequestMapping(value = "/sysadmin/cluster/support_bundle/{timestamp}/ftp_upload", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public HttpMapResponse[] getUploadStatusForCluster(@PathVariable("timestamp") String timestamp) {
        // Returns the service's HttpMapResponse array of FTP upload statuses for this timestamp.
        return supportBundleService.retrieveUploadStatusForCluster(timestamp);
    }

    // Request generation of Apuat report.
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/sysadmin/cluster/generate_apuat", method = RequestMethod.POST)
    @Auditable(category = Auditable.Category.GENERATE_APUAT_REPORT, auditMessage = "User generating apuat report")
    @ResponseBody
    public void generateApuatReport() {
        log.trace("entering generateApuatReport");
        // Only starts generation and replies 202 with no body; completion is checked through the
        // apuat_status endpoint below.
        supportBundleService.generateApuatReport();
    }

    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/sysadmin/cluster/apuat_status", method = RequestMethod.GET)
    @Auditable(category = Auditable.Category.APUAT_STATUS, auditMessage = "Get apuat status")
    @ResponseBody
    public ApuatReportInfo getApuatStatus() {
        log.trace("get Apuat Status generateApuatReport");
        // Wraps the service's status value in a new ApuatReportInfo so it is serialized as an
        // object.
        return new ApuatReportInfo(supportBundleService.getApuatReportStatus());
    }

    public SupportBundleService getSupportBundleService() {
        return supportBundleService;
    }

    /**
     * Returns this so injection code can chain calls; it replaces any service set earlier.
     */
    public SupportBundleController setSupportBundleService(SupportBundleService supportBundleService) {
        this.supportBundleService = supportBundleService;
        return this;
    }

}
