/*
 * Uploads one telemetry batch to the local telemetry REST endpoint as JSON, authenticating with a
 * cached token. The body carries type, module and id, plus a "keyvalues" array of {key, value}
 * objects. A single static AuthToken, guarded by POST_LOCK, is created on first use and renewed
 * whenever it is missing or near expiry. The POST itself runs outside the lock. Any failure yields
 * a FAILED result rather than an exception.
 */
package com.vmware.vcops.util.admin.telemetry;

import com.vmware.vcops.platform.utils.ConfigUserUtils;
import com.vmware.vcops.util.admin.BaseManagement;
import com.vmware.vcops.util.admin.HTTPSRequester;
import com.vmware.vcops.util.result.ResultUIBase;

import java.net.HttpURLConnection;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class TelemetryManagement extends BaseManagement {
	
	private static final Logger logger = Logger.getLogger(TelemetryManagement.class);
	
	/**
	 * Returns FAILED at once for a null parameter, a null list or an empty list. Only an HTTP 200
	 * response sets SUCCEEDED; any other code adds the parsed REST error to the result.
	 */
	public static ResultUIBase uploadTelemetryData(TelemetryDataParam telemetryDataParam) {
		ResultUIBase result = new ResultUIBase(ResultUIBase.SucceededStatus.FAILED);
		if (telemetryDataParam != null && telemetryDataParam.getTelemetryDataList() != null && !telemetryDataParam.getTelemetryDataList().isEmpty()) {
			try {
				JSONObject postBody = new JSONObject();
				postBody.put("type", telemetryDataParam.getType());
				postBody.put("module", telemetryDataParam.getModule());
				postBody.put("id", telemetryDataParam.getId());
				JSONArray telemetryDataList = new JSONArray();
				for (TelemetryDataParam.TelemetryData telemetryData : telemetryDataParam.getTelemetryDataList()) {
					telemetryDataList.put(new JSONObject().put("key", telemetryData.getKey()).put("value", telemetryData.getValue()));
				}
				postBody.put("keyvalues", telemetryDataList);
				
				HTTPSRequester.HTTPSResponse response = null;
				String token = null;
				// Threads share the token, so checking and renewing it under one lock stops them
				// from renewing it at the same time. Each thread copies the token out before
				// posting.
				synchronized (POST_LOCK) {
					if (null == authToken) {
						authToken = new AuthToken();
					}
					if (!authToken.isValid()) {
						authToken.renew();
					}
					token = authToken.getToken();
				}
				
				// If renewal left the token null, nothing is posted and the result stays FAILED
				// with no error messages.
				if (null != token) {
					response = HTTPSRequester.doHttpPostInternal(MAIN_URL + TELEMETRY_UPLOAD, postBody.toString(), null, token);
					assert (null != response);
					if (response.responseCode == HttpURLConnection.HTTP_OK) {
						result.setSucceededCompletely();
					}
					else {
						logger.error("telemetry-api response: " + response.responseCode + response.responseString);
						result.addRESTResponseError(response.responseString);
					}
				}
			}
			catch (Throwable e) {
				logger.error(e.getMessage(), e);
			}
		}
		return result;
	}
	
	/**
	 * Holds the bearer token and the time, in epoch milliseconds, after which it counts as
	 * expired. The new instance starts with no token, so its first use forces a renew.
	 */
	private static class AuthToken {
		public AuthToken() {
			this.token = null;
			this.validUntil = 0;
		}
		
		public String getToken() {
			return this.token;
		}

		private boolean isValid() {
			// Valid only while a token exists and the current time is strictly before validUntil.
			return (null != this.token) && (0 < (this.validUntil - System.currentTimeMillis()));
		}
		
		private void renew() {
			logger.info("telemetry-api: acquiring token");
			try {
				ConfigUserUtils.ConfigUserCredentails user = ConfigUserUtils.getMaintenanceUserCredentials();
				JSONObject postBody = new JSONObject();
				postBody.put("username", user.getUsername());
				postBody.put("password", user.getPassword());
				
				HTTPSRequester.HTTPSResponse response = HTTPSRequester.doHttpPostInternal(MAIN_URL + TOKEN_ACQUIRE, postBody.toString(), null);
				assert (null != response);
				if (response.responseCode == HttpURLConnection.HTTP_OK) {
					JSONObject jsonResult = new JSONObject(response.responseString);
					String newToken = jsonResult.getString("token");
					// The validity is compared with System.currentTimeMillis(), so it is read as
					// epoch milliseconds. A validity of 1,000,000,000 gives validUntil
					// 999,700,000, so renewal happens five minutes before the server's expiry.
					long newValidUntil = jsonResult.getLong("validity") - FIVE_MINUTES;
					this.token = newToken;
					this.validUntil = newValidUntil;
					logger.info("telemetry-api: token renewed");
				}
				else {
					// A non-200 reply leaves the previous token and validUntil unchanged.
					logger.error("telemetry-api: failed to acquire token");
				}
			}
			catch (Throwable e) {
				// Clearing both fields makes the next isValid false, so the next upload tries to
				// renew again.
				this.token = null;
				this.validUntil = 0L;
				logger.error("telemetry-api: failed to renew token [" + e.getMessage() + "]", e);
			}
		}
		
		private String token;
		
		private long validUntil;
		
		private static final String TOKEN_ACQUIRE = "/suite-api/api/auth/token/acquire";
		
		private static final long FIVE_MINUTES = 5 * 60 * 1000;
	} 
	
	/**
	 * REST_PORT is not declared in this class and is taken from its ancestry.
	 */
	private static final String MAIN_URL = "https://localhost:" + REST_PORT;
	
	private static final String TELEMETRY_UPLOAD = "/telemetry/api/upload";
	
	private static final Object POST_LOCK = new Object();
	
	private static AuthToken authToken = null; // must take POST_LOCK before using - could be null || expired

}
