/*
 * Sends HTTP and HTTPS requests through HttpURLConnection and returns the status code, headers and
 * body text or bytes in an HTTPSResponse holder. Each instance pairs an X509TrustManager with a
 * HostnameVerifier, and createConnection hands both to SecureConnectionFactory for every
 * connection. A shared default instance is built from the certificate store config when the class
 * loads and backs most static helpers; factory methods give thumbprint-based, non-checking or
 * plain (null, null) instances. Requests pass through overloads into one general doHttpRequest,
 * while separate paths handle multipart uploads, token-authorized "internal" calls, raw-byte
 * downloads and returning a prepared connection. Failures are mostly logged rather than thrown, so
 * callers check responseCode, which stays -1 when no status was read.
 */
package com.vmware.vcops.util.admin;

import com.galvarex.alive.common.security.CaSACertificateStoreConfig;
import com.galvarex.alive.common.util.CommonUtils;
import com.vmware.vcops.monitoring.SelfMetricValue;
import com.vmware.vcops.monitoring.SelfMonitorBase;
import com.vmware.vcops.util.security.ClusterHostnameVerifier;
import com.vmware.vcops.util.security.DynamicKeystoreTrustManager;
import com.vmware.vcops.util.security.NonCheckingHostnameVerifier;
import com.vmware.vcops.util.security.NonCheckingTrustManager;
import com.vmware.vcops.util.security.SecureConnectionFactory;
import com.vmware.vcops.util.security.ThumbprintHostnameVerifier;
import com.vmware.vcops.util.security.ThumbprintTrustManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPSRequester {
   public static final String        HTTP_PROTOCOL      = "http";
   public static final String        HTTPS_PROTOCOL     = "https";
   public static final String        DEFAULT_PROTOCOL   = HTTPS_PROTOCOL;

   public static final String        CHARACTER_ENCODING = "UTF-8";

   private static final Logger       logger             = Logger.getLogger(HTTPSRequester.class);
   /**
    * Shared by every instance and set once through setSelfMonitor. While it is null, all metric
    * writes are skipped.
    */
   private static SelfMonitorBase    selfMonitor        = null;

   /**
    * Handed as-is to SecureConnectionFactory on each connection. It stays null for the instance
    * from getHttpInstance, and so does hostnameVerifier.
    */
   private X509TrustManager          trustManager       = null;
   private HostnameVerifier          hostnameVerifier   = null;

   /**
    * Only the first non-null monitor is kept, and later calls are ignored. Passing null leaves the
    * field unset, so a later call can still install one. The second null check inside the lock
    * keeps two racing callers from both assigning.
    */
   public static void setSelfMonitor(SelfMonitorBase monitor) {
      if (null == selfMonitor) {
         synchronized (HTTPSRequester.class) {
            if (null == selfMonitor) {
               selfMonitor = monitor;
            }
         }
      }
   }


   /**
    * Package-private and does no checks. Both values are stored as given, and null is allowed.
    */
   HTTPSRequester(X509TrustManager trustManager, HostnameVerifier hostnameVerifier) {
      this.trustManager = trustManager;
      this.hostnameVerifier = hostnameVerifier;
   }

   /**
    * Runs during class initialization. If createDefaultInstance throws, class loading fails and
    * every static helper becomes unusable. Setting the SNI system property also happens here and
    * affects the whole JVM.
    */
   private static HTTPSRequester defaultInstance = createDefaultInstance();

   private static HTTPSRequester createDefaultInstance() {
      try {
         // Disable Server Name Indication (SNI).
         //
         // Prior to JDK 7, JSSE did not support the concept of SNI. A
         // System property was introduced to change the SNI behavior in JDK7
         // for
         // backward compatibility and to provide user with additional flexibility
         // to configure the change in SNI behavior. If the value of this new
         // property is set to true, which is the default, JSSE 7 will enable SNI
         // support. If the value is set to false, the SNI support will be disabled in
         // JSSE 7.
         System.setProperty("jsse.enableSNIExtension", "false");

         // -------------------------------------------------------------------------
         // -- SSL setup
         // -------------------------------------------------------------------------

         CaSACertificateStoreConfig certStoreConf = new CaSACertificateStoreConfig();

         // The trust store location and password both come from the certificate store config, so
         // the default instance trusts whatever that store holds.
         X509TrustManager trustManager = new DynamicKeystoreTrustManager(certStoreConf.getTrustStoreLocation(),
                  certStoreConf.getTrustStorePassword());

         /**
          * In order to enforce certificate check a more complex HostnameVerifier tied to this trust manager:
          */
         return new HTTPSRequester(trustManager, new ClusterHostnameVerifier(certStoreConf));
      } catch (Exception e) {
         // Wrapping as unchecked lets the static field initializer call this method. The failure
         // then surfaces as a class initialization error.
         throw new RuntimeException(e);
      }
   }

   public static HTTPSRequester getDefaultInstance() {
      // Returns the same object on every call, shared across threads. Its fields are never
      // reassigned after construction.
      return defaultInstance;
   }

   /**
    * @return non-checking instance (for ping)
    */
   public static HTTPSRequester getNonCheckingInstance() {
      // Nothing is cached: each call builds a fresh instance with a new trust manager and
      // verifier.
      logger.debug("Created non-checking instance (for ping)");
      return new HTTPSRequester(new NonCheckingTrustManager(), new NonCheckingHostnameVerifier());
   }

   public static HTTPSRequester getThumbprintCheckingInstance(String thumbprint) {
      // The same thumbprint string configures both the trust manager and the hostname verifier.
      return new HTTPSRequester(new ThumbprintTrustManager(thumbprint), new ThumbprintHostnameVerifier(thumbprint));
   }

   public static HTTPSRequester getHttpInstance() {
      // Both the trust manager and the verifier are null. That pair is what createConnection then
      // passes to the factory.
      return new HTTPSRequester(null, null);
   }

   /**
    * A mutable result holder. responseCode starts at -1 and changes only once a status is read.
    * responseString is filled by the text-reading paths, responseData only by
    * doHttpDownloadInternal, and connection only by doHttpRequest and doHttpRequestInternal.
    */
   public static class HTTPSResponse {
      public int                     responseCode    = -1;
      public Map<String, List<String>> responseHeaders = new HashMap<String, List<String>>();
      public String                  responseString;
      public byte[]                  responseData;
      public HttpURLConnection       connection;
   }

   /**
    * Post through the internal keystore.
    *
    * @return the response
    */
   public static HTTPSResponse doHttpPost(String urlString, String body, boolean isLoggingResponse) {
      // The static helpers always use the shared default instance. The maintenance-user
      // Authorization header is built anew on each call.
      return defaultInstance.doHttpRequest(urlString, RequestType.POST, body, null, BaseManagement.createMaintenanceUserAuthorizationHeader(), isLoggingResponse);
   }

    public static HTTPSResponse doHttpPost(String urlString, String body) {
        return defaultInstance.doHttpRequest(urlString, RequestType.POST, body, null, BaseManagement.createMaintenanceUserAuthorizationHeader());
    }

    public static HTTPSResponse doHttpPost(String urlString, String body, String authorizationHeader) {
        return defaultInstance.doHttpRequest(urlString, RequestType.POST, body, null, authorizationHeader);
    }

    public static HTTPSResponse doHttpPostInsecure(String urlString, String body, String data, String authorizationHeader) {
        // data goes in as form-encoded postData, which is sent only when body is null. The
        // response body is logged.
        return getNonCheckingInstance().doHttpRequest(urlString, RequestType.POST, body, data, null, authorizationHeader, true);
    }

    /**
     * The instance variants use this object's trust manager and verifier instead of the default
     * instance's.
     */
    public HTTPSResponse doHttpPost2(String urlString, String body, String authorizationHeader) {
        return doHttpRequest(urlString, RequestType.POST, body, null, authorizationHeader);
    }

   /**
    * Put through the internal keystore.
    *
    * @return the response
    */
   public static HTTPSResponse doHttpPut(String urlString, String body) {
      return defaultInstance.doHttpRequest(urlString, RequestType.PUT, body, null, BaseManagement.createMaintenanceUserAuthorizationHeader());
   }

   /**
    * Get through the internal keystore.
    *
    * @return the response
    */
   public static HTTPSResponse doHttpGet(String urlString) {
      return defaultInstance.doHttpRequest(urlString, RequestType.GET, null, null, BaseManagement.createMaintenanceUserAuthorizationHeader());
   }

   public static HTTPSResponse doHttpGet(String urlString, boolean isLoggingResponse) {
      return defaultInstance.doHttpRequest(urlString, RequestType.GET, null, null, BaseManagement.createMaintenanceUserAuthorizationHeader(), isLoggingResponse);
   }

    public static HTTPSResponse doHttpGetInsecure(String urlString, String authorizationHeader) {
        // Builds a new non-checking instance on every call and uses the caller's Authorization
        // header.
        return getNonCheckingInstance().doHttpRequest(urlString, RequestType.GET, null, null, authorizationHeader);
    }

   public HTTPSResponse doHttpGet2(String urlString) {
      return doHttpRequest(urlString, RequestType.GET, null, null, BaseManagement.createMaintenanceUserAuthorizationHeader());
   }

   /**
    * preferredLanguage replaces the locale-based Accept-Language header, and this path only ever
    * sends GET. Java picks this overload over the boolean one by argument type.
    */
   public static HTTPSResponse doHttpGet(String urlString, String preferredLanguage) {
      return defaultInstance.doHttpRequest(urlString, RequestType.GET, null, preferredLanguage, BaseManagement.createMaintenanceUserAuthorizationHeader());
   }

   public static HTTPSResponse doHttpGetAuthorized(String urlString, String authorizationHeader) {
      return defaultInstance.doHttpRequest(urlString, RequestType.GET, null, null, authorizationHeader);
   }

   public HTTPSResponse doHttpGetAuthorized2(String urlString, String authorizationHeader) {
      return doHttpRequest(urlString, RequestType.GET, null, null, authorizationHeader);
   }

   /**
    * Delete through the internal keystore.
    *
    * @return the response
    */
   public static HTTPSResponse doHttpDelete(String urlString) {
      return defaultInstance.doHttpRequest(urlString, RequestType.DELETE, null, null, BaseManagement.createMaintenanceUserAuthorizationHeader());
   }

   /**
    * Each constant's name() is sent as the HTTP method string, so renaming a constant changes the
    * request method.
    */
   public static enum RequestType {
                                   GET,
                                   POST,
                                   PUT,
                                   DELETE
   };

   private HTTPSResponse doHttpRequest(String urlString,
                                        RequestType type,
                                        String postBody,
                                        String preferredLanguage,
                                        String authorizationHeader) {
      // The response body is logged by default.
      return doHttpRequest(urlString, type, postBody, preferredLanguage, authorizationHeader, true);
   }

   /**
    *
    * @param urlString
    * @param type
    * @param postBody
    * @param preferredLanguage
    * @param authorizationHeader
    * @param isLoggingResponse show as little as possible which is useful when making calls that return large objects
    */
   private HTTPSResponse doHttpRequest(String urlString,
                                        RequestType type,
                                        String postBody,
                                        String preferredLanguage,
                                        String authorizationHeader,
                                        boolean isLoggingResponse) {
      // Leaves postData null, so only a JSON body can be sent on this path.
      return doHttpRequest(urlString, type, postBody, null, preferredLanguage, authorizationHeader, isLoggingResponse);
   }

   /**
    * The general request path. It records a count metric, builds the connection and headers,
    * writes a body for POST and PUT, and reads the response text. It then cleans up and records
    * elapsed time. Any exception is logged and a partly filled HTTPSResponse is returned, never
    * null.
    */
   private HTTPSResponse doHttpRequest(String urlString,
                                        RequestType type,
                                        String postBody,
                                        String postData,
                                        String preferredLanguage,
                                        String authorizationHeader,
                                        boolean isLoggingResponse) {
      // Used for the count metric's timestamp and for the elapsed time logged and recorded at the
      // end.
      long startTimeMs = System.currentTimeMillis();
      if (null != selfMonitor) {
         // One count is written before any network work, so failed requests are counted too.
         selfMonitor.geMetrictWriter()
         .write(new SelfMetricValue("APICalls|HTTPRequesterRequestCount", 1.0, startTimeMs));
      }
      HTTPSResponse httpResponse = new HTTPSResponse();

      HttpURLConnection con = null;
      DataOutputStream wr = null;
      BufferedReader in = null;
      try {
         // A malformed URL throws here and lands in the catch below, with responseCode still -1.
         URL url = new URL(urlString);

         // Open a new secure connection (links back to the local instance of this class through the
         // constructor)
         con = createConnection(url);

         // Checked only when the JVM runs with assertions enabled.
         assert null != con;

         // A null or empty header is skipped, so no Authorization header is sent at all.
         if (null != authorizationHeader && !authorizationHeader.isEmpty()) {
            con.setRequestProperty("Authorization", authorizationHeader);
         }

         logger.info("Sending '" + type.name() + "' request to URL : " + url);

         // The default language from the platform locale. For GET it may be replaced by
         // preferredLanguage further down, because setRequestProperty overwrites the earlier
         // value.
         con.setRequestProperty("Accept-Language", CommonUtils.getLocaleLanguage());
         con.setRequestProperty("Accept-Charset", CHARACTER_ENCODING);

         boolean isJSONAcceptHeaderRequired = true;

         // Both substrings must appear anywhere in the URL, in any order. For example,
         // ".../casa/upgrade/cluster/pak/p1/eula" matches, so no JSON Content-Type or Accept
         // header is sent for it.
         if (urlString.contains("/casa/upgrade/cluster/pak/") && urlString.contains("/eula")) {
            isJSONAcceptHeaderRequired = false;
         }

         if (urlString.contains("/casa/upgrade/cluster/pak/") && urlString.contains("/releaseinfo")) {
            isJSONAcceptHeaderRequired = false;
         }

         if (isJSONAcceptHeaderRequired) {
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            con.setRequestProperty("Accept", "application/json; charset=utf-8");
         }

         // DELETE enables output and connects, but writes no body. postBody and postData are
         // ignored for DELETE.
         if (type.equals(RequestType.DELETE)) {
            con.setDoOutput(true);
            con.setRequestMethod("DELETE");
            con.connect();
         } else if (!type.equals(RequestType.GET)) {
            con.setRequestMethod(type.name());
            if (postBody != null) {
               // The length counts UTF-8 bytes, not chars. For example, "é" is one char but adds 2
               // to Content-Length, matching the bytes written below.
               con.setRequestProperty("Content-Length", Integer.toString(postBody.getBytes(CHARACTER_ENCODING).length));
               con.setUseCaches(false);
               con.setDoInput(true);
               con.setDoOutput(true);
               // Send post request
               wr = new DataOutputStream(con.getOutputStream());
               wr.write(postBody.getBytes(CHARACTER_ENCODING));
            } else if (postData != null) {
               // form-encoded data
               con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
               // writeBytes sends the low eight bits of each char. The byte count agrees with the
               // length header for ASCII text such as URL-encoded form data.
               con.setRequestProperty("Content-Length", Integer.toString(postData.getBytes().length));
               con.setUseCaches(false);
               con.setDoInput(true);
               con.setDoOutput(true);
               wr = new DataOutputStream(con.getOutputStream());
               wr.writeBytes(postData);
            }
         } else { // RequestType.GET
            // Only GET requests honour the preferred language.
            if (preferredLanguage != null) {
               con.setRequestProperty("Accept-Language", preferredLanguage);
            }
         }

         // This sends the request if it has not gone out yet, completes any body write, and blocks
         // until the status line arrives.
         httpResponse.responseCode = con.getResponseCode();
         logger.info("Response Code : " + httpResponse.responseCode);
         // The map from HttpURLConnection includes a null key holding the status line.
         httpResponse.responseHeaders.putAll(con.getHeaderFields());

         // con.getInputStream() can only be called when responseCode is 2XX. If we return 4XX
         // then we need to call getErrorStream() instead to get the response
         boolean callSucceeded = 2 == (httpResponse.responseCode / 100);
         // Integer division picks the stream. For example, 204/100 = 2 reads the input stream,
         // while 404/100 = 4 and 302/100 = 3 read the error stream. getErrorStream may return null
         // when there is no body, and the check below covers that.
         InputStream inputStream = callSucceeded ? con.getInputStream() : con.getErrorStream();
         // Get the readers
         if (inputStream != null) {
            in = new BufferedReader(new InputStreamReader(inputStream, CHARACTER_ENCODING));
            final String CRLF = "\r\n";
            StringBuilder response = new StringBuilder();

            String inputLine;
            // Lines are re-joined with CRLF, so the server's own terminators are lost. For
            // example, "a\nb\n" becomes "a\r\nb". An empty first line adds no separator before the
            // next one.
            while ((inputLine = in.readLine()) != null) {
               if (response.length() != 0) {
                  response.append(CRLF);
               }
               response.append(inputLine);
            }

            // Stays null when there was no stream to read.
            httpResponse.responseString = response.toString();
         }

         logger.info("Response of " + type.name() + " for " + url + " URL : " + (callSucceeded ? "succeeded" : "failed"));
      } catch (Exception e) {
         logger.error("Sending '" + type.name() + "' request to URL : " + urlString + " failed", e);
         // A handshake failure is reported to callers as a JSON error key in responseString, while
         // responseCode stays -1. Other exceptions leave responseString null.
         if (e instanceof SSLHandshakeException) {
            JSONObject serverCertificateMismatch = new JSONObject();
            try {
               serverCertificateMismatch.put("error_message_key", "cm.server.certificate.mismatch.error");
               serverCertificateMismatch.put("error_arguments", new JSONArray());
               httpResponse.responseString = serverCertificateMismatch.toString();
            } catch (JSONException ex) {
               logger.error("Failed to create responseString for detected certificate thumbprint mismatch.", ex);
            }
         }
      } finally {
         // Cleanup goes reader, then writer, then disconnect. Each step has its own error
         // handling, so one failure does not skip the rest.
         if (in != null) {
            try {
               in.close();
            } catch (IOException e) {
               logger.error(e.getMessage(), e);
            }
         }
         // Flushes and closes the request writer if a body was written. The input stream argument
         // is null because the reader was closed above.
         closeStreams(null, wr);

         if (con != null) {
            try {
               con.disconnect();
            } catch (Throwable e) {
               logger.error(e.getMessage(), e);
            }
         }
         // The connection is stored after disconnect, even when the request failed partway
         // through.
         httpResponse.connection = con;
      } // finally

      // This flag suppresses only the body log, and the other info lines are still written.
      if (isLoggingResponse) {
         logger.info("Response : " + httpResponse.responseString);
      }

      long endTimeMs = System.currentTimeMillis();
      long elapsedTimeMs = endTimeMs - startTimeMs;
      // The elapsed-time metric is written for failed requests as well as successful ones.
      if (null != selfMonitor) {
         selfMonitor.geMetrictWriter()
         .write(new SelfMetricValue("APICalls|AvgHTTPRequesterRequestTime", elapsedTimeMs, endTimeMs));
      }

      logger.info(urlString.toString() + " elapsed time in ms: " + elapsedTimeMs);

      return httpResponse;
   }

   /**
    * Returns null, not an HTTPSResponse, when the file cannot be opened. The opened stream is
    * closed by the stream overload's finally block.
    */
   public HTTPSResponse doHttpUpload(String urlString, File uploadFile, String formFieldName, Boolean force, String fileName) {
      try {
         return doHttpUpload(urlString, new FileInputStream(uploadFile), formFieldName, force, fileName);
      } catch (FileNotFoundException e) {
         logger.error(e.getMessage(), e);
      }
      return null;
   }

   /**
   * Multi-part form file upload with streaming support
   *
   * @param urlString
   * @param uploadFileStream
   * @param formFieldName
   * @param force
   * @param fileName
   */
   public HTTPSResponse doHttpUpload(String urlString, InputStream uploadFileStream, String formFieldName, Boolean force, String fileName) {

      // Builds a multipart/form-data POST by hand. The body has an optional force field, then one
      // file part streamed from uploadFileStream, then the closing boundary. The caller's stream
      // is closed here whether or not the upload succeeds.
      long startTimeMs = System.currentTimeMillis();

      HTTPSResponse httpResponse = new HTTPSResponse();

      HttpURLConnection conn = null;
      DataOutputStream dos = null;

      String CRLF = "\r\n";
      String TWOHYPHENS = "--";

      // create a boundary string
      SecureRandom random = new SecureRandom();
      // 128 random bits written in base 32 give up to 26 digits. Wrapped in asterisks, they make
      // it unlikely the boundary also appears inside the file bytes.
      String randomString = new BigInteger(128, random).toString(32);
      String BOUNDARY = "***" + randomString + "**";

      try {
         URL url = new URL(urlString);
         // Open a new secure connection (links back to the local instance of this class through the
         // constructor)
         conn = createConnection(url);

         logger.info("Upload file " + fileName + "' to URL : " + url);

         // Upload always authorizes as the maintenance user, while this instance still supplies
         // the trust settings.
         BaseManagement.addMaintenanceUserAuthorizationHeader(conn);

         conn.setUseCaches(false);
         conn.setDoInput(true);
         conn.setDoOutput(true);
         conn.setRequestMethod("POST");
         conn.setRequestProperty("Connection", "Keep-Alive");
         conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
         conn.setRequestProperty("Transfer-Encoding", "chunked");
         // Chunked mode with 4096-byte chunks streams the body without buffering it all or needing
         // a Content-Length. It must be set before getOutputStream is called.
         conn.setChunkedStreamingMode(0x1000); // using chunked streaming mode

         dos = new DataOutputStream(conn.getOutputStream());

         // A null Boolean counts as false. When true, a separate form field with the value CLOBBER
         // is sent before the file part.
         if ((force != null) && force) {
            dos.writeBytes(TWOHYPHENS + BOUNDARY + CRLF);

            String strForce = String.format("Content-Disposition: form-data; name=\"%s\"", "pak_handling_advice");
            dos.writeBytes(strForce + CRLF);
            dos.writeBytes(CRLF);
            dos.writeBytes("CLOBBER");
            dos.writeBytes(CRLF);
         }

         // create a boundary parameter for the data with optional
         // named form element.
         dos.writeBytes(TWOHYPHENS + BOUNDARY + CRLF);
         fileName = StringEscapeUtils.escapeJava(fileName);

         // if form field name isn't given use fileName.
         if ((null == formFieldName) || formFieldName.isEmpty()) {
            // The fallback uses the escaped file name, not the raw one.
            formFieldName = fileName;
         }

         String str = String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"", formFieldName, fileName);
         dos.writeBytes(str + CRLF);
         dos.writeBytes(CRLF);

         // read file and write to output stream
         byte[] buffer = new byte[0x1000];
         int readLength = -1;
         // Copies the caller's stream in 4096-byte reads until read returns -1.
         while ((readLength = uploadFileStream.read(buffer)) != -1) {
            dos.write(buffer, 0, readLength);
         }

         dos.writeBytes(CRLF);
         // The file part ends with CRLF, then the closing delimiter, which is the boundary with
         // two extra hyphens at the end.
         dos.writeBytes(TWOHYPHENS + BOUNDARY + TWOHYPHENS + CRLF);

         // get the response code to flush the stream
         httpResponse.responseCode = conn.getResponseCode();
         logger.info("Response Code : " + httpResponse.responseCode);

         // Get the reader
         BufferedReader in = new BufferedReader(new InputStreamReader(conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream(),
                  CHARACTER_ENCODING));

         StringBuilder response = new StringBuilder();
         String inputLine;
         try {
            while ((inputLine = in.readLine()) != null) {
               // Lines are concatenated with no separator here.
               response.append(inputLine);
            }
         } finally {
            in.close();
         }

         httpResponse.responseString = response.toString();
      } catch (Exception e) {
         // The error is only logged, and whatever responseCode and responseString were set so far
         // are returned.
         logger.error(e.getMessage(), e);
      } finally {
         // Closes the caller's input stream along with the request writer. Callers must not reuse
         // the stream after this method.
         closeStreams(uploadFileStream, dos);

         if (conn != null) {
            try {
               conn.disconnect();
            } catch (Throwable e) {
            }
         }
      } // finally

      logger.info("Response : " + httpResponse.responseString);
      // Elapsed time is logged but not recorded as a metric on this path.
      logger.info(urlString.toString() + " elapsed time in ms: " + BaseManagement.computeElapsedTimeMs(startTimeMs));
      return httpResponse;
   }

   public static HTTPSResponse doHttpGetInternal(String urlString) {
      // A null token makes the request use the maintenance-user header instead.
      return doHttpGetInternal(urlString, null);
   }

   public static HTTPSResponse doHttpGetInternal(String urlString, String authToken) {
      return defaultInstance.doHttpRequestInternal(urlString, RequestType.GET, null, null, authToken);
   }
   public static HTTPSResponse doHttpPostInternal(String urlString, String body, String data) {
      return doHttpPostInternal(urlString, body, data, null);
   }

   public static HTTPSResponse doHttpPostInternal(String urlString, String body, String data, String authToken) {
      return defaultInstance.doHttpRequestInternal(urlString, RequestType.POST, body, data, authToken);
   }

   public static HTTPSResponse doHttpPutInternal(String urlString, String body, String data) {
      return doHttpPutInternal(urlString, body, data, null);
   }

   public static HTTPSResponse doHttpPutInternal(String urlString, String body, String data, String authToken) {
      return defaultInstance.doHttpRequestInternal(urlString, RequestType.PUT, body, data, authToken);
   }

   /**
    * A variant of doHttpRequest that always sends JSON headers plus one fixed extra header. It
    * takes a bare token instead of a full Authorization value, writes no metrics and has no DELETE
    * branch. It does not disconnect, and the connection is kept in the response.
    */
   private HTTPSResponse doHttpRequestInternal(String urlString, RequestType type, String postBody, String postData, String authToken) {
      long startTimeMs = System.currentTimeMillis();

      HTTPSResponse httpResponse = new HTTPSResponse();

      // Send request
      try {
         URL url = new URL(urlString);
         // Open a new secure connection (links back to the local instance of this class through the
         // constructor)
         HttpURLConnection con = createConnection(url);
         // Stored before the request is sent, so a failure later still leaves the connection
         // object in the response.
         httpResponse.connection = con;
         if (authToken == null) {
            BaseManagement.addMaintenanceUserAuthorizationHeader(con);
         } else {
            // The token gets a fixed scheme prefix, so callers pass only the bare token.
            String auth = "vRealizeOpsToken " + authToken;
            con.setRequestProperty("Authorization", auth);
         }
         // A fixed header set to "true" that only the internal and download paths send.
         con.setRequestProperty("X-vRealizeOps-API-use-unsupported", "true");
         con.setRequestProperty("Accept-Language", CommonUtils.getLocaleLanguage());
         con.setRequestProperty("Accept-Charset", CHARACTER_ENCODING);

         con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
         con.setRequestProperty("Accept", "application/json; charset=utf-8");

         if (!type.equals(RequestType.GET)) {

            con.setRequestMethod(type.name());

            if (postBody != null) {
               con.setRequestProperty("Content-Length", Integer.toString(postBody.getBytes(CHARACTER_ENCODING).length));
               con.setUseCaches(false);
               con.setDoInput(true);
               con.setDoOutput(true);

               DataOutputStream wr;

               // Send post request
               wr = new DataOutputStream(con.getOutputStream());
               try {
                  wr.write(postBody.getBytes(CHARACTER_ENCODING));
                  wr.flush();
               } finally {
                  // The writer is flushed and closed as soon as the body is written, before the
                  // response code is read.
                  wr.close();
               }
            } else if (postData != null) {
               // form-encoded data
               con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
               // As in doHttpRequest, writeBytes and this length agree for ASCII form data.
               con.setRequestProperty("Content-Length", Integer.toString(postData.getBytes().length));
               con.setUseCaches(false);
               con.setDoInput(true);
               con.setDoOutput(true);
               // Send post request
               DataOutputStream wr = new DataOutputStream(con.getOutputStream());
               try {
                  wr.writeBytes(postData);
                  wr.flush();
               } finally {
                  wr.close();
               }
            }
         }

         // Here the request line is logged only after the response code is read, so a failed send
         // does not log it.
         httpResponse.responseCode = con.getResponseCode();
         logger.info("Sending '" + type.name() + "' request to URL : " + url);
         logger.info("Response Code : " + httpResponse.responseCode);

         boolean callSucceeded = 2 == (httpResponse.responseCode / 100);
         BufferedReader in = new BufferedReader(new InputStreamReader((callSucceeded ? con.getInputStream() : con.getErrorStream()), CHARACTER_ENCODING));

         StringBuilder response = new StringBuilder();
         String inputLine;
         try {
            // The empty block leaves lines joined with nothing between them. For example, "a\nb"
            // becomes "ab".
            while ((inputLine = in.readLine()) != null) {
               if (response.length() != 0) {
               }
               response.append(inputLine);
            }
         } finally {
            in.close();
         }

         httpResponse.responseString = response.toString();
      } catch (Exception e) {
         logger.error("Sending '" + type.name() + "' request to URL : " + urlString + " failed", e);
      }

      logger.info("Response : " + httpResponse.responseString);

      logger.info(urlString.toString() + " elapsed time in ms: " + BaseManagement.computeElapsedTimeMs(startTimeMs));

      return httpResponse;
   }

   /**
    * Sends a POST with a form Content-Type and no body, then reads the whole reply into memory as
    * bytes. Only status 200 fills responseData, and every other code leaves it null. No
    * connection, response text or metrics are recorded.
    */
   public HTTPSResponse doHttpDownloadInternal(String urlString) {
      long startTimeMs = System.currentTimeMillis();

      HTTPSResponse httpResponse = new HTTPSResponse();

      // Send request
      try {
         URL url = new URL(urlString);
         // Open a new secure connection (links back to the local instance of this class through the
         // constructor)

         HttpURLConnection con = createConnection(url);
         BaseManagement.addMaintenanceUserAuthorizationHeader(con);
         con.setRequestProperty("X-vRealizeOps-API-use-unsupported", "true");
         con.setRequestMethod(RequestType.POST.name());
         con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
         con.setUseCaches(false);
         con.setDoInput(true);
         con.setDoOutput(true);

         // Output is enabled but nothing is written, so this call sends the POST with an empty
         // body.
         httpResponse.responseCode = con.getResponseCode();

         if (httpResponse.responseCode == HttpURLConnection.HTTP_OK) {

            BufferedInputStream in = new BufferedInputStream(con.getInputStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[0x1000];

            int n = 0;
            try {
               // read returns -1 at end of stream, and the >= 0 test keeps any zero-length read
               // inside the loop.
               while ((n = in.read(buf)) >= 0) {
                  out.write(buf, 0, n);
               }
            } finally {
               in.close();
            }

            out.flush();
            out.close();

            // This holds the complete download. Memory use grows with the response size.
            httpResponse.responseData = out.toByteArray();
         }

      } catch (Exception e) {
         logger.error("Sending '" + RequestType.POST.name() + "' request to URL : " + urlString + " failed", e);
      }

      logger.info(urlString.toString() + " elapsed time in ms: " + BaseManagement.computeElapsedTimeMs(startTimeMs));

      return httpResponse;
   }

   /**
    * Either argument may be null. The output stream is flushed before it is closed, and each
    * failure is logged on its own so a failed flush still lets close run.
    */
   private static void closeStreams(InputStream is, OutputStream os) {
      if (is != null) {
         try {
            is.close();
         } catch (IOException e) {
            logger.error(e.getMessage(), e);
         }
      }

      if (os != null) {
         try {
            os.flush();
         } catch (IOException e) {
            logger.error(e.getMessage(), e);
         }
         try {
            os.close();
         } catch (IOException e) {
            logger.error(e.getMessage(), e);
         }
      }
   }


   /**
    * Every request path opens its connection here, so this instance's trust manager and verifier
    * govern all of them. The assertions limit the URL to http or https when assertions are
    * enabled. An IOException from the factory becomes an unchecked exception.
    */
   public HttpURLConnection createConnection(URL url) {
      assert null != url;
      assert HTTP_PROTOCOL.equals(url.getProtocol()) || HTTPS_PROTOCOL.equals(url.getProtocol());

      try {
         // Open a new secure connection (links back to the local instance of this class through the
         // constructor)
         URLConnection connection = SecureConnectionFactory.openSecureConnection(url, trustManager, hostnameVerifier);
         return (HttpURLConnection) connection;
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   public static HttpURLConnection getConnectionForHttpGet(String urlString) {
      // Returns the default instance's connection with headers and any body set but the response
      // not yet read. The caller reads the response and disconnects.
      return defaultInstance.getConnectionForHttpRequest(urlString, RequestType.GET, null, null, BaseManagement.createMaintenanceUserAuthorizationHeader());
   }

   /**
    * Sets up a request like doHttpRequest but returns the connection instead of reading it. Only
    * the count metric is written, and no Accept-Charset or JSON headers are set. On an exception
    * the error is logged and the connection is returned as far as it got, which is null if the URL
    * or connection failed.
    */
   private HttpURLConnection getConnectionForHttpRequest(String urlString, RequestType type, String postBody, String preferredLanguage, String authorizationHeader) {
      if (null != selfMonitor) {
         selfMonitor.geMetrictWriter()
         .write(new SelfMetricValue("APICalls|HTTPRequesterRequestCount", 1.0, System.currentTimeMillis()));
      }

      HttpURLConnection con = null;
      DataOutputStream wr = null;
      try {
         URL url = new URL(urlString);

         // Open a new secure connection (links back to the local instance of this class through the
         // constructor)
         con = createConnection(url);

         assert null != con;

         if (null != authorizationHeader && !authorizationHeader.isEmpty()) {
            con.setRequestProperty("Authorization", authorizationHeader);
         }

         logger.info("Sending '" + type.name() + "' request to URL : " + url);

         con.setRequestProperty("Accept-Language", CommonUtils.getLocaleLanguage());

         if (type.equals(RequestType.DELETE)) {
            con.setDoOutput(true);
            con.setRequestMethod("DELETE");
            con.connect();
         } else if (!type.equals(RequestType.GET)) {
            con.setRequestMethod(type.name());
            if (postBody != null) {
               con.setRequestProperty("Content-Length", Integer.toString(postBody.getBytes(CHARACTER_ENCODING).length));
               con.setUseCaches(false);
               con.setDoInput(true);
               con.setDoOutput(true);
               // Send post request
               wr = new DataOutputStream(con.getOutputStream());
               // The body is written but not flushed here. getResponseCode or getInputStream,
               // called later by the caller, sends it.
               wr.write(postBody.getBytes(CHARACTER_ENCODING));
            }
         } else { // RequestType.GET
            if (preferredLanguage != null) {
               con.setRequestProperty("Accept-Language", preferredLanguage);
            }
         }
      } catch (Exception e) {
         logger.error("Sending '" + type.name() + "' request to URL : " + urlString + " failed", e);
      }

      return con;
   } // getConnectionForHttpRequest
}
