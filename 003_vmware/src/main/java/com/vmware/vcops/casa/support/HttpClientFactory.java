/*
 * Builds Spring request factories on Apache HttpClient that add a Basic Authorization header for
 * the maintenance user to requests that lack one. Credentials come from ConfigUserUtils on first
 * use and are registered with the client's credentials provider for any scope. The encoded header
 * value is cached in the factory. A failed lookup is logged and the header is left off, so a later
 * request tries again.
 */
package com.vmware.vcops.casa.support;

import com.vmware.vcops.platform.utils.ConfigUserUtils;

import java.io.IOException;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

public class HttpClientFactory {

   private static final Logger logger = LoggerFactory.getLogger(HttpClientFactory.class);

   private static final String AUTHORIZATION_HEADER = "Authorization";

   /**
    * Subclass of HttpComponentsClientHttpRequestFactory that will insert the credential for the
    * MaintenanceUser into http requests that are not already authorized.
    * 
    */
   public static class MaintenanceUserHttpRequestFactory extends
         HttpComponentsClientHttpRequestFactory {
      /**
       * Stays null until credentials load successfully, which makes every request retry the lookup
       * after a failure.
       */
      private String authorizationValue = null;

      /**
       * Creates a new MaintenanceUserHttpRequestFactory web client.
       */
      public MaintenanceUserHttpRequestFactory() {
      }

      /**
       * Creates a new MaintenanceUserHttpRequestFactory with the given client.
       * 
       * @param httpClient
       *           The client to use with HTTP params
       * @throws Exception
       */
      public MaintenanceUserHttpRequestFactory(HttpClient httpClient) throws Exception {
         super(httpClient);
      }

      private String getAuthorizationValue() {
         if (authorizationValue == null) {
            try {
               UsernamePasswordCredentials credentials = getCredentials();
               if (credentials != null) {
                  ((DefaultHttpClient) getHttpClient()).getCredentialsProvider().setCredentials(AuthScope.ANY, credentials);
                  byte[] authorizationValueBytes = (credentials.getUserName() + ":" + credentials.getPassword()).getBytes("UTF-8");
                  byte[] base64Bytes = Base64.encode(authorizationValueBytes);
                  // For example, user "u" with password "p" encodes "u:p" to "dTpw", giving "Basic
                  // dTpw".
                  authorizationValue = "Basic " + new String(base64Bytes);
                  logger.info("Maintenance User credentials initialized");
               } else {
                  logger.warn("Maintenance User credentials not available.");
               }
            } catch (Exception e) {
               // Logs the message when it has one and otherwise the exception object.
               logger.warn("Unable to create MaintenanceUser authorization header: {}", e.getMessage() != null ? (Object) e.getMessage() : (Object) e);
            }
         }
         return authorizationValue;
      }

      /**
       * Protected so subclasses can supply other credentials. Returns null when ConfigUserUtils
       * has none, which leaves requests without the header.
       */
      protected UsernamePasswordCredentials getCredentials() throws IOException {
         ConfigUserUtils.ConfigUserCredentails credentials = ConfigUserUtils.getMaintenanceUserCredentials();
         if (credentials == null) {
            return null;
         }
         return new UsernamePasswordCredentials(credentials.getUsername(), credentials.getPassword());
      }

      @Override
      protected void postProcessHttpRequest(HttpUriRequest request) {
         super.postProcessHttpRequest(request);
         String authValue = null;
         // The assignment runs only when the header is absent, so requests that are already
         // authorized never trigger a credential lookup.
         if (!request.containsHeader(AUTHORIZATION_HEADER) && (authValue = getAuthorizationValue()) != null) {
            request.addHeader(AUTHORIZATION_HEADER, authValue);
         }
      }
   }

   /**
    * Creates a request factory that authorizes requests as the maintenance user.
    * @throws Exception
    */
   public static ClientHttpRequestFactory getMaintenanceUserRequestFactory() throws Exception {
      DefaultHttpClient httpClient = new DefaultHttpClient();
      // Starts empty and is filled by getAuthorizationValue on first use.
      BasicCredentialsProvider credProvider = new BasicCredentialsProvider();
      httpClient.setCredentialsProvider(credProvider);
      HttpComponentsClientHttpRequestFactory rqf = new MaintenanceUserHttpRequestFactory(httpClient);
      return rqf;
   }

}
