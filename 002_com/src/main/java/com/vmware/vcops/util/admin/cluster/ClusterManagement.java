/*
 * Wraps calls to a cluster-management REST service, named CaSA in the log text, and turns the JSON
 * replies into the ResultUIBase, ResultUIDto and ResultUIDtoList wrappers that UI code reads. Most
 * methods follow one pattern: create a result marked FAILED, build a JSON body, send one HTTPS
 * request through HTTPSRequester, then either parse the reply into DTOs and mark success or attach
 * the reply text with addCaSAResponseError. Some calls depend on others: isInCluster and
 * isConfigureRolesDone need getNodeID to succeed first, three public getters share getClusterInfo,
 * and getGlobalNTPSettings reads the configured servers and then tests them. The getErrorMsg
 * overloads turn the collected pre-localized messages into display text. Apart from the logger and
 * the URL constants, the class holds no shared state.
 */
package com.vmware.vcops.util.admin.cluster;

import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.common.util.IPHelper;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.PasswordStrengthPolicy;
import com.vmware.vcops.platform.utils.PasswordPolicyValidator;
import com.vmware.vcops.ui.util.WebConstants;
import com.vmware.vcops.ui.util.wizard.StatusAndTroubleshootingInfo;
import com.vmware.vcops.util.admin.BaseManagement;
import com.vmware.vcops.util.admin.HTTPSRequester;
import com.vmware.vcops.util.admin.HTTPSRequester.HTTPSResponse;
import com.vmware.vcops.util.admin.MasterNodeValidator;
import com.vmware.vcops.util.admin.cluster.HAStateDTO.HaState;
import com.vmware.vcops.util.admin.cluster.SliceInfoDTO.SliceRole;
import com.vmware.vcops.util.result.PreLocalizedUIMessage;
import com.vmware.vcops.util.result.ResultUIBase;
import com.vmware.vcops.util.result.ResultUIBase.SucceededStatus;
import com.vmware.vcops.util.result.ResultUIDto;
import com.vmware.vcops.util.result.ResultUIDtoList;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields, so every call works only from its arguments and the inherited CASA_PORT,
 * which fixes the port in MAIN_URL and in the format strings below.
 */
public class ClusterManagement extends BaseManagement {

    private static final Logger logger                                  = Logger.getLogger(ClusterManagement.class);

    /**
     * Points at the service on this host. isAdminNodeIP and verifyCredentials replace its
     * "localhost" text with another host to reach a remote node on the same port.
     */
    private static final String MAIN_URL                                = "https://localhost:" + CASA_PORT;
    /**
     * Format string with one %s, the host after IPHelper has cleaned it. isInCluster and the
     * remote branch of getNodes use it to list another cluster's nodes.
     */
    private static final String SLICES_LIST_FULL_CUSTOM                = "https://%s:" + CASA_PORT + "/casa/view/cluster";
    /**
     * Format string with two %s: the cleaned host first, then the node UUID. isConfigureRolesDone
     * uses it to ask the master whether role configuration is still running.
     */
    private static final String SLICE_ROLE_STATUS                      = "https://%s:" + CASA_PORT + "/casa/deployment/slice/role/status/%s";

    private static final String CLUSTER_VIEW                           = MAIN_URL + "/casa/view/cluster";
    private static final String CLUSTER_VIEW_DETAIL                    = MAIN_URL + "/casa/view/cluster/detail";
    private static final String DEPLOY_SLICES                          = MAIN_URL + "/casa/deployment/cluster/slices";
    private static final String TAKE_CLUSTER_ONOFF                     = MAIN_URL + "/casa/sysadmin/cluster/online_state";
    private static final String ADD_SLICE_FULL                         = MAIN_URL + "/casa/deployment/slice/role";
    private static final String ADD_SLICE                              = MAIN_URL + "/casa/deployment/cluster/join";
    /**
     * Ends with a slash because renameNode appends the node address directly. REMOVE_SLICE has no
     * slash, so removeNode adds "/" itself.
     */
    private static final String RENAME_SLICE                           = MAIN_URL + "/casa/deployment/slice/";
    private static final String REMOVE_SLICE                           = MAIN_URL + "/casa/deployment/slice";
    private static final String SLICE_ONLINE_STATE                     = MAIN_URL + "/casa/sysadmin/slice/online_state";
    private static final String SLICE_INSTALL_STATUS                   = MAIN_URL + "/casa/sysadmin/slice/installstatus";
    private static final String SLICE_ROLE                             = "/casa/deployment/slice/role/status";
    private static final String GET_SLICE_INFO                         = MAIN_URL + "/casa/deployment/slice";
    private static final String NTP_CLUSTER_FULL                       = MAIN_URL + "/casa/sysadmin/cluster/ntp";
    /**
     * Holds only a path. getSlicesNTPSettings prefixes each node's own address and port so that
     * every node reports its own time servers.
     */
    private static final String NTP_SLICE_SHORT                        = "/casa/sysadmin/slice/ntp";
    /**
     * Used by testNTPSettings, which posts candidate server names here to check whether they can
     * be reached.
     */
    private static final String NTP_CLUSTER_TEST                       = MAIN_URL + "/casa/sysadmin/slice/ntp/status";
    private static final String CLUSTER_INFO                           = MAIN_URL + "/casa/deployment/cluster/info";
    private static final String CLUSTER_INFO_HA                        = MAIN_URL + "/casa/config/cluster/ha";
    private static final String OS_USER                                = MAIN_URL + "/casa/security/adminpassword";
    private static final String OS_ADMIN_LOGIN_RESULT                  = MAIN_URL + "/casa/security/adminloginresult";
    private static final String OS_USER_INITIAL                        = MAIN_URL + "/casa/security/adminpassword/initial";
    private static final String OS_PASSWORD_SYNC                       = MAIN_URL + "/casa/security/passwordsync";
    private static final String ENROLLMENT_PASSWORD                    = MAIN_URL + "/casa/sysadmin/slice/otp/generate";
    /**
     * Holds only a path, so setClusterConfigDone(String) can attach it to any base URL, while the
     * no-argument overload uses MAIN_URL.
     */
    private static final String CLUSTER_INITIALIZATION                 = "/casa/deployment/cluster/initialization";
    private static final String CLUSTER_HA_CAPACITY                    = MAIN_URL + "/casa/config/cluster/ha/capacity";
    private static final String CLUSTER_HA_STATUS_SYNC                 = MAIN_URL + "/casa/status/sync/cluster";
    private static final String CLUSTER_SHARDS_STATE                 = MAIN_URL + "/casa/status/shard/cluster";
    private static final String CLUSTER_HA_STATUS_REBALANCE            = MAIN_URL + "/casa/status/rebalance/cluster";
    /**
     * Asks for the certificate chain served on localhost at CASA_PORT. getConnectionSSLCertificate
     * builds the same path with a caller-supplied address.
     */
    private static final String GET_SSL                                = MAIN_URL + "/casa/security/certificatechain/localhost/" + CASA_PORT;
    private static final String GET_REINSTALLATION_STATE               = MAIN_URL + "/casa/upgrade/cluster/pak/reinstall/status";

    private static final String UPLOAD_SSL                             = MAIN_URL + "/casa/cluster/security/uploadcert";
    private static final String INSTALL_SSL                            = MAIN_URL + "/casa/cluster/security/certificate";
    /**
     * Holds only a path. verifyCredentials joins it to MAIN_URL after putting the admin node's
     * address in place of localhost.
     */
    private static final String VERIFY_CREDENTIAL                      = "/casa/security/credentialscheck";
    /**
     * Holds only a path. isAdminNodeIP targets it at the probed address, and the reply's
     * is_admin_slice flag answers the question.
     */
    private static final String PING                                   = "/casa/security/ping";

    private static final String SLICE_ADAPTER_INFO                     = MAIN_URL + "/casa/stats/adapters/slice";

    private static final String PRODUCT_EULA                           = MAIN_URL + "/casa/eula";
    private static final String PRODUCT_OCL                            = MAIN_URL + "/casa/osl";

    public ClusterManagement() {

    }

    public static ResultUIBase cancelDataImport() {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        result.addPreLocalizedErrorMessage("cm.not_implemented_yet");

        return result;
    }

    public static ResultUIBase startDataImport(String[] sliceIpAddresses) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        result.addPreLocalizedErrorMessage("cm.not_implemented_yet");

        return result;
    }

    public static ResultUIBase dataImportInProgress() {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        result.addPreLocalizedErrorMessage("cm.not_implemented_yet");

        return result;
    }

    public static ResultUIBase enableHA(boolean enable) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        result.addPreLocalizedErrorMessage("cm.not_implemented_yet");

        return result;
    }

    /**
     * Posts the requested online state for the whole cluster. Status 200 or 202 counts as
     * accepted. A reply body with a "links" array becomes LinkInfo entries on the DTO and a
     * complete success. A body that is empty or cannot be parsed gives a partial success with a
     * generic error. Any other status fails completely and carries the reply text.
     */
    public static ResultUIDto<ClusterOnlineStateDto> setClusterOnlineState(boolean setOnline, String reason) {
        HTTPSResponse response;
        ResultUIDto<ClusterOnlineStateDto> result = new ResultUIDto<>(SucceededStatus.SUCCEEDED);

        JSONObject param = new JSONObject();
        try {
            // A true setOnline sends "ONLINE". The reason key is left out when reason is null. A
            // failure while building the body is only logged, so the request still goes out with
            // whatever was put.
            param.put("online_state", setOnline ? "ONLINE" : "OFFLINE");
            if (null != reason) {
                param.put("online_state_reason", reason);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        response = HTTPSRequester.doHttpPost(TAKE_CLUSTER_ONOFF, param.toString());

        // Requests are rejected by status code alone. The body is examined only when the status is
        // 200 or 202.
        if (response.responseCode != HttpsURLConnection.HTTP_OK && response.responseCode != HttpsURLConnection.HTTP_ACCEPTED) {
            result.setFailedCompletely();
            result.addCaSAResponseError(response.responseString);
        } else if (null != response.responseString && !response.responseString.isEmpty()) {
            try {
                ClusterOnlineStateDto dto = new ClusterOnlineStateDto();
                // The DTO is attached before parsing, so after a parse failure the caller still
                // gets it with the links read up to that point.
                result.setDto(dto);
                JSONObject responseData = new JSONObject(response.responseString);
                JSONArray links = responseData.getJSONArray("links");
                // getJSONArray throws when "links" is absent, so that case goes to the catch below
                // rather than reaching this assertion.
                assert null != links;
                for (int i = 0; i < links.length(); ++i) {
                    JSONObject link = links.getJSONObject(i);
                    dto.addLink(new LinkInfo(link.getString("rel"), link.getString("href")));
                }
                result.setSucceededCompletely();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                // The request was accepted but its links could not be read, so the status is
                // partial rather than failed.
                result.setSucceededPartially();
                result.addCaSAResponseError((String)null);
            }
        } else {
            // Accepted with an empty body: nothing confirms the new state, so the status is
            // partial with a generic error.
            result.setSucceededPartially();
            result.addCaSAResponseError((String)null);
        }

        return result;
    }

    /**
     * Sets the online state of one node. The flag here is the reverse of setClusterOnlineState:
     * takeOffline true sends "OFFLINE". Only 202 is a success, so a 200 reply fails with the reply
     * text attached. The result starts as SUCCEEDED, but both branches set its status explicitly.
     */
    public static ResultUIBase requestOnlineState(String address, boolean takeOffline, String reason) {
        ResultUIDto<ClusterOnlineStateDto> resultDTO = new ResultUIDto<>(SucceededStatus.SUCCEEDED);
        JSONObject onlineStateRequest = new JSONObject();
        try {
            onlineStateRequest.put("online_state", takeOffline ? "OFFLINE" : "ONLINE");
            if (reason != null) {
                onlineStateRequest.put("online_state_reason", reason);
            }
        } catch (Exception e) {
            logger.error("Error creating online state json request: ", e);
        }

        // The node address goes through IPHelper before it is added as the last path segment.
        String url = SLICE_ONLINE_STATE + "/" + IPHelper.cleanIPAddressWithIPv6Brackets(address);
        HTTPSResponse response = HTTPSRequester.doHttpPost(url, onlineStateRequest.toString());

        if (response.responseCode == HttpsURLConnection.HTTP_ACCEPTED) {
            resultDTO.setSucceededCompletely();
        } else {
            resultDTO.setFailedCompletely();
            resultDTO.addCaSAResponseError(response.responseString);
        }

        return resultDTO;
    }

    /**
     * Fetches the certificate chain that the given address serves on CASA_PORT, as the local
     * service sees it. Each element of the JSON array becomes one SSLInfoDTO, filled by
     * setSSLInformation. If parsing fails partway, the DTOs already added stay in the list, the
     * status stays FAILED and a generic error is added. The address goes into the URL exactly as
     * given.
     */
    public static ResultUIDtoList<SSLInfoDTO> getConnectionSSLCertificate(String ipAddress) {
        ResultUIDtoList<SSLInfoDTO> result = new ResultUIDtoList<SSLInfoDTO>(SucceededStatus.FAILED);

        HTTPSResponse response = HTTPSRequester.doHttpGet(MAIN_URL + "/casa/security/certificatechain/" + ipAddress + "/" + CASA_PORT);
        String responseString = response.responseString;

        if (response.responseCode == HttpsURLConnection.HTTP_OK && responseString != null) {
            try {
                JSONArray certificates = new JSONArray(responseString);
                for (int i = 0; i < certificates.length(); ++i) {
                    SSLInfoDTO sslInfo = new SSLInfoDTO();
                    JSONObject certificate = certificates.getJSONObject(i);
                    setSSLInformation(sslInfo, certificate);
                    result.add(sslInfo);
                }
                result.setSucceededCompletely();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.addCaSAResponseError((String)null);
            }
        } else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Works like getConnectionSSLCertificate but for the chain served on localhost. An empty JSON
     * array gives a complete success with an empty list.
     */
    public static ResultUIDtoList<SSLInfoDTO> getCurrentSSLCertificate() {
        ResultUIDtoList<SSLInfoDTO> result = new ResultUIDtoList<SSLInfoDTO>(SucceededStatus.FAILED);

        HTTPSResponse response = HTTPSRequester.doHttpGet(GET_SSL);
        String responseString = response.responseString;

        if (response.responseCode == HttpsURLConnection.HTTP_OK && responseString != null) {
            try {
                JSONArray certificates = new JSONArray(responseString);
                for (int i = 0; i < certificates.length(); ++i) {
                    SSLInfoDTO sslInfo = new SSLInfoDTO();
                    JSONObject certificate = certificates.getJSONObject(i);
                    setSSLInformation(sslInfo, certificate);
                    result.add(sslInfo);
                }
                result.setSucceededCompletely();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.addCaSAResponseError((String)null);
            }
        } else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Asks the cluster to install either the default certificate or the one uploaded before,
     * chosen by the certType query value. It posts a null body. Success needs status 202 and a
     * non-null reply body; anything else fails with the reply text.
     */
    public static ResultUIBase installSSLCertificate(boolean isDefaultCertificate) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        String certificateType = isDefaultCertificate ? "DEFAULT" : "CUSTOM";

        HTTPSResponse response = HTTPSRequester.doHttpPost(INSTALL_SSL + "?certType=" + certificateType, null);
        String responseString = response.responseString;

        if (response.responseCode == HttpsURLConnection.HTTP_ACCEPTED && responseString != null) {
            result.setSucceededCompletely();
        } else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Uploads a certificate file as a multipart field named "pemfile", sending the file's own
     * name. The reply holds an optional master address and a "certificate_descriptions" array;
     * each entry becomes an SSLInfoDTO with that address copied in. A null file returns FAILED
     * with no error message and sends nothing.
     */
    public static ResultUIDtoList<SSLInfoDTO> uploadSSLCertificate(File certificatePakIdFile) {
        ResultUIDtoList<SSLInfoDTO> result = new ResultUIDtoList<SSLInfoDTO>(SucceededStatus.FAILED);

        if (certificatePakIdFile != null) {
            HTTPSResponse response = HTTPSRequester.getDefaultInstance().doHttpUpload(UPLOAD_SSL, certificatePakIdFile, "pemfile", null,
                    certificatePakIdFile.getName());
            String responseString = response.responseString;

            if (response.responseCode == HttpsURLConnection.HTTP_OK && responseString != null) {
                try {
                    String masterIpAddress = null;
                    JSONObject sslObject = new JSONObject(responseString);
                    // isNull is true both when the key is absent and when it holds JSON null, so
                    // in either case every DTO gets a null master address.
                    if (!sslObject.isNull("casa_master_ip_address")) {
                        masterIpAddress = sslObject.getString("casa_master_ip_address");
                    }

                    JSONArray certificates = sslObject.getJSONArray("certificate_descriptions");
                    for (int i = 0; i < certificates.length(); ++i) {
                        SSLInfoDTO sslInfo = new SSLInfoDTO();
                        sslInfo.setMasterIpAddress(masterIpAddress);
                        JSONObject certificate = certificates.getJSONObject(i);
                        setSSLInformation(sslInfo, certificate);
                        result.add(sslInfo);
                    }
                    result.setSucceededCompletely();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    result.addCaSAResponseError((String)null);
                }
            } else {
                logger.error("CaSA response: " + response.responseCode);
                result.addCaSAResponseError(response.responseString);
            }
        }

        return result;
    }

    /**
     * Reports whether the given address belongs to the admin node. The DTO defaults to false. A
     * malformed address returns FAILED at once with no error message. A 200 reply with an empty
     * body also leaves FAILED and false, again with no message. A body without is_admin_slice
     * still succeeds, with false.
     */
    public static ResultUIDto<Boolean> isAdminNodeIP(String ip) {
        assert null != ip && !ip.isEmpty();
        ResultUIDto<Boolean> result = new ResultUIDto<Boolean>(SucceededStatus.FAILED);
        result.setDto(false);

        // The address passes if it is either an FQDN or an IP literal, with or without brackets.
        // Any other text is rejected before a request is made.
        if (!MasterNodeValidator.isFQDN(ip) && !IPHelper.isIPAddressAllowBrackets(ip)) {
            logger.error("Malformed master node address: " + ip);
            return result;
        }

        String requestUrl = MAIN_URL.replace("localhost", IPHelper.cleanIPAddressWithIPv6Brackets(ip)) + PING;
        HTTPSResponse response = HTTPSRequester.getNonCheckingInstance().doHttpGet2(requestUrl);
        String responseString = response.responseString;
        if (response.responseCode == HttpsURLConnection.HTTP_OK) {
            if (null != responseString && !responseString.isEmpty()) {
                try {
                    JSONObject pingBody = new JSONObject(responseString);
                    if (!pingBody.isNull("is_admin_slice")) {
                        result.setDto(pingBody.getBoolean("is_admin_slice"));
                    }
                    result.setSucceededCompletely();
                } catch (JSONException e) {
                    logger.error("CaSA 'GET /security/ping' response: " + responseString, e);
                    result.addCaSAResponseError(responseString);
                }
            }
        } else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(responseString);
        }

        return result;
    }

    /* Verifies the credentials without a validation thumbprint */
    public static ResultUIDto<Boolean> verifyCredentials(SliceRoleParam sliceRoleParam) {
        return ClusterManagement.verifyCredentials(sliceRoleParam, null);
    }

    /**
     * Returns 'true' if the credentials are Ok.
     */
    public static ResultUIDto<Boolean> verifyCredentials(SliceRoleParam sliceRoleParam, String validationThumbprint) {
        // The admin node address is required; a null parameter object or an empty address throws
        // IllegalArgumentException before anything is sent.
        if (sliceRoleParam == null || sliceRoleParam.getAdminSliceIP() == null || sliceRoleParam.getAdminSliceIP().isEmpty()) {
            throw new IllegalArgumentException();
        }

        ResultUIDto<Boolean> result = new ResultUIDto<Boolean>(SucceededStatus.FAILED);
        HTTPSResponse response = null;

        JSONObject postBody = new JSONObject();
        // Each credential goes into the body only when it is non-null, so a caller that uses only
        // the shared secret sends no username or password keys.
        String sharedSecret = sliceRoleParam.getSharedSecret();
        String username = sliceRoleParam.getUserName();
        String password = sliceRoleParam.getUserPassword();
        try {
            if (username != null) {
                postBody.put("username", username);
            }
            if (password != null) {
                postBody.put("password", password);
            }
            if (sharedSecret != null) {
                postBody.put("shared_passphrase", sharedSecret);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        String requestUrl = MAIN_URL.replace("localhost", IPHelper.cleanIPAddressWithIPv6Brackets(sliceRoleParam.getAdminSliceIP())) + VERIFY_CREDENTIAL;

        String authHeader;
        // A non-empty shared secret takes priority and produces the token-style header. Otherwise
        // Basic authentication is built from the username and password, which may be null.
        if (null != sharedSecret && !sharedSecret.isEmpty()) {
            authHeader = BaseManagement.createAuthorizationHeader("Vcops-Otp token=", sharedSecret);
        } else {
            authHeader = BaseManagement.createAuthorizationHeader("Basic ", username, password);
        }

        // With a thumbprint the request uses a requester tied to that thumbprint; without one, the
        // default requester is used.
        if (validationThumbprint != null) {
            response = HTTPSRequester.getThumbprintCheckingInstance(validationThumbprint).doHttpPost2(requestUrl, postBody.toString(),
                    authHeader);
        } else {
            response = HTTPSRequester.getDefaultInstance().doHttpPost2(requestUrl, postBody.toString(), authHeader);
        }

        // The answer depends on both the status and the body. Status 200 with a non-empty body
        // gives true. Status 200 with an empty body gives false but is still a complete success.
        if (response.responseCode == HttpsURLConnection.HTTP_OK) {
            result.setDto(response.responseString != null && !response.responseString.isEmpty());
            result.setSucceededCompletely();
        } else if (response.responseCode == HttpsURLConnection.HTTP_FORBIDDEN) {
            // Answer 403 is treated as 'Credentials not valid'
            result.setDto(false);
            result.setSucceededCompletely();
        } else {
            // Any status other than 200 or 403 leaves FAILED with a null DTO, so callers must
            // check the status before reading the Boolean.
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Reduces getNodes(sliceRoleParam) to a list of node names, in the order getNodes sorted them.
     * Error messages from the node listing are copied over even when it did not fail outright.
     * Names are collected whenever the listing was not a complete failure, so a partial listing
     * still gives a complete success here.
     */
    public static ResultUIDtoList<String> getAllNodeNames(SliceRoleParam sliceRoleParam) {
        ResultUIDtoList<String> result = new ResultUIDtoList<String>(SucceededStatus.FAILED);
        ResultUIDtoList<SliceInfoDTO> slices = getNodes(sliceRoleParam);
        assert null != slices;

        if (null != slices.getPreLocalizedErrorMessages() && !slices.getPreLocalizedErrorMessages().isEmpty()) {
            result.setPreLocalizedErrorMessages(slices.getPreLocalizedErrorMessages());
        }
        // isFailedCompletely is false for partial success too, so names from a partly failed
        // listing are still returned.
        if (!slices.isFailedCompletely()) {
            for (SliceInfoDTO sliceInfo : slices.getDtoList()) {
                result.add(sliceInfo.getNodeName());
            }
            result.setSucceededCompletely();
        }

        return result;
    }

    /**
     * Reads the license agreement text from the "license_text" key of the reply. A non-200 status,
     * a null body, or a reply without that key fails with an error attached.
     */
    public static ResultUIDto<String> getProductEULA() {
        ResultUIDto<String> result = new ResultUIDto<String>(SucceededStatus.FAILED);

        HTTPSResponse response = HTTPSRequester.doHttpGet(PRODUCT_EULA, false);
        String responseString = response.responseString;

        if (response.responseCode == HttpsURLConnection.HTTP_OK && responseString != null) {
            try {
                JSONObject jsonResponce = new JSONObject(response.responseString);

                result.setDto(jsonResponce.getString("license_text"));
                result.setSucceededCompletely();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.addCaSAResponseError((String)null);
            }

        } else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Same request and parsing as getProductEULA but against the other license endpoint. Both
     * replies carry their text under the same "license_text" key.
     */
    public static ResultUIDto<String> getProductOCL() {
        ResultUIDto<String> result = new ResultUIDto<String>(SucceededStatus.FAILED);

        HTTPSResponse response = HTTPSRequester.doHttpGet(PRODUCT_OCL, false);
        String responseString = response.responseString;

        if (response.responseCode == HttpsURLConnection.HTTP_OK && responseString != null) {
            try {
                JSONObject jsonResponce = new JSONObject(response.responseString);

                result.setDto(jsonResponce.getString("license_text"));
                result.setSucceededCompletely();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.addCaSAResponseError((String)null);
            }

        } else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Checks whether lookupNodeId appears among the nodes listed by the master at masterSliceIp,
     * using the maintenance-user authorization header. The local getNodeID call must succeed
     * first; only its success is used, and the comparison uses lookupNodeId. If the id is not
     * found, the result stays FAILED with no message. A non-200 reply or a parse error adds an
     * error.
     */
    public static ResultUIBase isInCluster(String masterSliceIp, String lookupNodeId, String masterThumbprint) {
        assert null != lookupNodeId;
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        String authorizationHeader = BaseManagement.createMaintenanceUserAuthorizationHeader(); // for use in following HTTP requests
        ResultUIDto<String> resultNodeId = getNodeID();

        if (resultNodeId.isSucceededCompletely()) {
            HTTPSRequester requester;
            // Picks the requester the same way as createHttpsRequester: a non-empty thumbprint
            // pins the master, otherwise the default requester is used.
            if (null != masterThumbprint && !masterThumbprint.isEmpty()) {
                requester = HTTPSRequester.getThumbprintCheckingInstance(masterThumbprint);
            } else {
                requester = HTTPSRequester.getDefaultInstance();
            }
            HTTPSResponse response = requester.doHttpGetAuthorized2(String.format(SLICES_LIST_FULL_CUSTOM, IPHelper
                    .cleanIPAddressWithIPv6Brackets(masterSliceIp)), authorizationHeader);
            String slices = response.responseString;
            if (response.responseCode == HttpsURLConnection.HTTP_OK && slices != null) {
                try {
                    JSONArray slicesArray = new JSONArray(slices);

                    // Stops at the first match. A node entry without "slice_uuid" throws, which
                    // ends the search with a generic error even if a later entry would have
                    // matched.
                    for (int i = 0; i < slicesArray.length(); ++i) {
                        JSONObject sliceObject = slicesArray.getJSONObject(i);
                        String nodeId = sliceObject.getString("slice_uuid");

                        // The match ignores case, so "ABC-1" and "abc-1" count as the same id.
                        if (lookupNodeId.equalsIgnoreCase(nodeId)) {
                            result.setSucceededCompletely();
                            break;
                        }
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    result.addCaSAResponseError((String)null);
                }
            } else {
                logger.error("CaSA response: " + response.responseCode);
                result.addCaSAResponseError(response.responseString);
            }
        } else {
            // Copies getNodeID's error messages so the caller sees why the lookup could not start.
            List<PreLocalizedUIMessage> errorMessages = resultNodeId.getPreLocalizedErrorMessages();
            if (null != errorMessages) {
                for (PreLocalizedUIMessage msg : errorMessages) {
                    result.addPreLocalizedErrorMessage(msg);
                }
            }
            logger.warn("Failed to acquire the Node ID.");
        }

        return result;
    }

    /**
     * Asks the master whether role configuration for nodeUUID has finished. The local getNodeID
     * call must succeed first, and its error messages are copied on failure. While
     * "is_configuration_running" is true, the result stays FAILED with no message, which a caller
     * can read as "not yet". When it is false, the result is a complete success.
     */
    public static ResultUIBase isConfigureRolesDone(String masterSliceIp, String nodeUUID, String masterThumbprint) {
        ResultUIBase resultUIBase = new ResultUIBase(SucceededStatus.FAILED);
        String authorizationHeader = BaseManagement.createMaintenanceUserAuthorizationHeader();
        ResultUIDto<String> nodeIdDTO = getNodeID();
        if (!nodeIdDTO.isSucceededCompletely()) {
            logger.warn("Failed to acquire the Node ID.");
            for (PreLocalizedUIMessage msg : nodeIdDTO.getPreLocalizedErrorMessages()) {
                resultUIBase.addPreLocalizedErrorMessage(msg);
            }
            return resultUIBase;
        }

        HTTPSRequester httpsRequester = createHttpsRequester(masterThumbprint);
        HTTPSResponse sliceRoleResponse = httpsRequester.doHttpGetAuthorized2(String.format(SLICE_ROLE_STATUS, IPHelper
                .cleanIPAddressWithIPv6Brackets(masterSliceIp), nodeUUID), authorizationHeader);

        if (sliceRoleResponse.responseCode == HttpsURLConnection.HTTP_OK && sliceRoleResponse.responseString != null) {
            try {
                JSONObject json = new JSONObject(sliceRoleResponse.responseString);
                // A missing flag throws inside the try and becomes a generic error, not a "still
                // running" answer.
                if (json.getBoolean("is_configuration_running")) {
                    return resultUIBase;
                }

                resultUIBase.setSucceededCompletely();
                logger.info("Role configuration complete");
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                resultUIBase.addCaSAResponseError((String)null);
            }
        } else {
            logger.info("Role configuration NOT complete");
            resultUIBase.addCaSAResponseError(sliceRoleResponse.responseString);
        }

        return resultUIBase;
    }

    /**
     * Returns a requester pinned to the given thumbprint when it is non-empty, otherwise the
     * default requester. A null thumbprint and an empty one are handled the same way.
     */
    private static HTTPSRequester createHttpsRequester(String masterThumbprint) {
        HTTPSRequester httpsRequester;
        if (null != masterThumbprint && !masterThumbprint.isEmpty()) {
            httpsRequester = HTTPSRequester.getThumbprintCheckingInstance(masterThumbprint);

        } else {
            httpsRequester = HTTPSRequester.getDefaultInstance();
        }
        return httpsRequester;
    }

    /**
     * Wraps one node address and role in a one-element array and passes the work to
     * setSlicesRoles, so the request body, credentials and status handling are the same as there.
     */
    public static ResultUIBase joinSlices(String nodeIP, SliceRoleParam sliceRoleParam, SliceRole role) {
        SliceInfoDTO[] sliceInfos = new SliceInfoDTO[1];
        sliceInfos[0] = new SliceInfoDTO();
        sliceInfos[0].setSliceIpAddress(nodeIP);
        sliceInfos[0].setSliceRole(role);

        return setSlicesRoles(sliceInfos, sliceRoleParam);
    }

    /**
     * Posts the parameters' JSON form to the slice deployment endpoint. Status 200 or 202 is a
     * complete success; any other status keeps FAILED with the reply text.
     */
    public static ResultUIBase deploySlices(SliceDeployParam deplomentParams) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);
        assert null != deplomentParams;
        HTTPSResponse response = HTTPSRequester.doHttpPost(DEPLOY_SLICES, deplomentParams.toJSON().toString());

        if (response.responseCode != HttpsURLConnection.HTTP_OK && response.responseCode != HttpsURLConnection.HTTP_ACCEPTED) {
            result.addCaSAResponseError(response.responseString);
        } else {
            result.setSucceededCompletely();
        }

        return result;
    }

    /**
     * Posts one JSON object per usable node: its address, the admin node, any credentials and
     * thumbprint that are present, and its enabled role names. Status 200 or 202 is success. A 503
     * that carries a Retry-After header is a partial success with no message, meaning the service
     * is busy and the call can be repeated later.
     */
    public static ResultUIBase setSlicesRoles(SliceInfoDTO[] slices, SliceRoleParam sliceRoleParam) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        // This writes into the caller's parameter object, so after the call a null admin address
        // reads back as 127.0.0.1.
        if (sliceRoleParam.getAdminSliceIP() == null) {
            // Default the admin node to the local node
            sliceRoleParam.setAdminSliceIP("127.0.0.1");
        }

        JSONArray postBody = new JSONArray();
        try {
            for (SliceInfoDTO slice : slices) {

                // Null entries and entries with an empty address are skipped without notice. If
                // every entry is skipped, an empty JSON array is still posted.
                if (slice != null && !slice.getSliceIpAddress().isEmpty()) {
                    JSONObject sliceJSON = new JSONObject();
                    sliceJSON.put("slice_address", slice.getSliceIpAddress());
                    sliceJSON.put("admin_slice", sliceRoleParam.getAdminSliceIP());
                    if (sliceRoleParam.getUserName() != null) {
                        sliceJSON.put("user_id", sliceRoleParam.getUserName());
                    }
                    if (sliceRoleParam.getUserPassword() != null) {
                        sliceJSON.put("password", sliceRoleParam.getUserPassword());
                    }
                    if (sliceRoleParam.getSharedSecret() != null) {
                        sliceJSON.put("shared_secret", sliceRoleParam.getSharedSecret());
                    }
                    if (sliceRoleParam.getMasterThumbprint() != null) {
                        sliceJSON.put("master_thumbprint", sliceRoleParam.getMasterThumbprint());
                    }

                    // Role names come from getRoleStatus(), the same list that getNodes fills from
                    // the true-valued keys of "role_status".
                    JSONArray roles = new JSONArray();
                    for (String role : slice.getRoleStatus()) {
                        roles.put(role);
                    }
                    sliceJSON.put("slice_roles", roles);

                    postBody.put(sliceJSON);
                }
            }
        } catch (Exception e) {
            // A JSON error is only logged; the array built up to that point is still posted.
            logger.error(e.getMessage(), e);
        }

        HTTPSResponse response = HTTPSRequester.doHttpPost(ADD_SLICE_FULL, postBody.toString());

        if (response.responseCode != HttpsURLConnection.HTTP_OK && response.responseCode != HttpsURLConnection.HTTP_ACCEPTED) {
            // responseHeaders is looked up by the exact name "Retry-After"; a 503 without that
            // entry falls through to a normal failure with the reply text.
            if (response.responseCode == HttpsURLConnection.HTTP_UNAVAILABLE && response.responseHeaders.get("Retry-After") != null) {
                result.setSucceededPartially();
            } else {
                result.addCaSAResponseError(response.responseString);
            }
        } else {
            result.setSucceededCompletely();
        }

        return result;
    }

    public static ResultUIBase addSlices(int numberOfSlices, String password, boolean useClusterNetworkSettings, String networkLocation) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        result.addPreLocalizedErrorMessage("cm.not_implemented_yet");

        return result;
    }

    /**
     * Asks the local service to join the node with this UUID to the cluster, pinning the master by
     * its thumbprint. Only status 200 is a success.
     */
    public static ResultUIBase addNode(String sliceUUID, String masterThumbprint) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("slice_uuid", sliceUUID);
            postBody.put("master_thumbprint", masterThumbprint);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        HTTPSResponse response = HTTPSRequester.doHttpPost(ADD_SLICE, postBody.toString());

        if (response.responseCode == HttpsURLConnection.HTTP_OK) {
            result.setSucceededCompletely();
        } else {
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Sends a PUT with the new "slice_name" to the node's deployment path, using the address as
     * given. Only 200 succeeds. An exception from building the body or from the request becomes a
     * generic error.
     */
    public static ResultUIBase renameNode(String nodeIPAddress, String newNodeName) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        try {
            JSONObject postBody = new JSONObject();
            postBody.put("slice_name", newNodeName);

            HTTPSResponse response = HTTPSRequester.doHttpPut(RENAME_SLICE + nodeIPAddress, postBody.toString());

            if (response.responseCode == HttpsURLConnection.HTTP_OK) {
                result.setSucceededCompletely();
            } else {
                result.addCaSAResponseError(response.responseString);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            result.addCaSAResponseError((String)null);
        }

        return result;
    }

    public static ResultUIDtoList<LinkInfo> removeNode(String nodeIPAddress, String masterOrNewReplicaIPAddress) {
        ResultUIDtoList<LinkInfo> result = new ResultUIDtoList<LinkInfo>(SucceededStatus.FAILED);

        String url = REMOVE_SLICE + "/" + nodeIPAddress;
        if (null != masterOrNewReplicaIPAddress) {
            url += "/" + masterOrNewReplicaIPAddress;
        }
        HTTPSResponse response = HTTPSRequester.doHttpDelete(url);

        if (response.responseCode == HttpsURLConnection.HTTP_ACCEPTED) {
            try {
                // A missing or unparsable body, or one without "links", ends in the catch with a
                // generic error, even though the service accepted the delete.
                JSONObject jsonResponse = new JSONObject(response.responseString);
                JSONArray links = jsonResponse.getJSONArray("links");
                for (int i = 0; i < links.length(); ++i) {
                    JSONObject link = links.getJSONObject(i);
                    result.add(new LinkInfo(link.getString("rel"), link.getString("href")));
                }
                result.setSucceededCompletely();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.addCaSAResponseError((String)null);
            }

        } else {
            logger.error("Casa Failure:  DELETE deployment/slice");
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Posts the given time servers for the whole cluster through applyClusterNTPSettings, which
     * sets the status from the reply. An exception from that helper is logged and reported as a
     * generic error.
     */
    public static ResultUIBase applyGlobalNTPSettings(String[] ntpSettings) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.SUCCEEDED);
        try {
            applyClusterNTPSettings(ntpSettings, result);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            result.addCaSAResponseError((String)null);
        }

        return result;
    }

    /**
     * Tests one server by passing a one-element array to testNTPSettings with no timeout, then
     * returns that server's status text, such as "PASSED" or "FAILED". On failure it copies the
     * status and error messages of the list result.
     */
    public static ResultUIDto<String> testNTPSetting(String ntpSetting) {
        ResultUIDto<String> result = new ResultUIDto<String>(SucceededStatus.FAILED);

        ResultUIDtoList<NTPInfoDTO> results = testNTPSettings(new String[] {ntpSetting}, null); // use Casa's default timeout
        if (results.isSucceededCompletely() && null != results.getDtoList()) {
            result.setDto(results.getDtoList().get(0).getNtpStatus());
            result.setSucceededCompletely();
        } else {
            result.setResultStatus(results.getResultStatus());
            result.setPreLocalizedErrorMessages(results.getPreLocalizedErrorMessages());
        }
        
        return result;
    }

    /**
     * @param ntpSettings - servers address to test the connectivity.
     * @param timeout - {@code null} means use the Casa's default timeout value.
     * @return In case of general success result::dtoList MUST be not {@code null}. It may be empty if no NTP testing was requested.
     */
    private static ResultUIDtoList<NTPInfoDTO> testNTPSettings(String[] ntpSettings, Integer timeout) {
        // Posts the server names, and the timeout when one is given, then builds one NTPInfoDTO
        // per server in the reply. A null or empty array posts an empty "ntp_servers" list. A
        // parse failure keeps the DTOs already added, leaves the status FAILED and adds a generic
        // error.
        ResultUIDtoList<NTPInfoDTO> result = new ResultUIDtoList<NTPInfoDTO>(SucceededStatus.FAILED);

        JSONObject postBody = new JSONObject();
        JSONArray ntp_servers = new JSONArray();

        if (ntpSettings != null && ntpSettings.length > 0) {
            for (int i = 0; i < ntpSettings.length; i++) {
                ntp_servers.put(ntpSettings[i]);
            }
        }

        try {
            postBody.put("ntp_servers", ntp_servers);
            if (timeout != null) {
                postBody.put("timeout", timeout);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        HTTPSResponse response = HTTPSRequester.doHttpPost(NTP_CLUSTER_TEST, postBody.toString());

        if (response.responseCode == HttpsURLConnection.HTTP_OK && response.responseString != null) {
            try {
                JSONArray ntp_responses = new JSONArray(response.responseString);

                for (int i = 0; i < ntp_responses.length(); ++i) {
                    JSONObject serverObject = ntp_responses.getJSONObject(i);
                    String ntpAddress = serverObject.getString("ntp_server_name");
                    // fall back to the reachability flag when no status is given
                    String ntpStatus = serverObject.optString("ntp_server_status");
                    // optString returns "" when the key is absent, so the status comes from the
                    // reachability flag instead. For example, is_ntp_server_reachable true gives
                    // "PASSED".
                    if (ntpStatus.isEmpty()) {
                        // If a reply entry has neither key, getBoolean throws and the whole result
                        // becomes a failure.
                        boolean status = serverObject.getBoolean("is_ntp_server_reachable");
                        ntpStatus = status ? "PASSED" : "FAILED";
                    }

                    NTPInfoDTO ntpInfoDTO = new NTPInfoDTO();
                    ntpInfoDTO.setNtpAddress(ntpAddress);
                    ntpInfoDTO.setNtpStatus(ntpStatus);
                    result.add(ntpInfoDTO);
                }
                result.setSucceededCompletely();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.addCaSAResponseError((String)null);
            }

        } else {
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Reads the cluster's configured time servers, then returns testNTPSettings for them. The
     * result therefore reports reachability for each server, not only the configuration. For
     * example, two configured addresses give two DTOs with PASSED or FAILED. If the configuration
     * cannot be read, no test is run.
     */
    public static ResultUIDtoList<NTPInfoDTO> getGlobalNTPSettings() {

        ResultUIDtoList<NTPInfoDTO> result = new ResultUIDtoList<NTPInfoDTO>(SucceededStatus.FAILED);
        HTTPSResponse response = HTTPSRequester.doHttpGet(NTP_CLUSTER_FULL);
        String respString = response.responseString;

        if (response.responseCode == HttpsURLConnection.HTTP_OK && respString != null) {
            try {
                JSONObject timeServers = new JSONObject(respString);
                JSONArray serverArray = timeServers.getJSONArray("time_servers");

                String[] ntpSettings = new String[serverArray.length()];
                for (int i = 0; i < serverArray.length(); ++i) {
                    JSONObject serverObject = serverArray.getJSONObject(i);
                    ntpSettings[i] = serverObject.getString("address");
                }

                return testNTPSettings(ntpSettings, null);
                // use Casa's default 'timeout' parameter value
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.addCaSAResponseError((String)null);
            }
        } else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }
        return result;
    }

    /**
     * Lists the nodes, then asks each node for its own time servers and stores the addresses on
     * that node's DTO. A non-200 reply from one node marks the whole list as partial with a
     * generic error and moves on, so the other nodes are still filled. A parse error adds a
     * generic error without changing the status.
     */
    public static ResultUIDtoList<SliceInfoDTO> getSlicesNTPSettings() {
        ResultUIDtoList<SliceInfoDTO> sliceInfos = getNodes();

        if (sliceInfos != null) {
            for (SliceInfoDTO slice : sliceInfos.getDtoList()) {
                // Each request goes to the node's own address on CASA_PORT, not through localhost,
                // so the node's local settings are read.
                HTTPSResponse response = HTTPSRequester.doHttpGet("https://" + IPHelper.cleanIPAddressWithIPv6Brackets(slice.getSliceIpAddress()) + ":" + CASA_PORT +
                        NTP_SLICE_SHORT);
                String respString = response.responseString;

                if (response.responseCode == HttpsURLConnection.HTTP_OK && respString != null) {
                    try {
                        JSONObject timeServers = new JSONObject(respString);
                        JSONArray serverArray = timeServers.getJSONArray("time_servers");

                        String[] ntpServer = new String[serverArray.length()];
                        for (int i = 0; i < serverArray.length(); ++i) {
                            JSONObject serverObject = serverArray.getJSONObject(i);
                            ntpServer[i] = serverObject.getString("address");
                        }

                        slice.setNtpSettings(ntpServer);
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                        sliceInfos.addCaSAResponseError((String)null);
                    }
                } else {
                    logger.error("CaSA response for " + slice.getSliceIpAddress() + ": " + response.responseCode);
                    sliceInfos.setSucceededPartially();
                    sliceInfos.addCaSAResponseError((String)null);
                }
            }
        }

        return sliceInfos;
    }

    /**
     * Returns the address of the first node whose role is MASTER and whose address is non-null. It
     * looks only when the node listing succeeded completely. If there is no such node, the result
     * stays FAILED with no message.
     */
    public static ResultUIDto<String> getMasterNodeIP() {

        ResultUIDto<String> result = new ResultUIDto<String>(SucceededStatus.FAILED);
        String ipAddress;

        ResultUIDtoList<SliceInfoDTO> slices = getNodes();
        if (slices.isSucceededCompletely()) {
            for (SliceInfoDTO sliceInfo : slices.getDtoList()) {
                ipAddress = sliceInfo.getSliceIpAddress();
                // The search runs over the list getNodes sorted by role, and the first match ends
                // the loop.
                if (SliceRole.MASTER == sliceInfo.getRole() && null != ipAddress) {
                    result.setDto(ipAddress);
                    result.setSucceededCompletely();
                    break;
                }
            }
        }

        return result;
    }

    /**
     * With no parameters, the node list is read from the local service without extra
     * authorization.
     */
    public static ResultUIDtoList<SliceInfoDTO> getNodes() {
        return getNodes(null);
    }

    /**
     * Lists the cluster's nodes, either locally or from a remote admin node using the given
     * credentials and master thumbprint. Each reply entry becomes a SliceInfoDTO with address,
     * UUID, name, online state, status and enabled roles. The list is then sorted by
     * SliceInfoDTO.comparatorBySliceRole. If parsing fails partway, the entries already read are
     * kept and sorted, and the status stays FAILED.
     */
    public static ResultUIDtoList<SliceInfoDTO> getNodes(SliceRoleParam sliceRoleParam) {
        ResultUIDtoList<SliceInfoDTO> result = new ResultUIDtoList<SliceInfoDTO>(SucceededStatus.FAILED);

        HTTPSResponse response;
        if (sliceRoleParam == null) {
            // query the local node
            response = HTTPSRequester.doHttpGet(CLUSTER_VIEW);
        } else {
            String requestUrl = String.format(SLICES_LIST_FULL_CUSTOM, IPHelper.cleanIPAddressWithIPv6Brackets(sliceRoleParam.getAdminSliceIP()));
            String authHeader;
            // isNotBlank treats a whitespace-only secret as absent, so "  " falls back to Basic
            // here, while verifyCredentials, which only checks for an empty string, would send it
            // as a token.
            if (StringUtils.isNotBlank(sliceRoleParam.getSharedSecret())) {
                authHeader = BaseManagement.createAuthorizationHeader("Vcops-Otp token=", sliceRoleParam.getSharedSecret());
            } else {
                authHeader = BaseManagement.createAuthorizationHeader("Basic ", sliceRoleParam.getUserName(), sliceRoleParam.getUserPassword());
            }
            response = HTTPSRequester.getThumbprintCheckingInstance(sliceRoleParam.getMasterThumbprint()).doHttpGetAuthorized2(requestUrl,
                    authHeader);
        }

        String slices = response.responseString;
        if (response.responseCode == HttpsURLConnection.HTTP_OK && slices != null) {
            try {
                JSONArray slicesArray = new JSONArray(slices);

                for (int i = 0; i < slicesArray.length(); ++i) {
                    JSONObject sliceObject = slicesArray.getJSONObject(i);
                    // Address, online state and status are required; a missing one throws and ends
                    // the parse. UUID and name default to "" when absent.
                    String sliceIpAddress = sliceObject.getString("slice_address");
                    String sliceUUID = sliceObject.optString("slice_uuid");
                    String sliceName = sliceObject.optString("slice_name");

                    SliceInfoDTO sliceInfo = new SliceInfoDTO();
                    sliceInfo.setSliceIpAddress(sliceIpAddress);
                    sliceInfo.setNodeUUID(sliceUUID);
                    sliceInfo.setNodeName(sliceName);
                    sliceInfo.setState(sliceObject.getString("slice_online_state"));
                    sliceInfo.setStatus(sliceObject.getString("slice_status"));

                    // Only role keys whose value is true are kept. For example,
                    // {"a":true,"b":false} gives ["a"]. When role_status is null or absent, the
                    // DTO's role list is not set at all.
                    if (!sliceObject.isNull("role_status")) {
                        final JSONObject rolesObject = sliceObject.getJSONObject("role_status");
                        List<String> roles = new ArrayList<>();
                        for (final Iterator<?> iterator = rolesObject.keys(); iterator.hasNext();) {
                            String role = iterator.next().toString();
                            if (rolesObject.getBoolean(role)) {
                                roles.add(role);
                            }
                        }
                        sliceInfo.setRoleStatus(roles.toArray(new String[roles.size()]));
                    }
                    result.add(sliceInfo);
                }

                result.setSucceededCompletely();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.addCaSAResponseError((String)null);
            }

            // The sort also runs after a parse error, on whatever entries were added before it.
            Collections.sort(result.getDtoList(), SliceInfoDTO.comparatorBySliceRole);
        } else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Reads the detailed cluster view and parses it like getNodes, plus optional build info,
     * resource and metric counts, and sync status. A non-empty sync description replaces the plain
     * slice_status. The list is sorted by role as in getNodes, including after a partial parse.
     */
    public static ResultUIDtoList<SliceInfoDTO> getNodesDetail() {
        ResultUIDtoList<SliceInfoDTO> result = new ResultUIDtoList<SliceInfoDTO>(SucceededStatus.FAILED);

        HTTPSResponse response = HTTPSRequester.doHttpGet(CLUSTER_VIEW_DETAIL);
        String slices = response.responseString;

        if (response.responseCode == HttpsURLConnection.HTTP_OK && slices != null) {
            try {
                JSONArray slicesArray = new JSONArray(slices);

                for (int i = 0; i < slicesArray.length(); ++i) {
                    JSONObject sliceObject = slicesArray.getJSONObject(i);
                    String sliceIpAddress = sliceObject.getString("slice_address");
                    String sliceUUID = sliceObject.optString("slice_uuid");
                    String sliceName = sliceObject.optString("slice_name");

                    SliceInfoDTO sliceInfo = new SliceInfoDTO();
                    sliceInfo.setSliceIpAddress(sliceIpAddress);
                    sliceInfo.setNodeUUID(sliceUUID);
                    sliceInfo.setNodeName(sliceName);
                    sliceInfo.setState(sliceObject.getString("slice_online_state"));
                    sliceInfo.setStatus(sliceObject.getString("slice_status"));

                    if (!sliceObject.isNull("role_status")) {
                        final JSONObject rolesObject = sliceObject.getJSONObject("role_status");
                        List<String> roles = new ArrayList<>();
                        for (final Iterator<?> iterator = rolesObject.keys(); iterator.hasNext();) {
                            String role = iterator.next().toString();
                            if (rolesObject.getBoolean(role)) {
                                roles.add(role);
                            }
                        }
                        sliceInfo.setRoleStatus(roles.toArray(new String[roles.size()]));
                    }

                    // build_number and release_number are required once build_info is present.
                    // BuildInfo takes the release first and the build second.
                    if (!sliceObject.isNull("build_info")) {
                        JSONObject buildInfo = sliceObject.getJSONObject("build_info");
                        String buildNumber = buildInfo.getString("build_number");
                        String releaseNumber = buildInfo.getString("release_number");
                        sliceInfo.setBuildInfo(new SliceInfoDTO.BuildInfo(releaseNumber, buildNumber));

                        if (!buildInfo.isNull("is_va")) {
                            Boolean isVA = buildInfo.getBoolean("is_va");
                            // is_va true gives "OVF" and false gives "IAM". Without is_va the text
                            // is "", so callers can tell "unknown" apart from either value.
                            sliceInfo.setDeployedUsing(isVA ? "OVF" : "IAM");
                        } else {
                            sliceInfo.setDeployedUsing("");
                        }
                    }

                    if (!sliceObject.isNull("stat_counts")) {
                        Integer resourceCount = null;
                        Integer metricCount = null;
                        JSONArray types = sliceObject.getJSONArray("stat_counts");
                        for (int j = 0; j < types.length(); ++j) {
                            JSONObject typeObject = types.getJSONObject(j);

                            if ("RESOURCES".equalsIgnoreCase(typeObject.optString("count_type"))) {
                                // optInt returns 0 for a missing or non-numeric count. If a type
                                // appears more than once, the last entry wins.
                                resourceCount = typeObject.optInt("count");
                            } else if ("METRICS".equalsIgnoreCase(typeObject.optString("count_type"))) {
                                metricCount = typeObject.optInt("count");
                            }
                        }

                        // Both 0 and -1 are treated as "no value", so the DTO keeps its default.
                        // For example, count -1 leaves the resource count unset.
                        if (resourceCount != null && resourceCount != -1 && resourceCount != 0) {
                            sliceInfo.setResourceCount(resourceCount);
                        }

                        if (metricCount != null && metricCount != -1 && metricCount != 0) {
                            sliceInfo.setMetricCount(metricCount);
                        }
                    }

                    // A status_description key is required once sync_status is present; an empty
                    // description keeps the slice_status read earlier.
                    if (!sliceObject.isNull("sync_status")) {
                        JSONObject syncObject = sliceObject.getJSONObject("sync_status");
                        String statusDescription = syncObject.getString("status_description");
                        if (!statusDescription.isEmpty()) {
                            sliceInfo.setStatus(statusDescription);
                        }
                    }

                    result.add(sliceInfo);
                }

                result.setSucceededCompletely();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.addCaSAResponseError((String)null);
            }

            Collections.sort(result.getDtoList(), SliceInfoDTO.comparatorBySliceRole);
        } else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Asks the given node for its role status and returns the names of the roles marked true.
     * Because getRoleStatus catches its own errors, a 200 reply with an unexpected layout gives a
     * complete success with an empty list.
     */
    public static ResultUIDtoList<String> getSliceRoles(String sliceIpAddress) {
        ResultUIDtoList<String> result = new ResultUIDtoList<String>(SucceededStatus.FAILED);

        HTTPSResponse response = HTTPSRequester.doHttpGet("https://" + IPHelper.cleanIPAddressWithIPv6Brackets(sliceIpAddress) + ":" + CASA_PORT + SLICE_ROLE);
        if (response.responseCode == HttpsURLConnection.HTTP_OK && response.responseString != null) {
            result.addAll(getRoleStatus(response.responseString));
            result.setSucceededCompletely();
        } else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Reads the local node's UUID from "slice_uuid". A non-200 status, a null body, a parse error
     * and an empty UUID all end in the same check below, which logs the status code and adds the
     * reply text as the error.
     */
    public static ResultUIDto<String> getNodeID() {
        ResultUIDto<String> result = new ResultUIDto<String>(SucceededStatus.FAILED);

        HTTPSResponse response = HTTPSRequester.doHttpGet(GET_SLICE_INFO);
        if (response.responseCode == HttpsURLConnection.HTTP_OK && response.responseString != null) {
            try {
                JSONObject jsonResponce = new JSONObject(response.responseString);
                String uuid = jsonResponce.getString("slice_uuid");
                if (null != uuid && !uuid.isEmpty()) {
                    result.setDto(uuid);
                    result.setSucceededCompletely();
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }

        // This single failure check covers the catch above as well, which itself only logs.
        if (!result.isSucceededCompletely()) {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Returns the ClusterInfo built by getClusterInfo. A JSON error, including an unknown enum
     * name, is caught here and becomes a generic error. A non-200 reply has already added its own
     * error, and the null return leaves the result FAILED.
     */
    public static ResultUIDto<ClusterInfo> getFullClusterInfo() {
        ResultUIDto<ClusterInfo> result = new ResultUIDto<ClusterInfo>(SucceededStatus.FAILED);
        ClusterInfo clusterInfo = null;
        try {
            clusterInfo = getClusterInfo(result);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            result.addCaSAResponseError((String)null);
        }

        if (null != clusterInfo) {
            result.setDto(clusterInfo);
            result.setSucceededCompletely();
        }
        return result;
    }

    /**
     * Builds a ClusterInfo from two requests: the cluster info endpoint for most fields and the HA
     * endpoint to refine the HA state. A non-200 cluster reply adds an error to the caller's
     * result and returns null. Missing keys and enum names that valueOf does not know throw to the
     * caller. A failed HA request is only logged, so haState keeps the value from the first reply.
     */
    private static ClusterInfo getClusterInfo(ResultUIBase result) throws Exception {

        HTTPSResponse response = HTTPSRequester.doHttpGet(CLUSTER_INFO);
        String respString = response.responseString;
        if (response.responseCode == HttpsURLConnection.HTTP_OK && respString != null) {
            JSONObject clusterInfoObject = new JSONObject(respString);
            ClusterInfo cls = new ClusterInfo();
            cls.clusterName = clusterInfoObject.getString("cluster_name");
            cls.haState = HAStateDTO.HaState.valueOf(clusterInfoObject.getString("ha_state"));
            // CaSA's cluster info holds the HA state only; its details (is_ha_degraded) are in its HA answer
            final HTTPSResponse haResponse = HTTPSRequester.doHttpGet(CLUSTER_INFO_HA);
            try {
                // A null or unparsable HA body throws here and is caught below, so the main info
                // is still returned.
                final JSONObject haStateInfo = new JSONObject(haResponse.responseString);
                if (!haStateInfo.isNull("ha_details")) {
                    final JSONObject haDetails = haStateInfo.getJSONObject("ha_details");
                    // Only ENABLED is refined: ENABLED with is_ha_degraded true becomes
                    // ENABLED_DEGRADED. Every other state is kept as reported.
                    if (HaState.ENABLED == cls.haState && haDetails.getBoolean("is_ha_degraded")) {
                        cls.haState = HaState.ENABLED_DEGRADED;
                    }
                }
            } catch (Exception e) {
                logger.warn("CaSA HA response: " + haResponse.responseCode, e);
            }
            cls.installationState = InstallationState.valueOf(clusterInfoObject.getString("installation_state"));
            cls.state = clusterInfoObject.getString("online_state");
            // A missing timestamp and an explicit 0 both leave time as null, so callers see
            // "unknown" rather than the epoch.
            Long onlineSince = clusterInfoObject.optLong("online_state_time", 0L);
            cls.time = onlineSince == 0 ? null : onlineSince;
            // online_state_reason_info is required and must hold online_state_reason, so a reply
            // without a reason fails the whole parse.
            cls.reason = clusterInfoObject.getJSONObject("online_state_reason_info").getString("online_state_reason");
            cls.initializationState = InitializationState.valueOf(clusterInfoObject.getString("initialization_state"));
            cls.nodeRemovingState = NodeRemovingState.valueOf(clusterInfoObject.getString("remove_node_state"));
            cls.pakInstallationState = clusterInfoObject.getBoolean("is_pak_installation_active");
            cls.isPakUninstallActive = clusterInfoObject.getBoolean("is_pak_uninstall_active");
            cls.warnSSOConfiguration = warnSSOConfiguration();
            return cls;
        } else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return null;
    }

    /**
     * Property lookup through Boolean.parseBoolean: only "true", in any letter case, gives true. A
     * missing property gives false.
     */
    private static boolean warnSSOConfiguration() {
        Properties ssoProps = WebConstants.getSsoProperties();
        return Boolean.parseBoolean(ssoProps.getProperty("WarnToReconfigure"));
    }

    /**
     * Reads the HA endpoint directly and returns its state, with ENABLED turned into
     * ENABLED_DEGRADED when the details say so. The method returns early on success. On any other
     * path, the reply text is appended as an error after the loop, so a parse failure leaves both
     * a generic error and the reply text.
     */
    public static ResultUIDto<HAStateDTO> isHAEnabled() {
        ResultUIDto<HAStateDTO> result = new ResultUIDto<HAStateDTO>(SucceededStatus.FAILED);

        HTTPSResponse response = HTTPSRequester.doHttpGet(CLUSTER_INFO_HA);
        if (response.responseCode == HttpsURLConnection.HTTP_OK && response.responseString != null) {
            try {
                JSONObject bundleSummary = new JSONObject(response.responseString);

                HAStateDTO haStateDTO = new HAStateDTO();
                // The state name must match a HaState constant exactly; an unknown name throws and
                // goes to the catch.
                haStateDTO.setHaState(HAStateDTO.HaState.valueOf(bundleSummary.getString("ha_state")));
                if (!bundleSummary.isNull("ha_details")) {
                    final JSONObject haDetails = bundleSummary.getJSONObject("ha_details");
                    if (HaState.ENABLED == haStateDTO.getHaState() && haDetails.getBoolean("is_ha_degraded")) {
                        haStateDTO.setHaState(HaState.ENABLED_DEGRADED);
                    }
                }
                result.setSucceededCompletely();
                result.setDto(haStateDTO);
                return result;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.addCaSAResponseError((String)null);
            }
        }
        result.addCaSAResponseError(response.responseString);

        return result;
    }

    /**
     * Returns only the cluster name but still makes both requests of getClusterInfo, so a failing
     * HA endpoint is logged but does not block the name.
     */
    public static ResultUIDto<String> getClusterName() {
        ResultUIDto<String> result = new ResultUIDto<String>(SucceededStatus.FAILED);
        ClusterInfo clusterInfo = null;
        try {
            clusterInfo = getClusterInfo(result);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            result.addCaSAResponseError((String)null);
        }
        if (null != clusterInfo) {
            result.setSucceededCompletely();
            result.setDto(clusterInfo.clusterName);
        }
        return result;
    }

    /**
     * Takes the HA state from getClusterInfo, which combines both requests. isHAEnabled reads only
     * the HA endpoint and returns an HAStateDTO built from its own parse.
     */
    public static ResultUIDto<HAStateDTO> getClusterHaState() {
        ResultUIDto<HAStateDTO> result = new ResultUIDto<HAStateDTO>(SucceededStatus.FAILED);
        ClusterInfo clusterInfo = null;
        try {
            clusterInfo = getClusterInfo(result);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            result.addCaSAResponseError((String)null);
        }

        if (null != clusterInfo) {
            result.setSucceededCompletely();
            result.setDto(new HAStateDTO(clusterInfo.haState));
        }

        return result;
    }

    /**
     * Sends only the cluster name in a PUT to the cluster info endpoint; every other ClusterInfo
     * field is ignored. A null name sends an empty JSON object. Only 200 succeeds.
     */
    public static ResultUIBase setClusterInfo(ClusterInfo clusterInfo) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        JSONObject postBody = new JSONObject();

        try {
            if (clusterInfo.clusterName != null) {
                postBody.put("cluster_name", clusterInfo.clusterName);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        HTTPSResponse response = HTTPSRequester.doHttpPut(CLUSTER_INFO, postBody.toString());

        if (response.responseCode == HttpsURLConnection.HTTP_OK) {
            result.setSucceededCompletely();
        } else {
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Uses MAIN_URL, so the local service is asked to initialize the cluster.
     */
    public static ResultUIBase setClusterConfigDone() {
        return setClusterConfigDone(MAIN_URL);
    }

    /**
     * Posts an empty body with async=true to start cluster initialization at the given base URL.
     * Only status 200 is a success.
     */
    public static ResultUIBase setClusterConfigDone(String baseUrl) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        HTTPSResponse response = HTTPSRequester.doHttpPost(baseUrl + CLUSTER_INITIALIZATION + "?async=true", "");

        if (response.responseCode == HttpsURLConnection.HTTP_OK) {
            result.setSucceededCompletely();
        } else {
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Posts the HA flag and the replica node address. When nodeIPAddress is null, org.json's put
     * removes the key instead of storing null, so the body holds only is_enabled. Only 200
     * succeeds.
     */
    public static ResultUIBase setHAEnabled(boolean enable, String nodeIPAddress) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        JSONObject postBody = new JSONObject();

        try {
            postBody.put("is_enabled", enable);
            postBody.put("replica_slice", nodeIPAddress);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        HTTPSResponse response = HTTPSRequester.doHttpPost(CLUSTER_INFO_HA, postBody.toString());

        if (response.responseCode == HttpsURLConnection.HTTP_OK) {
            result.setSucceededCompletely();
        } else {
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Lists the adapters on one node, using the address as given. Each entry becomes an
     * AdapterInfoDTO with its name, the node address, a status and optional counts and times. If
     * parsing fails partway, the DTOs already added are kept and the status stays FAILED.
     */
    public static ResultUIDtoList<AdapterInfoDTO> getNodeAdapterInfos(String sliceIpAddress) {
        ResultUIDtoList<AdapterInfoDTO> result = new ResultUIDtoList<AdapterInfoDTO>(SucceededStatus.FAILED);

        HTTPSResponse response = HTTPSRequester.doHttpGet(SLICE_ADAPTER_INFO + "/" + sliceIpAddress);
        String responseString = response.responseString;

        if (response.responseCode == HttpsURLConnection.HTTP_OK && responseString != null) {
            try {
                JSONArray slicesArray = new JSONArray(responseString);

                for (int i = 0; i < slicesArray.length(); ++i) {
                    JSONObject adapterInfo = slicesArray.getJSONObject(i);

                    AdapterInfoDTO adapterInfoDTO = new AdapterInfoDTO();
                    adapterInfoDTO.setName(adapterInfo.getString("name"));
                    adapterInfoDTO.setSliceIpAddress(sliceIpAddress);
                    CommonConstants.ResourceStatusEnum adapterStatus = CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN;
                    try {
                        // The reply status is joined to "RESOURCE_STATUS_" to form an enum name.
                        // For example, "X" is looked up as RESOURCE_STATUS_X. A name that does not
                        // exist, or a missing key, only logs and keeps RESOURCE_STATUS_UNKNOWN.
                        adapterStatus = CommonConstants.ResourceStatusEnum.valueOf("RESOURCE_STATUS_" + adapterInfo.getString("status"));
                    } catch (Exception e) {
                        logger.error("Adapter status returned by Casa is invalid", e);
                    }
                    adapterInfoDTO.setStatus(adapterStatus);

                    // optInt and optLong give 0 for missing keys. Both 0 and -1 are skipped below,
                    // so the DTO keeps its defaults for absent or unset values.
                    Integer numberOfObjects = adapterInfo.optInt("number_of_objects");
                    if (numberOfObjects != null && numberOfObjects != -1 && numberOfObjects != 0) {
                        adapterInfoDTO.setNumberOfObjects(numberOfObjects);
                    }

                    Integer numberOfMetrics = adapterInfo.optInt("number_of_metrics");
                    if (numberOfMetrics != null && numberOfMetrics != -1 && numberOfMetrics != 0) {
                        adapterInfoDTO.setNumberOfMetrics(numberOfMetrics);
                    }

                    Long lastCollectionTime = adapterInfo.optLong("last_collection_time");
                    if (lastCollectionTime != null && lastCollectionTime != -1 && lastCollectionTime != 0) {
                        adapterInfoDTO.setLastCollectionTime(lastCollectionTime);
                    }

                    Long addedOnTme = adapterInfo.optLong("added_on");
                    if (addedOnTme != null && addedOnTme != -1 && addedOnTme != 0) {
                        adapterInfoDTO.setAddedOn(addedOnTme);
                    }

                    result.add(adapterInfoDTO);
                }

                result.setSucceededCompletely();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.addCaSAResponseError((String)null);
            }
        } else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Reads how many extra nodes and how many gigabytes of disk per new node HA needs. Both are
     * required integers. The extra disk for existing nodes is read only when its key is present,
     * so otherwise the DTO keeps its default.
     */
    public static ResultUIDto<HACapacityDTO> getHACapacity() {
        ResultUIDto<HACapacityDTO> result = new ResultUIDto<HACapacityDTO>(SucceededStatus.FAILED);

        HTTPSResponse response = HTTPSRequester.doHttpGet(CLUSTER_HA_CAPACITY);
        String responseString = response.responseString;

        if (response.responseCode == HttpsURLConnection.HTTP_OK && responseString != null) {
            try {
                JSONObject statusInfo = new JSONObject(responseString);

                HACapacityDTO haCapacity = new HACapacityDTO();

                haCapacity.setRequiredAdditionalNodeCount(statusInfo.getInt("required_additional_nodes"));
                haCapacity.setRequiredDiskSpacePerNewNode(statusInfo.getInt("required_disk_gb_per_node"));
                if (statusInfo.has("required_additional_disk_gb_per_existing_node")) {
                    haCapacity.setRequiredAdditionalDiskSpacePerExistingNode(statusInfo.getInt("required_additional_disk_gb_per_existing_node"));
                }

                result.setDto(haCapacity);
                result.setSucceededCompletely();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.addCaSAResponseError((String)null);
            }
        } else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Reports HA rebalance progress. An empty body or an empty object {} gives a DTO with the
     * running flag left at its default, meaning nothing is running, and still a complete success.
     * Any object with keys sets running true and reads the percentage, which defaults to 0, and
     * the required description.
     */
    public static ResultUIDto<RebalanceStatusDTO> getRebalanceStatus() {
        ResultUIDto<RebalanceStatusDTO> result = new ResultUIDto<RebalanceStatusDTO>(SucceededStatus.FAILED);

        HTTPSResponse response = HTTPSRequester.doHttpGet(CLUSTER_HA_STATUS_REBALANCE);
        String responseString = response.responseString;

        if (response.responseCode == HttpsURLConnection.HTTP_OK && responseString != null) {
            try {
                RebalanceStatusDTO haStatus = new RebalanceStatusDTO();
                if (!responseString.isEmpty()) {
                    JSONObject statusInfo = new JSONObject(responseString);
                    if (statusInfo.length() > 0) {
                        haStatus.setPercentComplete(statusInfo.optInt("percent_complete"));
                        haStatus.setStatusDescription(statusInfo.getString("status_description"));
                        haStatus.setRunning(true);
                    }
                }
                result.setDto(haStatus);
                result.setSucceededCompletely();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.addCaSAResponseError((String)null);
            }
        } else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Reports HA sync progress per node. An empty body or an empty array leaves running unset or
     * false. Otherwise running is true and each array entry adds the node's UUID, percentage and
     * description. A parse failure keeps FAILED and discards the partial DTO.
     */
    public static ResultUIDto<SynchStatusDTO> getHASyncStatus() {
        ResultUIDto<SynchStatusDTO> result = new ResultUIDto<SynchStatusDTO>(SucceededStatus.FAILED);

        HTTPSResponse response = HTTPSRequester.doHttpGet(CLUSTER_HA_STATUS_SYNC);
        String responseString = response.responseString;

        if (response.responseCode == HttpsURLConnection.HTTP_OK && responseString != null) {
            try {
                SynchStatusDTO haSynchStatus = new SynchStatusDTO();
                if (!responseString.isEmpty()) {

                    JSONArray statusesArray = new JSONArray(responseString);
                    haSynchStatus.setRunning(0 < statusesArray.length());

                    for (int i = 0; i < statusesArray.length(); ++i) {
                        JSONObject statusInfo = statusesArray.getJSONObject(i);

                        SynchStatusDTO.SliceSynchStatusDTO sliceSynchStatus = new SynchStatusDTO.SliceSynchStatusDTO();
                        sliceSynchStatus.setSliceId(statusInfo.getString("slice_uuid"));
                        sliceSynchStatus.setPercentComplete(statusInfo.optInt("percent_complete"));
                        sliceSynchStatus.setStatusDescription(statusInfo.getString("status_description"));

                        haSynchStatus.addSliceSynchStatus(sliceSynchStatus);
                    }
                }

                result.setDto(haSynchStatus);
                result.setSucceededCompletely();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.addCaSAResponseError((String)null);
            }
        } else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Reads the per-node shard states from the "shardStates" array; each entry needs id, name and
     * status. This method records failures with addRESTResponseError rather than the CaSA variant
     * used elsewhere, and an empty body gives an empty DTO with complete success.
     */
    public static ResultUIDto<ShardStateDTO> getShardsState() {
        ResultUIDto<ShardStateDTO> result = new ResultUIDto<ShardStateDTO>(SucceededStatus.FAILED);

        HTTPSResponse response = HTTPSRequester.doHttpGet(CLUSTER_SHARDS_STATE);
        String responseString = response.responseString;
        if (response.responseCode == HttpsURLConnection.HTTP_OK && responseString != null) {
            try {
                ShardStateDTO shardState = new ShardStateDTO();
                if (!responseString.isEmpty()) {

                    JSONObject shardStates = new JSONObject(response.responseString);
                    JSONArray statesArray = shardStates.getJSONArray("shardStates");
                    for (int i = 0; i < statesArray.length(); ++i) {
                        JSONObject stateInfo = statesArray.getJSONObject(i);

                        ShardStateDTO.NodeShardStateDTO nodeShardState = new ShardStateDTO.NodeShardStateDTO();
                        nodeShardState.setNodeId(stateInfo.getString("id"));
                        nodeShardState.setNodeName(stateInfo.getString("name"));
                        nodeShardState.setStatus(stateInfo.getString("status"));

                        shardState.addNodeShardState(nodeShardState);
                    }
                }

                result.setDto(shardState);
                result.setSucceededCompletely();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.addRESTResponseError((String)null);
            }
        } else {
            logger.error("suite-api response: " + response.responseCode + response.responseString);
            result.addRESTResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Returns a plain Boolean rather than a result wrapper. A 200 body counts as true only when it
     * reads "true" in any letter case. A non-200 reply also returns false, after logging, so
     * callers cannot tell a failed request from a false state.
     */
    public static Boolean getReinstallationState() {

        HTTPSResponse response = HTTPSRequester.doHttpGet(GET_REINSTALLATION_STATE);
        String responseString = response.responseString;
        if (response.responseCode == HttpsURLConnection.HTTP_OK && responseString != null) {
            return Boolean.parseBoolean(responseString);
        }

        logger.error("suite-api response: " + response.responseCode + response.responseString);
        return false;
    }

    /**
     * Sets the cluster name and, only if that succeeds, renames the master node to the same name.
     * The returned result is the one from setClusterInfo; the rename's own result is not merged
     * into it.
     */
    public static ResultUIBase setClusterName(String masterIpAddress, String name) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);
        ClusterInfo cls = new ClusterInfo();
        cls.clusterName = name;
        result = setClusterInfo(cls);
        if (result.isSucceededCompletely()) {
            renameNode(masterIpAddress, name);
        }
        return result;
    }

    /**
     * Sets the admin password for the first time through the initial endpoint with a PUT, without
     * an old password. Only status 200 succeeds.
     */
    public static ResultUIBase setAdminPass(String newPassword) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        JSONObject postBody = new JSONObject();

        try {
            postBody.put("password", newPassword);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        HTTPSResponse response = HTTPSRequester.doHttpPut(OS_USER_INITIAL, postBody.toString());

        if (response.responseCode == HttpsURLConnection.HTTP_OK) {
            result.setSucceededCompletely();
        } else {
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Changes the admin password through the regular endpoint, sending both the new and the old
     * password. Only status 200 succeeds.
     */
    public static ResultUIBase setAdminPass(String newPassword, String oldPassword) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        JSONObject postBody = new JSONObject();

        try {
            postBody.put("password", newPassword);
            postBody.put("old_password", oldPassword);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        HTTPSResponse response = HTTPSRequester.doHttpPut(OS_USER, postBody.toString());

        if (response.responseCode == HttpsURLConnection.HTTP_OK) {
            result.setSucceededCompletely();
        } else {
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * PUTs the bare text "true" or "false" as the body, not a JSON object. Only status 200
     * succeeds.
     */
    public static ResultUIBase setAdminLoginResult(boolean success) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        HTTPSResponse response = HTTPSRequester.doHttpPut(OS_ADMIN_LOGIN_RESULT, Boolean.toString(success));

        if (response.responseCode == HttpsURLConnection.HTTP_OK) {
            result.setSucceededCompletely();
        } else {
            logger.error("CaSA response: " + response.responseCode);
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Checks the password for the fixed user name "admin" against the local default policy,
     * without sending any request.
     */
    public static ResultUIBase validateAdminPass(String password) {
        return ClusterManagement.validateAdminPass("admin", password);
    }

    /**
     * Validates with PasswordStrengthPolicy's default policy only. A rejection puts the
     * validator's single error message into the result and logs the full list of messages.
     */
    private static ResultUIBase validateAdminPass(String userName, String password) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        // do API client side policy validation
        PasswordStrengthPolicy defaultPolicy = PasswordStrengthPolicy.getDefaultPwdStrengthPolicy();
        PasswordPolicyValidator validator = new PasswordPolicyValidator(defaultPolicy);
        PlatformResult platformResult = validator.validate(userName, password);

        if (platformResult.isSucceeded()) {
            result.setSucceededCompletely();
        } else {
            result.addPreLocalizedErrorMessage(platformResult.getErrorMessage());
            logger.error(platformResult.getErrorMessages().toString());
        }

        return result;
    }

    /**
     * Asks the service for an enrollment password with a validity in hours; null is sent as 1. A
     * 200 reply must hold "enrollment_password" and a numeric "expiration_date". On success the
     * method returns early. On every other path the reply text is appended as an error, after the
     * generic one when parsing failed.
     */
    public static ResultUIDto<EnrollmentPasswordDTO> generateEnrollmentPassword(Integer expirationPeriodHours) {
        ResultUIDto<EnrollmentPasswordDTO> result = new ResultUIDto<EnrollmentPasswordDTO>(SucceededStatus.FAILED);

        JSONObject postBody = new JSONObject();

        try {
            if (expirationPeriodHours != null) {
                postBody.put("expiration_period_hours", expirationPeriodHours);
            } else {
                postBody.put("expiration_period_hours", 1);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        HTTPSResponse response = HTTPSRequester.doHttpPost(ENROLLMENT_PASSWORD, postBody.toString(), false);

        if (response.responseCode == HttpsURLConnection.HTTP_OK && response.responseString != null) {
            try {
                JSONObject passwordInfo = new JSONObject(response.responseString);

                EnrollmentPasswordDTO enrollmentPassword = new EnrollmentPasswordDTO();
                enrollmentPassword.setEnrollmentPassword(passwordInfo.getString("enrollment_password"));
                enrollmentPassword.setExpirationDate(passwordInfo.getLong("expiration_date"));

                result.setSucceededCompletely();
                result.setDto(enrollmentPassword);
                return result;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                result.addCaSAResponseError((String)null);
            }
        }
        result.addCaSAResponseError(response.responseString);

        return result;
    }

    public static ResultUIDtoList<SliceInfoDTO> getSlicesUpdateStatus(boolean currentVersions) {
        ResultUIDtoList<SliceInfoDTO> result = new ResultUIDtoList<SliceInfoDTO>(SucceededStatus.FAILED);

        SliceInfoDTO s1, s2;

        if (currentVersions) {
            s1 = SliceInfoDTO.getCurrentVersionSliceInfo("10.0.0.1", new String[] {"mock, mock"}, "mock version", System.currentTimeMillis());
            s2 = SliceInfoDTO.getCurrentVersionSliceInfo("10.0.0.2", new String[] {"mock, mock"}, "mock version", System.currentTimeMillis());
        } else {
            s1 = SliceInfoDTO.getUpdateStatusSliceInfo("10.0.0.1", "4 of 7 - installing update mock", "OK mock");
            s2 = SliceInfoDTO.getUpdateStatusSliceInfo("10.0.0.2", "2 of 7 - extracting files mock", "Failed mock");
        }

        result.setSucceededCompletely();
        result.add(s1);
        result.add(s2);

        return result;
    }

    public static ResultUIBase startUpdate(File updateBundle) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        result.addPreLocalizedErrorMessage("cm.not_implemented_yet");

        return result;
    }

    public static ResultUIBase stopUpdate(String sliceIpAddress) {
        ResultUIBase result = new ResultUIBase(SucceededStatus.FAILED);

        result.addPreLocalizedErrorMessage("cm.not_implemented_yet");

        return result;
    }

    /**
     * Reports the local node's install and first-boot status. It never fails: the result stays
     * SUCCEEDED, and any status that cannot be read stays UNKNOWN. Because install_status is
     * parsed first, a reply with a valid install_status and an unknown firstboot_status updates
     * only installStatus.
     */
    public static ResultUIDto<SliceInstallStatusDTO> getSliceInstallStatus() {
        ResultUIDto<SliceInstallStatusDTO> result = new ResultUIDto<SliceInstallStatusDTO>(SucceededStatus.SUCCEEDED);

        // it's okay to ignore failures, the final result will be 'UNKNOWN'

        SliceInstallStatusDTO dto = new SliceInstallStatusDTO();
        dto.installStatus = SliceInstallStatusDTO.Status.UNKNOWN;
        dto.firstBootStatus = SliceInstallStatusDTO.Status.UNKNOWN;

        result.setDto(dto);

        HTTPSResponse response = HTTPSRequester.doHttpGet(SLICE_INSTALL_STATUS);
        String responseString = response.responseString;

        if (response.responseCode == HttpsURLConnection.HTTP_OK && responseString != null) {
            try {
                JSONObject status = new JSONObject(responseString);
                dto.installStatus = SliceInstallStatusDTO.Status.valueOf(status.getString("install_status"));
                dto.firstBootStatus = SliceInstallStatusDTO.Status.valueOf(status.getString("firstboot_status"));
            } catch (Throwable e) {
                logger.error("Invalid response returned by: " + SLICE_INSTALL_STATUS, e);
            }
        } else {
            logger.error("CaSA response: " + response.responseCode);
        }

        return result;
    }

    /**
     * Asks the service to sync the admin password to the listed nodes, or sends an empty object
     * when the list is null or empty. The PUT reply holds one entry per node with its address,
     * HTTP code and content type, plus an optional error document. Only status 200 with a parsable
     * array succeeds.
     */
    public static ResultUIDtoList<PasswordSyncDto> passwordSynch(Collection<String> nodesToSynch) {
        ResultUIDtoList<PasswordSyncDto> result = new ResultUIDtoList<PasswordSyncDto>(SucceededStatus.FAILED);

        JSONObject postBody = new JSONObject();
        if (null != nodesToSynch && !nodesToSynch.isEmpty()) {
            // JSONArray's Collection constructor copies the node addresses in the collection's
            // iteration order.
            JSONArray nodes = new JSONArray(nodesToSynch);
            try {
                postBody.put("nodes", nodes);
            } catch (JSONException e) {
                logger.error(e.getMessage(), e);
            }
        }

        // The response contains the synch status of each node.
        HTTPSResponse response = HTTPSRequester.doHttpPut(OS_PASSWORD_SYNC, postBody.toString());

        String responseString = response.responseString;
        if (HttpsURLConnection.HTTP_OK == response.responseCode && null != responseString) {
            try {
                JSONArray passwordSynchStatus = new JSONArray(responseString);
                for (int i = 0; i < passwordSynchStatus.length(); ++i) {
                    JSONObject synchStatusEntry = passwordSynchStatus.getJSONObject(i);
                    PasswordSyncDto dto = new PasswordSyncDto();
                    dto.sliceAddress = synchStatusEntry.getString("slice_address");
                    dto.httpCode = synchStatusEntry.getInt("http_code");
                    dto.contentType = synchStatusEntry.getString("content_type");
                    JSONObject doc = synchStatusEntry.optJSONObject("document");
                    if (null != doc) {
                        dto.document = new PasswordSyncDto.DocumentDto();
                        // optString gives "" for missing keys, so a document that is present
                        // always yields non-null exception, details and cause strings.
                        dto.document.exception = doc.optString("exception");
                        dto.document.details = doc.optString("details");
                        dto.document.cause = doc.optString("cause");
                    }
                    result.add(dto);
                }
                result.setSucceededCompletely();
            } catch (JSONException ex) {
                logger.error("Invalid JSON responce from CASA endpoint: 'POST /security/passwordsync'", ex);
                result.addCaSAResponseError((String)null);
            }
        } else {
            result.addCaSAResponseError(response.responseString);
        }

        return result;
    }

    /**
     * Parse the response from "casa/deployment/slice/role/status".
     * 
     * @param roleStatusResponse - a JSON standard response
     * @return An empty collection if the JSON has unexpected format.
     */
    private static List<String> getRoleStatus(String roleStatusResponse) {

        // Keeps the names of keys whose value is true in the reply's "enabled" object. For
        // example, {"enabled":{"a":true,"b":false}} gives ["a"]. If parsing fails midway, roles
        // found so far are still returned.
        List<String> roles = new ArrayList<String>();

        try {
            final JSONObject rolesObject = new JSONObject(roleStatusResponse);
            final JSONObject enabled = rolesObject.getJSONObject("enabled"); // Collection of booleans
            for (final Iterator<?> iterator = enabled.keys(); iterator.hasNext();) {
                String role = iterator.next().toString();
                if (enabled.getBoolean(role)) {
                    roles.add(role);
                }
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        return roles;
    }

    /**
     * Wraps each address as {"address": x} under "time_servers", the same shape
     * getGlobalNTPSettings reads back. A null or empty array posts an empty list. JSON and request
     * exceptions go to the caller; otherwise the caller's result is set to success on 200 and to a
     * full failure with the reply text on any other status.
     */
    private static void applyClusterNTPSettings(String[] ntpSettings, ResultUIBase result) throws Exception {
        JSONObject postBody = new JSONObject();
        JSONArray address = new JSONArray();

        if (ntpSettings != null && ntpSettings.length > 0) {
            for (String ntpSetting : ntpSettings) {
                JSONObject jsonItem = new JSONObject();
                jsonItem.put("address", ntpSetting);
                address.put(jsonItem);
            }
        }

        postBody.put("time_servers", address);

        HTTPSResponse response = HTTPSRequester.doHttpPost(NTP_CLUSTER_FULL, postBody.toString());

        if (response.responseCode == HttpsURLConnection.HTTP_OK) {
            result.setSucceededCompletely();
        } else {
            result.setFailedCompletely();
            result.addCaSAResponseError(response.responseString);
        }
    }

    /**
     * @return error string in user's language, {@code null} if all succeeded.
     */
    public static String getErrorMsg(ResultUIBase[] results, Properties bundle) {
        // Joins the messages of all results. After the first non-empty text, newLine is true, so
        // each later result starts with "</br>". For example, failing results with texts A and B
        // give "A</br>B". Results that succeeded completely add nothing.
        String errorMsg = "";
        for (ResultUIBase result : results) {
            String errorMsgTmp = ClusterManagement.getErrorMsg(result, bundle, !errorMsg.isEmpty());
            if (null != errorMsgTmp) {
                errorMsg += errorMsgTmp;
            }
        }
        return errorMsg.isEmpty() ? null : errorMsg;
    }

    /**
     * @return error string in user's language, {@code null} if all succeeded.
     */
    public static String getErrorMsg(List<PreLocalizedUIMessage> preLocalizedErrorMessages, Properties bundle) {
        // Uses no leading separator; messages after the first are still separated by "</br>".
        return getErrorMsg(preLocalizedErrorMessages, bundle, false);
    }

    /**
     * @return error string in user's language, {@code null} if it succeeded.
     */
    public static String getErrorMsg(ResultUIBase result, Properties bundle) {
        return getErrorMsg(result, bundle, false);
    }

    /**
     * @return error string in user's language, {@code null} if it succeeded.
     */
    public static String getErrorMsg(ResultUIBase result, Properties bundle, boolean newLine) {
        // Produces text whenever the result is not a complete success and has messages, so a
        // partial success can still yield an error text.
        if (null != result && !result.isSucceededCompletely() && null != result.getPreLocalizedErrorMessages() && !result
                .getPreLocalizedErrorMessages().isEmpty()) {
            return getErrorMsg(result.getPreLocalizedErrorMessages(), bundle, newLine);
        }
        return null;
    }

    /**
     * @return not localized error messages - a concatenation of parameterized string constants.
     */
    public static String getErrorMsg(List<PreLocalizedUIMessage> preLocalizedErrorMessages) {
        // Formats each message key with its arguments, without a bundle, and puts ", " after every
        // entry, the last included. For example, key "bad %s" with argument "x" gives "bad x, ". A
        // null or empty list gives "", not null.
        StringBuilder errors = new StringBuilder();
        if (null != preLocalizedErrorMessages && !preLocalizedErrorMessages.isEmpty()) {
            for (final PreLocalizedUIMessage uiMsg : preLocalizedErrorMessages) {
                if (null != uiMsg) {
                    final String msg = String.format(uiMsg.getKey(), (Object[])uiMsg.getArgs());
                    errors.append(msg).append(", ");
                }
            }
        }

        return errors.toString();
    }

    private static String getErrorMsg(List<PreLocalizedUIMessage> preLocalizedErrorMessages, Properties bundle, boolean newLine) {
        if (null != preLocalizedErrorMessages && !preLocalizedErrorMessages.isEmpty()) {
            StringBuilder errorMsgs = new StringBuilder();
            for (final PreLocalizedUIMessage uiMsg : preLocalizedErrorMessages) {
                // A key missing from the bundle is shown as the raw key, without formatting. A key
                // that is found is formatted with the message's arguments, so the bundle text
                // decides how many arguments it uses.
                String msg = bundle.getProperty(uiMsg.getKey());
                if (null == msg) {
                    msg = uiMsg.getKey();
                } else {
                    msg = String.format(msg, (Object[])uiMsg.getArgs());
                }
                errorMsgs.append(newLine ? "</br>" : "").append(msg);
                // After the first message newLine is forced to true, so "</br>" separates
                // messages. It appears before the first message only when the caller passed true.
                newLine = true;
            }
            return errorMsgs.toString();
        } else {
            return null;
        }
    }

    /**
     * Mutable holder that getClusterInfo fills from two service replies. time is null when the
     * service gives no online timestamp. haState can be ENABLED_DEGRADED even though the cluster
     * reply itself reports only the base state.
     */
    public static class ClusterInfo implements Serializable {
        private static final long serialVersionUID = -742199035132384429L;
        public String             clusterName;
        public HaState            haState;
        public InstallationState  installationState;
        public String             state;
        public Long               time;
        public String             reason;
        public InitializationState initializationState;
        public NodeRemovingState   nodeRemovingState;
        public boolean            pakInstallationState;
        public boolean            isPakUninstallActive;
        public boolean            warnSSOConfiguration;

    }

    /**
     * getClusterInfo maps "installation_state" with valueOf, which matches the constant names such
     * as DONE rather than the key strings passed to the constructor.
     */
    public enum InstallationState {
        @Deprecated
        PASSWORDS("password", "Password"), @Deprecated
        CERTIFICATES("certificates", "Certificates"), NEW("new", "New"), EXPANDING("expanding", "Expanding"), DONE("done", "Done"), NONE("none",
                "None"), CONFIGURING("configuring", "Configuring");

        private final String key;
        private final String name;

        InstallationState(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }

    public enum InitializationState {
        NONE, INITIALIZING, FAILED;

        /**
         * Only INITIALIZING counts as in progress; NONE and FAILED are both settled states.
         */
        public boolean isTransitionalState() {
            return INITIALIZING == this;
        }
    }

    public enum NodeRemovingState {
        NONE, REMOVING, FAILED;

        /**
         * Only REMOVING counts as in progress; NONE and FAILED are both settled states.
         */
        public boolean isTransitionalState() {
            return REMOVING == this;
        }
    }

    /**
     * Returns the shared object from StatusAndTroubleshootingInfo.getInstance, so every caller
     * gets the same one.
     */
    public static final StatusAndTroubleshootingInfo getStatusAndTroubleshootingInfo() {
        return StatusAndTroubleshootingInfo.getInstance();
    }

    public static boolean isUuid(String value) {
        // Accepts only the full 8-4-4-4-12 layout of hex digits in either case, because matches
        // tests the whole string. For example, "123e4567-e89b-12d3-a456-426614174000" passes,
        // while the same text wrapped in braces or null gives false.
        return null != value ? value.matches("[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}") : false;
    }

}
