/*
 * Wraps the CaSA REST service over HTTPS to list, upload, install, reinstall, cancel and uninstall
 * PAK solutions, and to read their status, details, EULA, release notes and pre-update validation
 * results. Every public method starts its result object as FAILED, issues a GET or POST through
 * HTTPSRequester, parses the JSON body with org.json, and marks success only after parsing
 * finishes. A non-OK HTTP code attaches the response body as a CaSA error. Listing and upload
 * calls follow each entry's "links" array, where setStatus and setInformation make further GETs
 * and fill the same SolutionDTO. When such a follow-up call returns a non-OK code, they mark the
 * shared result partial. The class holds no mutable state; it keeps only the logger and URL
 * constants.
 */
package com.vmware.vcops.util.admin.solution;

import static com.vmware.vcops.util.admin.HTTPSRequester.doHttpGet;
import static com.vmware.vcops.util.admin.HTTPSRequester.doHttpPost;

import com.vmware.ops.api.model.common.BaseClasses;
import com.vmware.vcops.util.admin.BaseManagement;
import com.vmware.vcops.util.admin.HTTPSRequester;
import com.vmware.vcops.util.admin.HTTPSRequester.HTTPSResponse;
import com.vmware.vcops.util.admin.cluster.ClusterManagement;
import com.vmware.vcops.util.admin.cluster.SliceInfoDTO;
import com.vmware.vcops.util.admin.solution.SolutionClusterStatusDTO.PakAction;
import com.vmware.vcops.util.admin.solution.SolutionClusterStatusDTO.SolutionNodeErrorDTO;
import com.vmware.vcops.util.admin.solution.SolutionClusterStatusDTO.SolutionStateEnum;
import com.vmware.vcops.util.admin.solution.SolutionClusterStatusDTO.SolutionStatusDTO;
import com.vmware.vcops.util.admin.solution.SolutionClusterStatusDTO.SolutionStatusEnum;
import com.vmware.vcops.util.result.PreLocalizedUIMessage;
import com.vmware.vcops.util.result.ResultUIBase;
import com.vmware.vcops.util.result.ResultUIDto;
import com.vmware.vcops.util.result.ResultUIDtoList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolutionManagement extends BaseManagement {
    private final static Logger logger = Logger.getLogger(SolutionManagement.class);

    /**
     * Base for every cluster-wide endpoint; CASA_PORT is inherited, not declared here.
     * getPreUpdateValidationLog instead builds its URL against a chosen node's address.
     */
    private final static String	MAIN_URL	= "https://localhost:" + CASA_PORT;

    // Solution Management URLs
    private final static String	SOLUTION_GET_INSTALLED			= MAIN_URL + "/casa/upgrade/cluster/pak/reserved/installed";
    /**
     * Returns only PAK IDs; getSolutionsList makes no follow-up calls for these entries.
     */
    private final static String	SOLUTION_GET_LIST				= MAIN_URL + "/casa/upgrade/cluster/pak/reserved/list";
    /**
     * Ends with a slash so a PAK ID and a suffix can be appended; for example pakId "P1" with
     * SOLUTION_STATUS gives MAIN_URL + "/casa/upgrade/cluster/pak/P1/status".
     */
    private final static String	SOLUTION_GET_PACK				= MAIN_URL + "/casa/upgrade/cluster/pak/";
    private final static String	SOLUTION_UPLOAD					= MAIN_URL + "/casa/upgrade/cluster/pak/reserved/operation/upload";
    private final static String GET_CURRENT_OR_LATEST_INSTALLED_SOLUTION = MAIN_URL + "/casa/upgrade/cluster/pak/reserved/current_or_latest";
    /**
     * Suffixes with a leading slash are appended after a PAK ID.
     */
    private final static String	SOLUTION_INSTALL				= "/operation/install";
    private final static String	SOLUTION_REINSTALL				= "/operation/reinstall";
    /**
     * No leading slash because it is appended straight to SOLUTION_GET_PACK with no PAK ID, giving
     * ".../cluster/pak/operation/uninstall"; the PAK ID travels in the POST body instead.
     */
    private final static String ADAPTER_UNINSTALL				= "operation/uninstall";
    private final static String ADAPTER_UNINSTALL_STATUS		= "/uninstall/status";
    /**
     * Also appended without a PAK ID, giving ".../cluster/pak/reserved/current_activity".
     */
    private final static String	SOLUTION_INSTALL_PROGRESS		= "reserved/current_activity";
    private final static String SOLUTION_CANCEL                 = "/operation/cancel_stage";
    private final static String SOLUTION_STATUS                 = "/status";
    private final static String SOLUTION_INFORMATION            = "/information";
    private final static String SOLUTION_EULA                   = "/eula";
    private final static String SOLUTION_RELEASE_INFO           = "/releaseinfo";
    private final static String SOLUTION_ICON					= "/icon";
    /**
     * Path only, with no scheme or host; it is joined to a specific node's address rather than to
     * MAIN_URL.
     */
    private final static String SLICE_GET_PAK      = "/casa/upgrade/slice/pak/";
    private final static String PRE_UPDATE_VALIDATION_LOG      = "/validation/log";
    private final static String PRE_UPDATE_VALIDATION_STATUS      = "/validation/status";

    /**
     * Filter passed to getSolutions; the type string is the lowercase name each constant maps to.
     */
    public static enum SolutionConfigurationEnum {
  		CONFIGURED("configured"),
  		UNCONFIGURED("unconfigured"),
  		ALL("all");

  		public final String type;

  		private SolutionConfigurationEnum(String type) {
  			this.type = type;
  		}

  		/**
  		 * Linear, case-sensitive match on the type string. A null argument or any unmatched text
  		 * such as "Configured" returns null.
  		 */
  		public static SolutionConfigurationEnum fromType(String type) {
  			SolutionConfigurationEnum result = null;
  			if (type != null) {
  			for (SolutionConfigurationEnum solutionConfiguration : values()) {
  				if (type.equals(solutionConfiguration.type)) {
  					result = solutionConfiguration;
  					break;
  				}
  			}
  		} return result;
  		}
  	}

	/**
	 * Return the installed Solutions.
	 *
	 * @param solutionConfiguration the configuration filter for the Solutions.
	 *
	 * @return the installed Solutions
	 */
	public static ResultUIDtoList<SolutionDTO> getSolutions(
			SolutionConfigurationEnum solutionConfiguration) {
		// Stays FAILED unless every entry parses. An exception part-way leaves earlier entries in
		// the list but does not change the status.
		ResultUIDtoList<SolutionDTO> result =
			new ResultUIDtoList<SolutionDTO>(ResultUIBase.SucceededStatus.FAILED);

		HTTPSResponse response = doHttpGet(SOLUTION_GET_INSTALLED);

		String responseString = response.responseString;

		// Both a 200 code and a non-null body are required; any other code, 202 included, goes to
		// the error branch.
		if (response.responseCode == HttpURLConnection.HTTP_OK &&
			response.responseString != null) {
			try {
				JSONArray solutionsArray = new JSONArray(responseString);

				for (int i = 0; i < solutionsArray.length(); i++) {
					SolutionDTO solution = new SolutionDTO();

					JSONObject solutionObject = solutionsArray.getJSONObject(i);

					// getString throws JSONException when pak_id is missing, so one malformed
					// entry sends the whole call to the catch below.
					solution.setPakId(solutionObject.getString("pak_id"));
					solution.setInstalledTime(solutionObject.optLong("installed_time"));

					JSONArray links = solutionObject.getJSONArray("links");

					// Only the "pak_cluster_status" and "pak_information" rels are followed, each
					// with its own GET; other rels are ignored. Every listed solution therefore
					// costs up to two extra requests.
					for (int k = 0; k < links.length(); k++) {
						JSONObject link = links.getJSONObject(k);

						String rel = link.getString("rel");

						if ("pak_cluster_status".equals(rel)) {
							// A non-OK reply here only marks the result partial. A JSON parse
							// error throws and ends the loop through the outer catch.
							setStatus(link.getString("href"), solution, result);
						}
						else if ("pak_information".equals(rel)) {
							setInformation(link.getString("href"), solution, result);
						}
					}

					// isSolutionConfigured accepts every non-null filter, so entries are dropped
					// only when the filter is null. In that case the list comes back empty but
					// succeeded.
					if (isSolutionConfigured(solutionConfiguration, solution)) {
						result.add(solution);
					}
				}

				result.setSucceededCompletely();
			}
			catch (Exception e) {
				// The exception is logged only; the result keeps FAILED status and gets no CaSA
				// error text.
				logger.error(e.getMessage(), e);
			}
		}
		else {
			logger.error("CaSA response: " + response.responseCode);
			// The raw response body, which may be null, becomes the error carried back to the
			// caller.
			result.addCaSAResponseError(response.responseString);
		}

		return result;
	}

	/**
	 * Return the list of available Solutions.
	 *
	 * @return the list of available Solutions
	 */
	public static ResultUIDtoList<SolutionDTO> getSolutionsList() {
		// Same request and check pattern as getSolutions, but each DTO carries only its PAK ID and
		// no status or information.
		ResultUIDtoList<SolutionDTO> result =
			new ResultUIDtoList<SolutionDTO>(ResultUIBase.SucceededStatus.FAILED);

		HTTPSResponse response = doHttpGet(SOLUTION_GET_LIST);

		String responseString = response.responseString;

		if (response.responseCode == HttpURLConnection.HTTP_OK &&
			response.responseString != null) {
			try {
				JSONArray solutionsArray = new JSONArray(responseString);

				for (int i = 0; i < solutionsArray.length(); i++) {
					SolutionDTO solution = new SolutionDTO();

					JSONObject solutionObject = solutionsArray.getJSONObject(i);

					solution.setPakId(solutionObject.getString("pak_id"));

					result.add(solution);
				}

				result.setSucceededCompletely();
			}
			catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		else {
			logger.error("CaSA response: " + response.responseCode);
			result.addCaSAResponseError(response.responseString);
		}

		return result;
	}

    /**
     * Return the latest solution update and the information associated with it
     */
	public static ResultUIDto<SolutionDTO> getLatestSoftwareUpdate() {
	    // Expects a single JSON object, not an array, and returns it as one DTO with status and
	    // information filled in.
	    ResultUIDto<SolutionDTO> result =
            new ResultUIDto<SolutionDTO>(ResultUIBase.SucceededStatus.FAILED);
        HTTPSResponse response = doHttpGet(GET_CURRENT_OR_LATEST_INSTALLED_SOLUTION);
        String responseString = response.responseString;

	    if (response.responseCode == HttpURLConnection.HTTP_OK &&
            response.responseString != null) {
	        try {
	            SolutionDTO solution = new SolutionDTO();
	            JSONObject solutionObject = new JSONObject(responseString);
                solution.setPakId(solutionObject.getString("pak_id"));
                solution.setInstalledTime(solutionObject.optLong("installed_time"));
                JSONArray links = solutionObject.getJSONArray("links");
                // The hrefs are collected first, rather than followed inside the loop, so status
                // is always fetched before information whatever order the links arrive in. The
                // information URL depends on that status.
                String pakClusterStatusLink = null;
                String pakClusterInformationLink = null;
                for (int k = 0; k < links.length(); k++) {
                    JSONObject link = links.getJSONObject(k);
                    String rel = link.getString("rel");
                    if ("pak_cluster_status".equals(rel)) {
                        pakClusterStatusLink = link.getString("href");
                    }
                    else if ("pak_information".equals(rel)) {
                        pakClusterInformationLink = link.getString("href");
                    }
                }

                if (pakClusterStatusLink != null) {
                    setStatus(pakClusterStatusLink, solution, result);
                }

                // The result of this call will always be the latest update solution. If it is in a
                // candidate state, include the signature information in the dto.
                SolutionStatusEnum solutionStateEnum = SolutionStatusEnum.UNKNOWN;
                // The cluster status stays null when there was no status link, when that GET
                // failed, or when its "slices" array was empty, because setStatus sets it only
                // inside its slice loop. UNKNOWN is then used.
                if (null != solution.getClusterStatus()) {
                    solutionStateEnum = solution.getClusterStatus().getClusterPakStatus();
                }
                if (pakClusterInformationLink != null) {
                    // Only a CANDIDATE pak gets signature checking; for example an href of "X"
                    // becomes "X?checkSignature=true".
                    if (SolutionStatusEnum.CANDIDATE == solutionStateEnum) {
                        // add the checkSignature parameter to the link
                        pakClusterInformationLink = pakClusterInformationLink + "?checkSignature=true";
                    }
                    setInformation(pakClusterInformationLink, solution, result);
                }

                result.setDto(solution);
                result.setSucceededCompletely();
	        }
	        catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
	    }
	    else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

	/**
     * Return all Solutions.
     *
     * @return all Solutions
     */
    public static ResultUIDtoList<SolutionDTO> getAllSolutions() {
		// Delegates with the ALL filter.
		return getSolutions(SolutionConfigurationEnum.ALL);
	}

	/**
     * Return the configured Solutions.
     *
     * @return the configured Solutions
     */
	public static ResultUIDtoList<SolutionDTO> getConfiguredSolutions() {
		// isSolutionConfigured accepts CONFIGURED and UNCONFIGURED alike, so this method and
		// getUnconfiguredSolutions return the same list as getAllSolutions.
		return getSolutions(SolutionConfigurationEnum.CONFIGURED);
	}

	/**
     * Return the unconfigured Solutions.
     *
     * @return the unconfigured Solutions
     */
    public static ResultUIDtoList<SolutionDTO> getUnconfiguredSolutions() {
		return getSolutions(SolutionConfigurationEnum.UNCONFIGURED);
	}

	/**
	 * Uploads the given .PAK file as a Solution.
	 *
	 * @param pakIdFileStream the Input Stream that represents the file.
	 * @param force Override rules via force.
	 * @param fileName Associated name for the contents.
	 *
	 * @return the uploaded Solution information.
	 */
	public static ResultUIDto<SolutionDTO> uploadSolution(
			InputStream pakIdFileStream, Boolean force, String fileName) {
		// A null stream returns this FAILED result with no DTO and no request made.
		ResultUIDto<SolutionDTO> result =
			new ResultUIDto<SolutionDTO>(ResultUIBase.SucceededStatus.FAILED);

		if (pakIdFileStream != null) {
		    SolutionDTO solution = new SolutionDTO();
		    // Sends the stream as the multipart field "contents", along with the force flag and
		    // file name.
		    HTTPSResponse response =
                HTTPSRequester.getDefaultInstance().doHttpUpload(SOLUTION_UPLOAD,  pakIdFileStream, "contents", force, fileName);

    		// Unlike the listing calls, this accepts 202 Accepted as well as 200.
    		if (response.responseCode == HttpURLConnection.HTTP_OK ||
                response.responseCode == HttpURLConnection.HTTP_ACCEPTED) {
    			try {
    				JSONObject uploadInfo = new JSONObject(response.responseString);

    				solution.setPakId(uploadInfo.getString("pak_id"));

    				JSONArray links = uploadInfo.getJSONArray("links");

    				for (int k = 0; k < links.length(); k++) {
    					JSONObject link = links.getJSONObject(k);

    					String rel = link.getString("rel");

    					if ("pak_cluster_status".equals(rel)) {
    						setStatus(link.getString("href"), solution, result);
    					}
    					else if ("pak_information".equals(rel)) {
    						setInformation(link.getString("href"), solution, result);
    					}
    				}

                    // Unlike setSolutionInformation, this uses getBoolean, so a reply without
                    // is_signed throws. The call then fails even though status and information
                    // were already filled in.
                    setSignatureInformation(solution, uploadInfo);

    				result.setSucceededCompletely();
    			}
    			catch (Exception e) {
    				logger.error(e.getMessage(), e);
    			}
    		}
    		else {
    			logger.error("CaSA response: " + response.responseCode);

    			result.addCaSAResponseError(response.responseString);

    			// After the CaSA error is added, this scans its pre-localized messages for the
    			// "upgrade.pak.history_present" key (case-insensitive). That message marks a PAK
    			// that was already uploaded. Its args fill force info: args[0] is the PAK ID and
    			// args[1] the clobber URL. With one arg only, the PAK ID is set and the clobber
    			// URL stays null.
    			List<PreLocalizedUIMessage> errorMsg = result.getPreLocalizedErrorMessages();
                 if (null != errorMsg && !errorMsg.isEmpty() ) {
                     for (PreLocalizedUIMessage preLocalizedUIMessage : errorMsg) {
                         if (preLocalizedUIMessage.getKey().equalsIgnoreCase("upgrade.pak.history_present")) {
                             SolutionDTO.SolutionForceInfoDTO forceInfo = new SolutionDTO.SolutionForceInfoDTO();
                             forceInfo.setAlreadyPresent(true);
                             solution.setPakId(preLocalizedUIMessage.getArgs().length >= 1 ? preLocalizedUIMessage.getArgs()[0] : null);
                             forceInfo.setUrlClobber(preLocalizedUIMessage.getArgs().length >= 2 ? preLocalizedUIMessage.getArgs()[1] : null);
                             solution.setForceInfo(forceInfo);
                             // Only the first matching message is used.
                             break;
                         }
                     }
                 }
    		}

    		// Set on every path once a stream was given, so a caller can read the PAK ID or force
    		// info even when the result is FAILED.
    		result.setDto(solution);
        }
		return result;
	}

	/**
	 * Install the requested PAK ID Solution.
	 *
	 * @param pakId the PAK ID to install.
	 * @param forceContentUpdate if true, force PAK update.
	 *
	 * @return an indication of success or failure.
	 * @throws JSONException
	 */
	public static ResultUIBase installSolution(
			String pakId, boolean forceContentUpdate) throws JSONException {
		// Plain install, which posts to the "/operation/install" suffix.
		return installSolution(pakId, forceContentUpdate, false);
	}

	/**
	 * Reinstall the requested PAK ID Solution.
	 *
	 * @param pakId the PAK ID to reinstall.
	 *
	 * @return an indication of success or failure.
	 * @throws JSONException
	 */
	public static ResultUIBase reinstallSolution(String pakId)
		throws JSONException {

		// Reinstall always forces a content update.
		return installSolution(pakId, true, true);
	}
	
	/**
	 * Install the requested PAK ID Solution.
	 *
	 * @param pakId the PAK ID to install.
	 * @param forceContentUpdate if true, force PAK update.
	 * @param isReinstall if true, reinstall instead of install.
	 *
	 * @return an indication of success or failure.
	 * @throws JSONException
	 */
	public static ResultUIBase installSolution(
			String pakId, boolean forceContentUpdate, boolean isReinstall) throws JSONException {
		// A null or empty pakId returns this FAILED result with no request and no error message.
		ResultUIBase result = new ResultUIBase(ResultUIBase.SucceededStatus.FAILED);

		if (pakId != null && !pakId.isEmpty()) {
			JSONObject body = new JSONObject();
			// The body is a single flag, for example {"force_content_update":true}.
			body.put("force_content_update", forceContentUpdate);

			// For example pakId "P1" with isReinstall false gives MAIN_URL +
			// "/casa/upgrade/cluster/pak/P1/operation/install".
			String installUrl =
					SOLUTION_GET_PACK + pakId + (isReinstall ? SOLUTION_REINSTALL : SOLUTION_INSTALL);
			logger.error("installSolution: " + installUrl + " " + body.toString());

			HTTPSResponse response = doHttpPost(installUrl, body.toString());

			// 202 counts as success, so the operation may still be running;
			// getSolutionInstallProgress reports its steps.
			if (response.responseCode == HttpURLConnection.HTTP_OK ||
				response.responseCode == HttpURLConnection.HTTP_ACCEPTED) {
				result.setSucceededCompletely();
			}
			else {
				logger.error("CaSA response: " + response.responseCode);
				result.addCaSAResponseError(response.responseString);
			}
		}

		return result;
	}

	/**
	 * Posts with a null body to ".../pak/{pakId}/operation/cancel_stage". Only 200 counts as
	 * success here, unlike install, which also accepts 202.
	 */
	public static ResultUIBase cancelSolution(String pakId) {
		ResultUIBase result = new ResultUIBase(ResultUIBase.SucceededStatus.FAILED);

		if (pakId != null && !pakId.isEmpty()) {
			HTTPSResponse response =
					doHttpPost(SOLUTION_GET_PACK + pakId + SOLUTION_CANCEL, null);

			if (response.responseCode == HttpURLConnection.HTTP_OK) {
				result.setSucceededCompletely();
			}
			else {
				logger.error("CaSA response: " + response.responseCode);
				result.addCaSAResponseError(response.responseString);
			}
		}

		return result;
	}

	/**
	 * Both pakId and version must be non-empty, or the result stays FAILED with no request.
	 * remove_content is always sent as true.
	 */
	public static ResultUIBase removeSolution(String pakId, String version) throws JSONException {
	    ResultUIBase result = new ResultUIBase(ResultUIBase.SucceededStatus.FAILED);

        if (pakId != null && !pakId.isEmpty() && version != null && !version.isEmpty()) {
            JSONObject body = new JSONObject();
            body.put("pak_id", pakId);
            body.put("version", version);
            body.put("remove_content", true);

            HTTPSResponse response = doHttpPost(SOLUTION_GET_PACK + ADAPTER_UNINSTALL, body.toString());

            if (response.responseCode == HttpURLConnection.HTTP_OK ||
                response.responseCode == HttpURLConnection.HTTP_ACCEPTED) {
                result.setSucceededCompletely();
            }
            else {
                logger.error("CaSA response: " + response.responseCode);
                result.addCaSAResponseError(response.responseString);
            }
        }
        return result;
	}

    /**
     * Reads the single activity record for the cluster. No PAK ID is given because the endpoint
     * reports whichever PAK is active.
     */
    public static ResultUIDto<SolutionInstallProgressDTO> getSolutionInstallProgress() {
		ResultUIDto<SolutionInstallProgressDTO> result =
			new ResultUIDto<SolutionInstallProgressDTO>(ResultUIBase.SucceededStatus.FAILED);

		HTTPSResponse response = doHttpGet(SOLUTION_GET_PACK + SOLUTION_INSTALL_PROGRESS);

		String responseString = response.responseString;

		if (response.responseCode == HttpURLConnection.HTTP_OK &&
				responseString != null) {
			try {
				JSONObject progressInfo = new JSONObject(responseString);
				// A reply without "current_pak_activity" throws and leaves FAILED.
				JSONObject installInfo = progressInfo.getJSONObject("current_pak_activity");
				SolutionInstallProgressDTO solutionInstallProgress = new SolutionInstallProgressDTO();
				// pak_id and operation_name fall back to "" when absent. step, total_steps and
				// is_pak_uninstall_active are required, and a missing one fails the call.
				solutionInstallProgress.setPakId(installInfo.optString("pak_id"));
				solutionInstallProgress.setOperationName(installInfo.optString("operation_name"));
				solutionInstallProgress.setCurrentStep(installInfo.getInt("step"));
				solutionInstallProgress.setTotalStepCount(installInfo.getInt("total_steps"));
				solutionInstallProgress.setPakUninstallActive(installInfo.getBoolean("is_pak_uninstall_active"));
				result.setDto(solutionInstallProgress);

				result.setSucceededCompletely();
			}
			catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		else {
			logger.error("CaSA response: " + response.responseCode );
			result.addCaSAResponseError(response.responseString);
		}

		return result;
	}

    /**
     * Fetches ".../pak/{pakId}/information", with pakId placed into the path as given.
     */
    public static ResultUIDto<SolutionDTO> getSolutionInformation(String pakId) {
        ResultUIDto<SolutionDTO> result =
            new ResultUIDto<SolutionDTO>(ResultUIBase.SucceededStatus.FAILED);

        HTTPSResponse response = doHttpGet(SOLUTION_GET_PACK + pakId + SOLUTION_INFORMATION);

        String responseString = response.responseString;

        if (response.responseCode == HttpURLConnection.HTTP_OK &&
                responseString != null) {
            try {
                JSONObject solutionInfo = new JSONObject(responseString);
                SolutionDTO solution = new SolutionDTO();

                solution.setStaged(solutionInfo.optBoolean("staged"));

                // Details are parsed only for a staged PAK. For an unstaged one the DTO has no PAK
                // ID, name or version, only staged=false and possibly the cluster status.
                if (solution.isStaged()) {
                    setSolutionInformation(solution, solutionInfo);
                }

                JSONArray links = solutionInfo.getJSONArray("links");

                for (int k = 0; k < links.length(); k++) {
                    JSONObject link = links.getJSONObject(k);

                    String rel = link.getString("rel");

                    if ("pak_cluster_status".equals(rel)) {
                        setStatus(link.getString("href"), solution, result);

                        // Only the first status link is followed.
                        break;
                    }
                }

                result.setDto(solution);
                result.setSucceededCompletely();
            }
            catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
        else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * @return a JSON string with name, description, version and uninstall state of the
     * currently installing pak, or an empty JSON object if none is available
     */
    public static String getInstallingPakDetail() {
        // Chains three requests: the install progress, then the PAK's information, then its
        // uninstall status. Any early failure returns "{}".
        JSONObject pakDetailJson = new JSONObject();
        BaseClasses.Pair<Boolean> pak = getInstallingPak();
        // pak is null when the progress call failed. The key may be "" when the activity record
        // had no pak_id.
        if (pak != null && pak.getKey() != null) {
            ResultUIDto<SolutionDTO> solutionInfo = getSolutionInformation(pak.getKey());
            if (solutionInfo.isSucceededCompletely() && solutionInfo.getDto() != null) {
                SolutionDTO dto = solutionInfo.getDto();
                try {
                    pakDetailJson.put("name", dto.getName());
                    pakDetailJson.put("description", dto.getDescription());
                    pakDetailJson.put("version", dto.getVersion());
                    // Comes from is_pak_uninstall_active in the progress record. With org.json,
                    // putting a null value removes the key, so a missing name, description or
                    // version leaves that key out.
                    pakDetailJson.put("isPakUninstalling", pak.getValue());
                    // Get Pak unInstalling Status
                    ResultUIDto<String> uninstallStatus = getPakUninstallStatus(pak.getKey());
                    // getPakUninstallStatus always returns an object. Its DTO is the raw response
                    // text on success and null on failure, and a null leaves the key absent.
                    pakDetailJson.put("pakUninstallingStatus", uninstallStatus != null? uninstallStatus.getDto() :  null);
                }
                catch (JSONException je) {
                    logger.error("Error building pak detail json", je);
                }
            }
            return pakDetailJson.toString();
        }
        // if there are no acquirable details return an empty JSON object
        return pakDetailJson.toString();
    }

    /**
     * Gets the current installing pak data if any otherwise null.
     */
    private static BaseClasses.Pair<Boolean> getInstallingPak() {
        // Get installing PAK ID
        ResultUIDto<SolutionInstallProgressDTO> installProgress = getSolutionInstallProgress();
        if (installProgress.isSucceededCompletely()) {
            // Raw Pair: the key is the active PAK ID and the value is whether an uninstall is in
            // progress.
            return new BaseClasses.Pair(installProgress.getDto().getPakId(), installProgress.getDto().isPakUninstallActive());
        }
        return null;
    }

    /**
     * Gets the latest pak unInstalling status of the given pak
     */
    private static ResultUIDto<String> getPakUninstallStatus(String pakId) {
        ResultUIDto<String> result =
                new ResultUIDto<String>(ResultUIBase.SucceededStatus.FAILED);

        // The body is returned as raw text and is not parsed as JSON.
        HTTPSResponse response = doHttpGet(SOLUTION_GET_PACK + pakId + ADAPTER_UNINSTALL_STATUS);

        String responseString = response.responseString;

        if (response.responseCode == HttpURLConnection.HTTP_OK &&
                responseString != null) {
            result.setDto(responseString);
            result.setSucceededCompletely();
        }
        else {
            logger.error("CaSA response for getPakUninstallStatus: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Returns the EULA body unparsed. A 200 with a null body is treated as an error.
     */
    public static ResultUIDto<String> getSolutionEULA(String pakId) {
        ResultUIDto<String> result =
				new ResultUIDto<String>(ResultUIBase.SucceededStatus.FAILED);

		HTTPSResponse response = doHttpGet(
			SOLUTION_GET_PACK + pakId + SOLUTION_EULA);

		String responseString = response.responseString;

		if (response.responseCode == HttpURLConnection.HTTP_OK &&
			responseString != null) {
			result.setDto(responseString);
			result.setSucceededCompletely();
		}
		else {
			logger.error("CaSA response for getSolutionEULA: " + response.responseCode);
			result.addCaSAResponseError(response.responseString);
		}

		return result;
	}

    /**
     * Same pattern as getSolutionEULA, for the "/releaseinfo" body.
     */
    public static ResultUIDto<String> getSolutionReleaseInfo(String pakId) {
        ResultUIDto<String> result =
                new ResultUIDto<String>(ResultUIBase.SucceededStatus.FAILED);

        HTTPSResponse response = doHttpGet(
            SOLUTION_GET_PACK + pakId + SOLUTION_RELEASE_INFO);

        String responseString = response.responseString;

        if (response.responseCode == HttpURLConnection.HTTP_OK &&
            responseString != null) {
            result.setDto(responseString);
            result.setSucceededCompletely();
        }
        else {
            logger.error("CaSA response for getSolutionReleaseInfo: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Makes no request and always succeeds. It returns the URL text, for example MAIN_URL +
     * "/casa/upgrade/cluster/pak/P1/icon".
     */
    public static ResultUIDto<String> getSolutionIconLink(String pakId) {
        ResultUIDto<String> result =
                new ResultUIDto<String>(ResultUIBase.SucceededStatus.FAILED);

        String link = SOLUTION_GET_PACK + pakId + SOLUTION_ICON;

        result.setDto(link);
        result.setSucceededCompletely();

        return result;
    }

	/**
	 * Unlike setStatus, this tallies per-slice outcomes. If all slices return 200 the result is
	 * complete; a mix gives partial; none gives FAILED. For example, 3 slices with two 200s and
	 * one 500 give a partial result with two node entries.
	 */
	public static ResultUIDto<SolutionClusterStatusDTO> getSolutionStatus(
		String pakId) {

		ResultUIDto<SolutionClusterStatusDTO> result =
			new ResultUIDto<SolutionClusterStatusDTO>(ResultUIBase.SucceededStatus.FAILED);

		HTTPSResponse response = doHttpGet(SOLUTION_GET_PACK + pakId + SOLUTION_STATUS);

		String responseString = response.responseString;

		// An empty "slices" array leaves both flags false, so the DTO is set but the result stays
		// FAILED.
		boolean atLeastOnePassed = false;
		boolean atLeastOneFailed = false;

		// This check has no else branch, so a non-200 reply returns FAILED with no CaSA error
		// text.
		if (response.responseCode == HttpURLConnection.HTTP_OK &&
				responseString != null) {
			try {
				JSONObject slicesObject = new JSONObject(response.responseString);
				SolutionClusterStatusDTO solutionClusterStatus = new SolutionClusterStatusDTO();
				solutionClusterStatus.setClusterPakStatus(SolutionStatusEnum.getSolutionStatusByName(slicesObject.getString("cluster_pak_install_status")));

				JSONArray slices = slicesObject.getJSONArray("slices");

				for (int i = 0; i < slices.length(); i++) {
					JSONObject slice = slices.getJSONObject(i);

					int responseCode = slice.getInt("http_code");

					if (responseCode == HttpURLConnection.HTTP_OK) {
						atLeastOnePassed = true;

						SolutionStatusDTO solutionStatus = new SolutionStatusDTO();
						solutionStatus.setNodeAddress(slice.getString("slice_address"));

						JSONObject document = slice.getJSONObject("document");

						solutionStatus.setNodePakState(SolutionStateEnum.getSolutionStateByName(document.getString("pak_state")));
						solutionStatus.setNodePakStatus(SolutionStatusEnum.getSolutionStatusByName(document.getString("pak_install_status")));
						solutionStatus.setOrchestratorAction(PakAction.getPakActionByName(document.getString("orchestrator_action")));

						setSolutionNodeError(document, solutionStatus);

						solutionClusterStatus.addNodeStatuse(solutionStatus);
					}
					else {
						atLeastOneFailed = true;
					}
				}

				result.setDto(solutionClusterStatus);
			}
			catch (Exception e) {
				logger.error(e.getMessage(), e);
				// Clearing the flag keeps the result FAILED even when some slices parsed before
				// the exception.
				atLeastOnePassed = false;
				result.addCaSAResponseError(response.responseString);
			}
			// Adds node names by matching each node address case-insensitively against the
			// cluster's slice IP addresses, taking the first match. A node with no match keeps no
			// name.
			if(result.getDto() != null && result.getDto().getNodePakStatuses() != null) {
            	try {
					// One extra cluster request per call. Its failure is only logged and leaves
					// the names unset without changing the status.
					ResultUIDtoList<SliceInfoDTO> sliceInfos = ClusterManagement.getNodes();
					if(sliceInfos != null) {
						for (SolutionStatusDTO solutionStatus : result.getDto().getNodePakStatuses()) {
							for(SliceInfoDTO sliceInfo : sliceInfos.getDtoList()){
								if(sliceInfo.getSliceIpAddress().equalsIgnoreCase(solutionStatus.getNodeAddress())){
									solutionStatus.setNodeName(sliceInfo.getNodeName());
									break;
								}
							}
						}
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
            }
			if (atLeastOnePassed) {
				if (!atLeastOneFailed) {
					result.setSucceededCompletely();
				}
				else {
					result.setSucceededPartially();
				}
			}
		}

		return result;
	}

	/**
	 * Throws on a JSON error so the caller's catch handles it. A non-OK reply instead marks the
	 * caller's shared result partial and adds the body as an error, so the other solutions are
	 * still processed.
	 */
	private static void setInformation(
			String href, SolutionDTO solution, ResultUIBase resultBase)
		throws Exception {

		HTTPSResponse response = doHttpGet(href);

		if (response.responseCode == HttpURLConnection.HTTP_OK &&
			response.responseString != null) {

			JSONObject solutionInfo = new JSONObject(response.responseString);
			boolean staged = solutionInfo.optBoolean("staged");
			solution.setStaged(staged);
			if( staged ){
				setSolutionInformation(solution, solutionInfo);
			}
		}
		else {
			logger.error("CaSA response: " + response.responseCode +
					response.responseString);
			resultBase.setSucceededPartially();
			resultBase.addCaSAResponseError(response.responseString);
		}
	}

	/**
	 * pak_id is required. details is optional, but when present its display_name, description and
	 * version are required. vendor is set only when present and not JSON null. The remaining
	 * booleans default to false and install_estimate_sec to 0.
	 */
	private static void setSolutionInformation(SolutionDTO solution, JSONObject solutionInfo) throws JSONException{
	    solution.setPakId(solutionInfo.getString("pak_id"));
        JSONObject detailsObject = solutionInfo.optJSONObject("details");
        if (detailsObject != null) {
            solution.setName(detailsObject.getString("display_name"));
            solution.setDescription(detailsObject.getString("description"));
            solution.setVersion(detailsObject.getString("version"));
            if (!detailsObject.isNull("vendor")) {
                solution.setProvidedBy(detailsObject.optString("vendor"));
            }
            solution.setSystemUpdate(detailsObject.optBoolean("contains_system_update"));
            solution.setAdapterUpdate(detailsObject.optBoolean("contains_adapter"));
            solution.setClusterRestartRequired(detailsObject.optBoolean("cluster_restart_required"));
            solution.setClusterBringOffline(detailsObject.optBoolean("bring_cluster_offline"));
            solution.setAdminRestartRequired(detailsObject.optBoolean("administrative_restart_required"));
            solution.setOsRestartRequired(detailsObject.optBoolean("os_restart_required"));
            solution.setInstallEstimateSeconds(detailsObject.optLong("install_estimate_sec"));
        }
        // optBoolean gives false for a missing or non-boolean is_signed, so such a PAK is reported
        // as NotSigned rather than failing.
        boolean is_signed = solutionInfo.optBoolean("is_signed");
        if (is_signed) {
            solution.setSigningStatus(SolutionDTO.SolutionSigningStatus.SignatureValid);
        }
        else {
            solution.setSigningStatus(SolutionDTO.SolutionSigningStatus.NotSigned);
        }
	}

	/**
	 * Builds the cluster status from the per-slice documents. Slices whose http_code is not 200
	 * are skipped silently, with no effect on the result status.
	 */
	private static void setStatus(
			String href, SolutionDTO solution, ResultUIBase resultBase)
		throws Exception {

		HTTPSResponse response = doHttpGet(href);

		if (response.responseCode == HttpURLConnection.HTTP_OK &&
			response.responseString != null) {

			JSONObject slicesObject = new JSONObject(response.responseString);
			SolutionClusterStatusDTO solutionClusterStatus = new SolutionClusterStatusDTO();
			solutionClusterStatus.setClusterPakStatus(SolutionStatusEnum.getSolutionStatusByName(slicesObject.getString("cluster_pak_install_status")));
			JSONArray slices = slicesObject.getJSONArray("slices");

			for (int i = 0; i < slices.length(); i++) {
				JSONObject slice = slices.getJSONObject(i);

				int responseCode = slice.getInt("http_code");

				if (responseCode == HttpURLConnection.HTTP_OK) {

					SolutionStatusDTO solutionStatus = new SolutionStatusDTO();
					solutionStatus.setNodeAddress(slice.getString("slice_address"));

					JSONObject document = slice.getJSONObject("document");

					solutionStatus.setNodePakState(SolutionStateEnum.getSolutionStateByName(document.getString("pak_state")));
					solutionStatus.setNodePakStatus(SolutionStatusEnum.getSolutionStatusByName(document.getString("pak_install_status")));
					// Stays "" when failed_details is absent or JSON null. Otherwise its
					// comment_key, which is required, is copied in.
					String nodePakReason = "";
					if(!document.isNull("failed_details"))
					{
						JSONObject failedDetails = document.getJSONObject("failed_details");

						nodePakReason = failedDetails.getString("comment_key");
					}
					solutionStatus.setNodePakReason(nodePakReason);
					solutionStatus.setOrchestratorAction(PakAction.getPakActionByName(document.getString("orchestrator_action")));
					// Null rather than "" when current_action is absent.
					solutionStatus.setCurrentAction(document.optString("current_action", null));
					setSolutionNodeError(document, solutionStatus);

					solutionClusterStatus.addNodeStatuse(solutionStatus);
				}

				// Runs inside the slice loop, so it sets the same object once per slice. With zero
				// slices the DTO's cluster status is never set.
				solution.setClusterStatus(solutionClusterStatus);
			}
		}
		else {
			logger.error("CaSA response: " + response.responseCode +
				response.responseString);
			resultBase.setSucceededPartially();
			resultBase.addCaSAResponseError(response.responseString);
		}
	}

	/**
	 * Does nothing when failed_details is absent or null. When present, it requires detected_by,
	 * failed_pak_state and comment_key. Only the message key is set, with no args.
	 */
	private static void setSolutionNodeError(JSONObject document, SolutionStatusDTO solutionStatus) throws Exception {
		if (!document.isNull("failed_details")) {
			JSONObject failedDetails = document.getJSONObject("failed_details");
			SolutionNodeErrorDTO solutionNodeError = new SolutionNodeErrorDTO();

			solutionNodeError.setDetectedBy(failedDetails.getString("detected_by"));
			solutionNodeError.setFailedPakState(SolutionStateEnum.getSolutionStateByName(failedDetails.getString("failed_pak_state")));
			String messageKey = failedDetails.getString("comment_key");
			PreLocalizedUIMessage preLocalizedUIMessage = new PreLocalizedUIMessage();
			preLocalizedUIMessage.setKey(messageKey);
			solutionNodeError.setSolutionNodeErrorMessage(preLocalizedUIMessage);

			solutionStatus.setSolutionNodeError(solutionNodeError);
		}
	}

	/**
	 * Returns true for each of the three filter values and false only for null.
	 */
	private static boolean isSolutionConfigured(
			SolutionConfigurationEnum solutionConfiguration, SolutionDTO solution) {
	    if (solutionConfiguration == SolutionConfigurationEnum.ALL) {
	        return true;
	    }
	    else if (solutionConfiguration == SolutionConfigurationEnum.CONFIGURED) {
	        return true;
	    }
	    else if (solutionConfiguration == SolutionConfigurationEnum.UNCONFIGURED) {
	        return true;
	    }
	    return false;
	}

    /**
     * Called only from uploadSolution; a missing is_signed throws JSONException.
     */
    private static void setSignatureInformation(SolutionDTO solution, JSONObject uploadInfo)
            throws JSONException {
        
        boolean is_signed = uploadInfo.getBoolean("is_signed");
        if (is_signed == false) {
            solution.setSigningStatus(SolutionDTO.SolutionSigningStatus.NotSigned);
        }
        else {
            solution.setSigningStatus(SolutionDTO.SolutionSigningStatus.SignatureValid);
        }
    }

    /**
     * Parsing and then reserializing the body means a non-object reply throws and leaves FAILED.
     * The returned text is org.json's rendering, not the original bytes.
     */
    public static ResultUIDto<String> getPreUpdateValidationStatus(String pakId) {
        ResultUIDto<String> result =
                new ResultUIDto<String>(ResultUIBase.SucceededStatus.FAILED);

        String url = SOLUTION_GET_PACK + pakId + PRE_UPDATE_VALIDATION_STATUS;
        HTTPSResponse response = doHttpGet(url);

        if (response.responseCode == HttpURLConnection.HTTP_OK &&
                response.responseString != null) {
            try {
                JSONObject log = new JSONObject(response.responseString);
                result.setDto(log.toString());
                result.setSucceededCompletely();
            }
            catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
        else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Gets pre-update validation log.
     *
     * @param pakId the pak id
     * @param nodeIp the node ip
     * @return the pre update validation log
     */
    public static ResultUIDto<String> getPreUpdateValidationLog(String pakId, String nodeIp) {
        ResultUIDto<String> result =
                new ResultUIDto<String>(ResultUIBase.SucceededStatus.FAILED);

        // nodeIp must be a known cluster node address and pakId a single path segment before
        // either goes into the URL. Otherwise the call returns FAILED with no request and no CaSA
        // error.
        if (!isClusterNode(nodeIp) || !isPathSegment(pakId)) {
            logger.error("Unknown node address or invalid pak id for pre-update validation log");
            return result;
        }

        String url = "https://" + nodeIp + ":" + CASA_PORT + SLICE_GET_PAK + pakId + PRE_UPDATE_VALIDATION_LOG;
        HTTPSResponse response = doHttpGet(url);

        if (response.responseCode == HttpURLConnection.HTTP_OK &&
                response.responseString != null) {
            try {
                JSONObject log = new JSONObject(response.responseString);
                result.setDto(log.toString());
                result.setSucceededCompletely();
            }
            catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
        else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Null or empty input returns false without querying the cluster. It matches against the slice
     * IP addresses from ClusterManagement.getNodes, case-insensitively.
     */
    private static boolean isClusterNode(String nodeIp) {
        if (nodeIp == null || nodeIp.isEmpty()) {
            return false;
        }
        try {
            ResultUIDtoList<SliceInfoDTO> sliceInfos = ClusterManagement.getNodes();
            if (sliceInfos != null && sliceInfos.getDtoList() != null) {
                for (SliceInfoDTO sliceInfo : sliceInfos.getDtoList()) {
                    if (nodeIp.equalsIgnoreCase(sliceInfo.getSliceIpAddress())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // A failing node lookup is treated as no match.
            logger.error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Rejects null, empty, "." and "..". It also rejects any slash or backslash, '?', '#', '%'
     * (which would allow encoded characters) and any control character. For example "P1" passes
     * and "a/b" or "%2e%2e" fail.
     */
    private static boolean isPathSegment(String value) {
        if (value == null || value.isEmpty() || ".".equals(value) || "..".equals(value)) {
            return false;
        }
        for (char c : value.toCharArray()) {
            if (c == '/' || c == '\\' || c == '?' || c == '#' || c == '%' || Character.isISOControl(c)) {
                return false;
            }
        }
        return true;
    }

}
