/*
 * Static helpers for calls to the node's own CaSA and REST endpoints. They supply host and port
 * constants and build HTTP Basic authorization headers from maintenance-user credentials. They
 * also look up the local address, copy certificate JSON fields into an SSLInfoDTO and measure
 * elapsed time.
 */
package com.vmware.vcops.util.admin;

import com.vmware.vcops.casa.CaSARequester;
import com.vmware.vcops.common.util.IPHelper;
import com.vmware.vcops.platform.utils.ConfigUserUtils;
import com.vmware.vcops.util.admin.cluster.SSLInfoDTO;

import java.io.IOException;
import java.net.URLConnection;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains a number of helper methods
 */
public abstract class BaseManagement {
	private static final Logger logger = Logger
			.getLogger(BaseManagement.class);

	public static final String LOCAL_HOST = "localhost";

	public static final String CASA_IP = LOCAL_HOST;
	public static final String REST_IP = LOCAL_HOST;

	/**
	 * The ports of a node's CaSA and REST API (/suite-api): the settings casa.urlPort and
	 * casa.suiteApiPort (system properties); 443 as on the appliance, where both are behind it.
	 */
	public static final String CASA_PORT = CaSARequester.CASA_PORT;
	/**
	 * Read once at class load from the system property casa.suiteApiPort, and falls back to
	 * CASA_PORT when that property is unset.
	 */
	public static final String REST_PORT = System.getProperty("casa.suiteApiPort", CASA_PORT);

	public static final String REST_API_INTERNAL_PROPERTY = "X-vRealizeOps-API-use-unsupported";

	/**
	 * 
	 * @param urlConnection
	 *            must be not null
	 */
	public static void addMaintenanceUserAuthorizationHeader(
			URLConnection urlConnection) {
		assert (null != urlConnection);
		String basicAuth = createMaintenanceUserAuthorizationHeader();
		// The header is set only when credentials were read; otherwise the connection is left
		// without an Authorization header.
		if (null != basicAuth) {
			urlConnection
					.setRequestProperty("Authorization",
							basicAuth);
		}
	}

	/**
	 * 
	 * @return null if maintenance-admin credentials are not found.
	 */
	public static String createMaintenanceUserAuthorizationHeader() {
		String basicAuth = null;
		// Only an IOException is caught: it is logged as a warning, and the method returns null.
		try {
			// add maintenance password information to connection (if
			// available)
			ConfigUserUtils.ConfigUserCredentails user = ConfigUserUtils
					.getMaintenanceUserCredentials();
			basicAuth = createAuthorizationHeader(
					"Basic ",
					user.getUsername(), user.getPassword());
		} catch (IOException e) {
			logger.warn("Error accessing maintenance-user credentials", e);
		}
		return basicAuth;
	}

	public static String createAuthorizationHeader(String prefix,
			String username, String password) {
		assert (null != prefix && !prefix.isEmpty());
		assert (null != username && !username.isEmpty());
		assert (null != password && !password.isEmpty());
		// For example, username "a" and password "b" give "a:b".
		final String userpass = username + ":" + password; //$NON-NLS-1$
		return createAuthorizationHeader(prefix, userpass);
	}

	public static String createAuthorizationHeader(String prefix, String userpass) {
		assert (null != prefix && !prefix.isEmpty());
		assert (null != userpass && !userpass.isEmpty());
		// The bytes come from the platform default charset. For example, prefix "Basic " with
		// "a:b" gives "Basic YTpi".
		return prefix + new String(Base64.encodeBase64(userpass.getBytes()));
	}

	public static String getLocalIP() throws Exception {
		// Delegates to IPHelper, and any failure propagates to the caller.
		return IPHelper.determineLocalSystemAddress();
	}

	public static void setSSLInformation(SSLInfoDTO sslInfo,
			JSONObject certificate) throws JSONException {
		// isNull is true for both a missing key and a JSON null. Such a field is skipped, so the
		// DTO keeps whatever value it already had.
		if (!certificate.isNull("thumbprint")) {
			sslInfo.setThumbprint(certificate.optString("thumbprint"));
		}

		if (!certificate.isNull("subject_distinguished_name")) {
			sslInfo.setSubjectDistinguishedName(certificate
					.optString("subject_distinguished_name"));
		}

		if (!certificate.isNull("subject_alternate_name")) {
			sslInfo.setSubjectAlternateName(certificate
					.optString("subject_alternate_name"));
		}

		if (!certificate.isNull("issuer_distinguished_name")) {
			sslInfo.setIssuerDistinguishedName(certificate
					.optString("issuer_distinguished_name"));
		}

		if (!certificate.isNull("valid_from")) {
			sslInfo.setValidFrom(certificate.optString("valid_from"));
		}

		if (!certificate.isNull("valid_to")) {
			sslInfo.setValidTo(certificate.optString("valid_to"));
		}

		if (!certificate.isNull("public_key_algorithm")) {
			sslInfo.setPublicKeyAlgorithm(certificate
					.optString("public_key_algorithm"));
		}

		// The certificate's "error" field is stored through setErrorSum.
		if (!certificate.isNull("error")) {
			sslInfo.setErrorSum(certificate.optString("error"));
		}
	}

	public static long computeElapsedTimeMs(long baseTimeInMilliSeconds) {
		// For example, a base taken 1500 ms ago returns 1500; a base in the future gives a
		// negative result.
		return System.currentTimeMillis() - baseTimeInMilliSeconds;
	}
}
