package com.vmware.vcops.casa.suiteapi;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;
import com.vmware.vcops.platform.utils.ConfigUserUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Manages the auth token for the suite api
 */
public class SuiteApiTokenService {
    /**
     * One cached token per instance. authToken is read outside any lock, while release and
     * acquisition are serialized on this instance.
     */
    private final Logger log = LoggerFactory.getLogger(getClass());
    
    /**
     * Pause between acquire attempts when retrying. With 20 attempts, a retrying caller can block
     * about 200 seconds plus request time.
     */
    private static final int RETRY_TO = 10*1000;
    
    private SuiteApiHelper suiteApiHelper;
    private SuiteApiInternalService suiteApiInternalService;
    private CasaClusterManager casaClusterManager;
    private RestTemplate restTemplate;
    private RestTemplate currentTokenRestTemplate;
    private volatile AuthToken authToken;
    
    private static final String TOKEN_ACQUIRE = "auth/token/acquire";
    private static final String TOKEN_RELEASE = "auth/token/release";
    private static final String API_VERSION = "versions/current";
    private static final String API_PING = "deployment/node/services/api/info";
    
    // Defaults to five minutes
    private static long EXPIRATION_WINDOW = TimeUnit.MINUTES.toMillis(5L);
    
    public void setCasaClusterManager(CasaClusterManager casaClusterManager) {
      this.casaClusterManager = casaClusterManager;
    }
    
    public CasaClusterManager getCasaClusterManager() {
      return casaClusterManager;
    }
    
    /**
     * Simple POJO for the body of the auth/token request
     */
    private static class UsernamePassword {
        @JsonProperty
        private String username;
        
        @JsonProperty
        private String password;
        
        public UsernamePassword() {
            // Nothing to do
        }
        
        public UsernamePassword(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }
    
    /**
     * POJO for the auth token message
     */
    private static class AuthToken {
        private String token;
        /**
         * -1 marks an unset validity; verify rejects it. validity is compared with
         * System.currentTimeMillis, so it holds an epoch time in milliseconds.
         */
        private long validity = -1;
        private String expiresAt;
        
        
        public String getToken() {
           return token; 
        }
        public long getValidity() {
            return validity;
        }
        
        public String getExpiresAt() {
            return expiresAt;
        }
        
        // Ignores any other properties
        @JsonAnySetter
        public void set(String name, Object value) {
        }
        
        /**
         * Convenience method to do some sanity checks
         */
        public void verify() {
            // Only token and validity are checked; expiresAt is used for logging only.
            if(token == null || validity < 0) {
                throw new IllegalStateException("Received token is incomplete - did the representation change?");
            }
        }
    }

    /**
     * @return The current auth token if it's valid.  Will attempt to acquire a new token if it is expired.
     */
    public String getToken() {
        return getToken(false, false);            
    }
    
    /**
     * Probes only a token that still looks valid. Any ping failure clears it, so the next getToken
     * acquires a new one; a malformed URI is rethrown as IllegalStateException instead.
     */
    private void testAuthToken() {
        if (isAuthTokenValid()) {
            ResponseEntity<String> response = null;
            try {
              log.debug("Testing existing auth token");
              URI uri = SuiteApiURI.generateSuiteApiURI(suiteApiInternalService.findOnlineSuiteApiNodeIp(), API_PING);
              response = currentTokenRestTemplate.getForEntity(uri, String.class);
            } catch (URISyntaxException e) {
              log.error("URI Syntax exception - this shouldn't have happened: {}", e.toString());
              throw new IllegalStateException(e);
            } catch (Exception e) {
               clearToken();

               if (e instanceof HttpClientErrorException &&
                     HttpStatus.UNAUTHORIZED.equals(((HttpClientErrorException)e).getStatusCode())) {
                  log.info("suite-api token test returned UNAUTHORIZED - clearing token. "
                        + "Request Id: {}",
                        suiteApiHelper.getRequestId(response));
               } else {
                  log.warn("Caught exception in token test - clearing token. Request Id {}: {}",
                           suiteApiHelper.getRequestId(response),
                           e.toString());
                  log.info("", e);
               }
            }
        }
    }
    
    /**
    * @return The current auth token if it's valid and the cluster is online. Will attempt to
    * acquire a new token if it is expired.
    */
   public String getTokenIfOnline() {
      // A null cluster, or any state other than OFFLINE, still goes on to getToken.
      Cluster cluster = casaClusterManager.getCluster();
      if (null != cluster && ClusterOnlineState.OFFLINE == cluster.getOnlineState()) {
         return null;
      } else {
         return getToken();
      }
   }

   /**
    * Returns the current token if it's valid.
    * <p>
    * Has the option to test the current token (for debug really) and
    * to keep retrying until a valid token can be acquired.
    *
    * @param doTestToken  Should we make a cheap suite-api call to test that the token is still working?
    * @param retryToGetToken Do we need to keep trying to acquire a token (eg is suite api restarting)
    * @return You really should check if you got a valid token
    */
   public String getToken(boolean doTestToken, boolean retryToGetToken) {
      // Validity is checked again under the lock, so concurrent callers that all saw an expired
      // token acquire only one new token.
      if (doTestToken) {
         testAuthToken();
      }
      if (!isAuthTokenValid()) {
         synchronized (this) {
            if (!isAuthTokenValid()) {

               // An expired token is released on a best-effort basis. Any failure other than a
               // malformed URI is only logged, and the token is dropped either way.
               if (authToken != null) {
                  ResponseEntity<Object > response = null;
                  try {
                     log.info("Releasing existing auth token.");
                     String url = TOKEN_RELEASE;

                     URI uri = SuiteApiURI.generateSuiteApiURI(suiteApiInternalService.findOnlineSuiteApiNodeIp(),
                                                               url);

                     // Just fire and forget
                     response = currentTokenRestTemplate.postForEntity(uri, null, Object.class);
                  } catch (URISyntaxException e) {
                     log.error("URI Syntax exception - this shouldn't have happened: {}", e.toString());
                     throw new IllegalStateException(e);
                  } catch (Exception e) {
                     log.info("Failed to release auth token, Request Id {}: {}",
                              suiteApiHelper.getRequestId(response),
                              e.toString());
                  }
                  // Drop the expired token so a new one gets acquired
                  authToken = null;
               }

               ResponseEntity<AuthToken> response = null;
               int attempts = 0;
               int maxRetryAttempts = 20;
               // Stops at the first token received, after 20 attempts, or after the first failure
               // when retryToGetToken is false.
               while (attempts++ < maxRetryAttempts && authToken == null) {
                  try {
                     log.info("Acquiring new auth token.");

                     ConfigUserUtils.ConfigUserCredentails creds = ConfigUserUtils.getMaintenanceUserCredentials();
                     UsernamePassword data = new UsernamePassword(creds.getUsername(),
                                                                  creds.getPassword());

                     String url = TOKEN_ACQUIRE;
                     URI uri = SuiteApiURI.generateSuiteApiURI(suiteApiInternalService.findOnlineSuiteApiNodeIp(),
                                                               url);

                     response = restTemplate.postForEntity(uri,
                                                           data,
                                                           AuthToken.class);

                     AuthToken acquired = response.getBody();
                     acquired.verify();
                     authToken = acquired;
                     log.info("Token acquired. Expiration: {}",
                              acquired.getExpiresAt());
                  } catch (URISyntaxException e) {
                     log.error("URI Syntax exception - this shouldn't have happened: {}", e.toString());
                     throw new IllegalStateException(e);
                  } catch (Exception e) {
                     log.warn("Failed to get auth token, Request Id {}: {}",
                              suiteApiHelper.getRequestId(response),
                              e.toString());

                     if (retryToGetToken) {
                        try {
                           log.warn("Sleeping 10 seconds, waiting for suite-api.");
                           Thread.sleep(RETRY_TO);
                        } catch (InterruptedException ex) {
                           log.warn("Interrupted while sleeping between retries: {}",ex);
                           Thread.currentThread().interrupt();
                           break;
                        }
                     } else {
                        // Don't need to loop again
                        break;
                     }
                  }
               }
            }
         }
      }
      // Null when no token could be acquired; callers must check.
      AuthToken current = authToken;
      return current != null ? current.getToken() : null;
   }
    

    /**
     * Returns the current token, no matter what.
     * @return The most recent cached auth token.
     */
    private String getCurrentToken() {
        // Returns the cached token even when expired and never starts an acquisition.
        AuthToken current = authToken;
        return current != null ? current.getToken() : null;
    }
    
    /**
     * A token counts as valid until five minutes before its validity time. For example, validity
     * 1,000,000 ms stays valid only while now is below 700,000.
     */
    private boolean isAuthTokenValid() {
        // Error on the side of safety (treat the token as expired shortly before it actually expires)
        AuthToken current = authToken;
        return current != null && (current.getValidity() - (EXPIRATION_WINDOW) > System.currentTimeMillis());
    }
    
    
    /**
     * Forces the current token to get cleared and a new one to get requested
     */
    public void clearToken() {
        // Not synchronized. The next getToken call sees null and acquires a new token under the
        // lock.
        log.info("Clearing token");
        authToken = null;
    }
    
    // Only used to extract token for header
    // Errors are handled by clearing the token
    private class TokenInterceptor implements ClientHttpRequestInterceptor {
        private SuiteApiTokenService service;
        public TokenInterceptor(SuiteApiTokenService tokenService) {
            this.service = tokenService;
        }

        /**
         * Calls getToken, so an outgoing request may block while a new token is acquired. Any
         * RestClientException clears the token before it is rethrown, whatever its status.
         */
        @Override
        public ClientHttpResponse intercept(HttpRequest request,
                                            byte[] body,
                                            ClientHttpRequestExecution execution) throws IOException {
            // Without a token the request is still sent, just without an Authorization header.
            String token = service.getToken();
            if (token != null) {
                // Add the token to the Authorization header
                request.getHeaders().set("Authorization", "vRealizeOpsToken " + token);
            }
            // Make request and catch the exception
            // If we receive an exception we clear the token
            // This is the simplest way
            // Must rethrow for other exception handlers to process
            try {
                return execution.execute(request, body);
            } catch (RestClientException e) {
                service.clearToken();
                throw e;
            }
        }
    }
    
    
    // Only used to extract current token for header
    // Errors are handled by clearing the token
    private class CurrentTokenInterceptor implements ClientHttpRequestInterceptor {
        private SuiteApiTokenService service;
        public CurrentTokenInterceptor(SuiteApiTokenService tokenService) {
            this.service = tokenService;
        }

        @Override
        public ClientHttpResponse intercept(HttpRequest request,
                                            byte[] body,
                                            ClientHttpRequestExecution execution) throws IOException {
            // Sends the cached token as is, even if expired, and never starts an acquisition.
            String token = service.getCurrentToken();
            if (token != null) {
                // Add the token to the Authorization header
                request.getHeaders().set("Authorization", "vRealizeOpsToken " + token);
            }
            // Make request and catch the exception
            // If we receive an exception we clear the token
            // This is the simplest way
            // Must rethrow for other exception handlers to process
            try {
                return execution.execute(request, body);
            } catch (RestClientException e) {
                service.clearToken();
                throw e;
            }
        }
    }
    
    
    /**
     * @return The interceptor which will manage the token for rest calls which are against the suite api
     */
    public ClientHttpRequestInterceptor createTokenInterceptor(){
        // Each call returns a new interceptor bound to this service, so all of them share one
        // cached token.
        return new TokenInterceptor(this);
    }
    
    /**
     * @return The interceptor which will extract the existing token, but won't try to acquire a new one.
     */
    public ClientHttpRequestInterceptor createCurrentTokenInterceptor(){
        return new CurrentTokenInterceptor(this);
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Required
    public SuiteApiTokenService setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
        return this;
    }

	public RestTemplate getCurrentTokenRestTemplate() {
		return currentTokenRestTemplate;
	}

	@Required
	public void setCurrentTokenRestTemplate(RestTemplate currentTokenRestTemplate) {
		this.currentTokenRestTemplate = currentTokenRestTemplate;
	}

	public SuiteApiHelper getSuiteApiHelper() {
        return suiteApiHelper;
    }

    @Required
    public void setSuiteApiHelper(SuiteApiHelper suiteApiHelper) {
        this.suiteApiHelper = suiteApiHelper;
    }

	public SuiteApiInternalService getSuiteApiInternalService() {
		return suiteApiInternalService;
	}

	@Required
	public void setSuiteApiInternalService(
			SuiteApiInternalService suiteApiInternalService) {
		this.suiteApiInternalService = suiteApiInternalService;
	}
}
