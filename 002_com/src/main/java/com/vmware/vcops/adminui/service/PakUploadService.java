/*
 * Uploads a solution (PAK) file for a browser session and reports its progress. handleFileUpload
 * cancels any solution the same session uploaded earlier but did not install, and uploads the new
 * file. It then polls every three seconds until the solution is staged or has failed, and returns
 * a JSON string describing it. The session carries state between calls: the pak id and
 * force-content flag, and an "uploadStatus"+uploadId attribute that fileUploadStatus reads.
 * fileUploadStatus reports byte progress and remaining time when that attribute holds a
 * FileUploadStatus, or passes on the message when it holds a string.
 */
package com.vmware.vcops.adminui.service;

import com.vmware.vcops.adminui.util.web.ProgressMultipartResolver;
import com.vmware.vcops.ui.util.WebConstants;
import com.vmware.vcops.ui.util.WebUtils;
import com.vmware.vcops.util.admin.cluster.ClusterManagement;
import com.vmware.vcops.util.admin.solution.SolutionDTO;
import com.vmware.vcops.util.admin.solution.SolutionManagement;
import com.vmware.vcops.util.result.ResultUIDto;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Component
public class PakUploadService {
	private final Logger logger = LoggerFactory.getLogger(getClass());
	private static final String SOLUTION_FILE_NAME_KEY = "solutionFileName";
	private static final String SOLUTION_FORCE_CONTENT = "solutionForceContent";

	/**
	 * Returns null for an empty file; otherwise returns the JSON text, where "success" is true
	 * even when errorMsg is present. Exceptions propagate to the caller.
	 */
	public String handleFileUpload(HttpSession session,
			MultipartFile file,
			Boolean forceUpload,
			Boolean forceContent, String uploadId)
			throws Exception {
		try {

			if (!file.isEmpty()) {
				/* Localized Strings */
				Properties bundle = (Properties) session
						.getAttribute("bundle");

				// While staging runs, this localized text is what fileUploadStatus returns as the
				// message for this uploadId.
				session.setAttribute("uploadStatus" + uploadId,
						bundle.getProperty("solutions.staging"));

				String previousSolutionFileName = (String) session
						.getAttribute(SOLUTION_FILE_NAME_KEY);
				// A session keeps at most one uploaded but uninstalled solution: the earlier one
				// is cancelled and its attributes cleared before the new upload starts.
				if (StringUtils.isNotBlank(previousSolutionFileName)) {
					logger.info("Cancel previously uploaded but not installed solution {}", previousSolutionFileName);
					SolutionManagement.cancelSolution(previousSolutionFileName);
					session.removeAttribute(SOLUTION_FILE_NAME_KEY);
					session.removeAttribute(SOLUTION_FORCE_CONTENT);
				}

				logger.info("Upload solution name = {}, force = {}",
						file.getOriginalFilename(), forceUpload);
				ResultUIDto<SolutionDTO> result = SolutionManagement
						.uploadSolution(file.getInputStream(), forceUpload,
								file.getOriginalFilename());
				logger.info(file.getOriginalFilename()
						+ " solution has been uploaded");
				SolutionDTO solutionDTO = result.getDto();

				JSONObject response = new JSONObject();
				response.put("success", true);

				// if the upload failed skip staging; error handling further
				// below..
				if (!result.isFailedCompletely() && solutionDTO != null) {
					// The pak id is stored before polling, so a later upload in this session
					// cancels it even if staging never completes.
					String pakId = solutionDTO.getPakId();
					session.setAttribute(SOLUTION_FILE_NAME_KEY, pakId);
					session.setAttribute(SOLUTION_FORCE_CONTENT, forceContent);

					// The loop ends when the solution is staged, when it has failed, or when the
					// refreshed DTO is null. result is reassigned on each pass, so the error check
					// below sees the latest result.
					while (solutionDTO != null && !solutionDTO.isStaged()
							&& !solutionDTO.isUploadSolutionFailed()) {
						Thread.sleep(3000);
						result = SolutionManagement
								.getSolutionInformation(pakId);
						solutionDTO = result.getDto();
					}

					// A null DTO after polling skips every detail field, and only the error check
					// below adds to the response.
					if (solutionDTO != null) {
						assert (solutionDTO.isStaged() || solutionDTO.isUploadSolutionFailed());

						Boolean clusterBringOffline = solutionDTO
								.isClusterBringOffline();
						Boolean clusterRestartRequired = solutionDTO
								.isClusterRestartRequired();
						Boolean adminRestartRequired = solutionDTO
								.isAdminRestartRequired();
						Boolean osRestartRequired = solutionDTO
								.isOsRestartRequired();
						Boolean containsSystemUpdate = solutionDTO
								.getSystemUpdate();
						String estimatedInstallTime = formatEstimatedInstallSeconds(solutionDTO.getInstallEstimateSeconds(), bundle);

						response.put("pakId", pakId);
						response.put("solutionFilename",
								file.getOriginalFilename());
						response.put("solutionName", solutionDTO.getName());
						response.put("solutionDescription",
								solutionDTO.getDescription());
						response.put("solutionVersion",
								solutionDTO.getVersion());
						// Each restart or offline flag may be null, and a null flag is written as
						// false.
						response.put("clusterBringOffline",
								clusterBringOffline != null ? clusterBringOffline
										: false);
						response.put("clusterRestartRequired",
								clusterRestartRequired != null ? clusterRestartRequired
										: false);
						response.put("adminRestartRequired",
								adminRestartRequired != null ? adminRestartRequired
										: false);
						response.put("osRestartRequired",
								osRestartRequired != null ? osRestartRequired
										: false);
						response.put("containsSystemUpdate",
								containsSystemUpdate != null ? containsSystemUpdate
										: false);
						response.put("signingStatus",
								solutionDTO.getSigningStatus());
						response.put("estimatedInstallTime", estimatedInstallTime);
					}
				}

				// check for changes in error status
				String errorMsg = ClusterManagement.getErrorMsg(result, bundle);
				// errorMsg is built from the last polled result. "success" stays true, so callers
				// must look for errorMsg to detect failure.
				if (errorMsg != null) {
					response.put("errorMsg", errorMsg);
					logger.error(
							"Error reported while trying to upload the solution ("
									+ file.getOriginalFilename() + ") : "
									+ errorMsg);
				}

				return response.toString();
			} else {
				logger.warn("Upload failed due to empty file.");
				return null;
			}
		} finally {
			// This runs on every exit, including an empty file and thrown exceptions, so a later
			// status poll finds no attribute and reports no upload in progress.
			session.removeAttribute("uploadStatus" + uploadId);
		}
	}

	public UploadStatus fileUploadStatus(HttpSession httpSession, String uploadId) throws Exception {

		UploadStatus result = new UploadStatus();
		result.uploadId = uploadId;

		Object status = httpSession.getAttribute("uploadStatus" + uploadId);
		if (status instanceof ProgressMultipartResolver.FileUploadStatus) {

			ProgressMultipartResolver.FileUploadStatus uploadStatus = (ProgressMultipartResolver.FileUploadStatus) status;

			result.uploadInProgress = true;
			result.bytesRead = uploadStatus.getBytesRead();
			result.totalBytes = uploadStatus.getTotalBytes();

			// Both counts must be positive, which avoids dividing by zero. Integer division
			// truncates: 999 of 1000 bytes gives 99 percent.
			if (result.bytesRead > 0 && result.totalBytes > 0) {
				result.percentComplete = (100L * uploadStatus.getBytesRead()) / uploadStatus.getTotalBytes();
				if (result.percentComplete > 0) {
					long start = uploadStatus.getStartTime();
					long now = new Date().getTime();
					// The elapsed time is scaled up to the whole upload. For example, 25 percent
					// after 20,000 ms gives 100*20000/25 = 80,000, so the end is start+80,000 and
					// 60,000 ms remain. Multiplying before dividing keeps precision.
					long forcastedEndTime = ((100L * (now - start)) / result.percentComplete) + start;
					// If now equals start, the forecast equals start too, and no message is set.
					if (forcastedEndTime > start) {
						result.message = WebUtils.getRelativeDate(now, forcastedEndTime, WebConstants.DurationType.REMAINING);
					}
				}
			}

			logger.debug("{} of {} ({}%). {}. [{}]", result.bytesRead, result.totalBytes, result.percentComplete, result.message, uploadId);

		} else if (status instanceof String) {
			logger.debug("string upload status attribute found [{}]", uploadId);
			result.uploadInProgress = true;
			result.message = (String) status;
		} else {
			logger.debug("no upload status attribute found [{}]", uploadId);
		}

		return result;
	}

	/**
	 * The numeric fields stay null unless the attribute held a FileUploadStatus. percentComplete
	 * also stays null when either byte count is zero.
	 */
	public static class UploadStatus implements Serializable {

		private static final long serialVersionUID = -7626379152452871823L;

		public String uploadId;
		public boolean uploadInProgress;
		public Long percentComplete;
		public Long bytesRead;
		public Long totalBytes;
		public String message;
	}

	private String formatEstimatedInstallSeconds(Long estSeconds, Properties bundle) {
	    // A negative estimate skips formatting and returns the fallback text. For example, 90
	    // seconds becomes 90,000 ms added to now and is formatted as a duration.
	    if (estSeconds >= 0) {
    	    Long installMillis = TimeUnit.MILLISECONDS.convert(estSeconds, TimeUnit.SECONDS);
    	    Long now = new Date().getTime();
    	    Long end = now + installMillis;
    	    try {
                return WebUtils.getRelativeDate(now, end, WebConstants.DurationType.DURATION);
            } catch (Exception e) {
                // If formatting fails, the error is logged and the method falls through to the
                // fallback text.
                logger.error("Error parsing estimated time", e);
            }
	    }
	    // The default "Not available" is used when the bundle has no such key.
	    return bundle.getProperty("solutions.estimateNotAvailable", "Not available");
    }

}
