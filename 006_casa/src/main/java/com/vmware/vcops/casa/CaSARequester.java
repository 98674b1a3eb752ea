package com.vmware.vcops.casa;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

public class CaSARequester {
    private static final Logger logger = LogManager.getLogger(CaSARequester.class);
    private static final String V1_CLUSTER_CONNECTIVITY_INTERFACE_INFO = "/casa/saas/v1/cluster/connectivity/interface/info";
    private static final String SLICE_VMWARE_BUILDINFO = "/casa/sysadmin/slice/vmware/buildinfo";
    /**
     * The port of the node's HTTPS front, where CaSA is (https://localhost:PORT/casa): the setting
     * casa.urlPort (a system property), 443 as on the appliance.
     */
    public static final String CASA_PORT = System.getProperty("casa.urlPort", "443");
    /**
     * Unknown JSON fields are ignored, so keys the service adds do not break parsing; keys missing
     * from the body leave the target fields at their defaults.
     */
    private static ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
            false);

    /**
     * A new requester, and with it a new SSL socket factory, is built on every call; only the
     * credentials are shared, through the UserUtils cache.
     */
    private static HttpsRequester constructHttpsRequester() throws IOException, GeneralSecurityException {
        UserUtils.UserCredentails creds = UserUtils.getMaintenanceUserCredentialsFromCache();
        return new HttpsRequester(creds);
    }

    /**
     * Get the slice build info from the CaSA.
     *
     * @return the slice build info
     */
    public static SliceBuildInfo requestSliceBuildInfo() {
        try {
            HttpsRequester requester = constructHttpsRequester();
            HttpsRequester.HTTPSResponse response = requester.doHttpGet("https://localhost:" + CASA_PORT + SLICE_VMWARE_BUILDINFO);
            // Only 200 is accepted, so even 201 or 204 fails here. HttpsRequester reports a
            // transport failure as responseCode -1 instead of throwing, so an unreachable service
            // ends here with a message ending in -1.
            if (HttpURLConnection.HTTP_OK != response.responseCode) {
                throw new IllegalStateException(
                        "Unexpected response code from CaSA received while querying for slice build info : "
                                + response.responseCode);
            }
            logger.info("/casa/sysadmin/slice/vmware/buildinfo result is: "+response.responseString);
            // Checked before parsing so that an empty body gives a clear message instead of a
            // Jackson error.
            if (null == response.responseString || response.responseString.isEmpty()) {
                throw new IllegalStateException("Response body from CaSA is empty or null.");
            }
            return mapper.readValue(response.responseString, SliceBuildInfo.class);
        } catch (IllegalStateException ise) {
            // Rethrown as is, so status and empty-body failures reach the caller unwrapped; only
            // other errors, such as credential loading, SSL setup or JSON parsing, are logged and
            // wrapped below.
            throw ise;
        } catch (Exception e) {
            String errorMsg = "Failed to get slice build info: ";
            logger.error(errorMsg, e);
            throw new IllegalStateException(errorMsg, e);
        }
    }

    /**
     * Get the connectivity information from the CaSA.
     *
     * @return the casa Connectivity Info
     */
    public static ClusterConnectivityInfo requestConnectivityInfo() {
        // Same sequence as requestSliceBuildInfo; only the path, the log line and the target type
        // differ.
        try {
            HttpsRequester requester = constructHttpsRequester();
            HttpsRequester.HTTPSResponse response = requester.doHttpGet("https://localhost:" + CASA_PORT
                    + V1_CLUSTER_CONNECTIVITY_INTERFACE_INFO);
            if (HttpURLConnection.HTTP_OK != response.responseCode) {
                throw new IllegalStateException(
                        "Unexpected response code from CaSA received while querying for connectivity info : "
                                + response.responseCode);
            }
            // The body carries client secrets, so it is not logged
            logger.info("/casa/saas/v1/cluster/connectivity/interface/info result received.");
            if (null == response.responseString || response.responseString.isEmpty()) {
                throw new IllegalStateException("Response body from CaSA is empty or null.");
            }
            return mapper.readValue(response.responseString, ClusterConnectivityInfo.class);
        } catch (IllegalStateException ise) {
            throw ise;
        } catch (Exception e) {
            String errorMsg = "Failed to get connectivity info: ";
            logger.error(errorMsg, e);
            throw new IllegalStateException(errorMsg, e);
        }
    }
}
