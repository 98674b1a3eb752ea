/*
 * Sends single HTTPS requests through HttpURLConnection and returns the status and body in an
 * HTTPSResponse instead of throwing. Each constructor fixes one auth mode, Basic credentials or a
 * session token, and builds an SSL socket factory for the cluster connection category. The verb
 * helpers all call doHttpRequest, which sets the auth and a fixed header, writes any body, reads
 * the status, then reads the success or error stream into a string. The preserveLines flag changes
 * only how that string joins lines.
 */
package com.vmware.vcops.casa;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;
import com.vmware.vrops.secure.connection.ConnectionCategory;
import com.vmware.vrops.secure.connection.vROpsSSL;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.bind.DatatypeConverter;

public class HttpsRequester {
    private static final Logger logger = LogManager.getLogger(HttpsRequester.class);
    private final SSLSocketFactory sslSocketFactory;
    /**
     * Each constructor sets exactly one of these two flags; doHttpRequest checks useCredentials
     * first.
     */
    private boolean useSessionId = false;
    private boolean useCredentials = false;
    private String vcopsSessionId = null;
    private boolean preserveLines = false;
    private static final String REST_API_VCOPS_TOKEN_PREFIX = "vCOpsToken";
    private UserUtils.UserCredentails credentials = null;

    public HttpsRequester(String vcopsSessionId) throws GeneralSecurityException, IOException {
        this.vcopsSessionId = vcopsSessionId;
        this.useSessionId = true;
        this.sslSocketFactory = vROpsSSL.createSSLSocketFactory(ConnectionCategory.VROPS_CLUSTER);

    }

    public HttpsRequester(UserUtils.UserCredentails creds) throws GeneralSecurityException, IOException {
        credentials = creds;
        this.useCredentials = true;
        this.sslSocketFactory = vROpsSSL.createSSLSocketFactory(ConnectionCategory.VROPS_CLUSTER);
    }

    /**
     * body is sent as JSON and data as form-encoded; when both are given, only body is sent.
     */
    public HTTPSResponse doHttpPost(String urlString, String body, String data) {
        return doHttpRequest(urlString, RequestType.POST, body, data);
    }

    public HTTPSResponse doHttpPut(String urlString, String body) {
        return doHttpRequest(urlString, RequestType.PUT, body, null);
    }

    public HTTPSResponse doHttpGet(String urlString) {
        return doHttpRequest(urlString, RequestType.GET, null, null);
    }

    /**
     * Do HTTPS DELETE
     *
     * @param urlString the url to call for HTTPS delete
     * @return the response of the delete call
     */
    public HTTPSResponse doHttpDelete(String urlString) {
        return doHttpRequest(urlString, RequestType.DELETE, null, null);
    }

    public boolean isPreserveLines() {
        return preserveLines;
    }

    public void setPreserveLines(boolean preserveLines) {
        this.preserveLines = preserveLines;
    }

    private HTTPSResponse doHttpRequest(String urlString, RequestType type,
                                        String postBody, String postData) {
        HTTPSResponse httpResponse = new HTTPSResponse();
        try {
            URL url = new URL(urlString);
            HttpURLConnection con = createConnection(url);

            // The "user:pass" bytes use the platform default charset before Base64, e.g. user
            // admin with password x gives "Basic YWRtaW46eA==".
            if (this.useCredentials) {
                String userpass = credentials.getUsername() + ":" + credentials.getPassword();
                String basicAuth = "Basic " + javax.xml.bind.DatatypeConverter.printBase64Binary(userpass.getBytes());
                con.setRequestProperty ("Authorization", basicAuth);
            } else if (this.useSessionId) {
                String vcopsToken = REST_API_VCOPS_TOKEN_PREFIX + " " + vcopsSessionId;
                con.setRequestProperty("Authorization", vcopsToken);
            }
            con.setRequestProperty("X-vRealizeOps-API-use-unsupported", "true");

            // DELETE connects without writing a body. GET sets no method because HttpURLConnection
            // defaults to GET. POST and PUT take the branch below.
            if (type.equals(RequestType.DELETE)) {
                con.setDoOutput(true);
                con.setRequestMethod("DELETE");
                con.connect();
            } else if (!type.equals(RequestType.GET)) {
                con.setRequestMethod(type.name());

                String data = null;
                if (postBody != null) {
                    con.setRequestProperty("Content-Type", "application/json");
                    data = postBody;
                } else if (postData != null) {
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    data = postData;
                }

                // With neither body nor data, a POST or PUT goes out with no body and no
                // Content-Type. Content-Length counts UTF-8 bytes, not characters: "é" counts as
                // 2.
                if (data != null) {
                    con.setRequestProperty("Content-Length", Integer.toString(data.getBytes(StandardCharsets.UTF_8).length));
                    con.setUseCaches(false);
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    //Send data
                    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                    try {
                        wr.write(data.getBytes(StandardCharsets.UTF_8));
                        wr.flush();
                    } finally {
                        wr.close();
                    }
                }
            }

            logger.info("Sending '{}' request to URL: {}", type.name(), url);
            // getResponseCode sends the request if it has not gone yet. Any 2xx counts as success:
            // 204 / 100 is 2, while 301 / 100 is 3.
            httpResponse.responseCode = con.getResponseCode();
            httpResponse.callSucceeded = 2 == httpResponse.responseCode / 100;
            logger.info("Call {} : {} {}", httpResponse.callSucceeded ? "success" : "failed", httpResponse.responseCode,
                    con.getResponseMessage());

            //Get Response
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(
                            httpResponse.callSucceeded ? con.getInputStream() :
                                    con.getErrorStream()));
            // A failure status reads the error stream instead of the input stream, so an error
            // body still ends up in responseString.
            String inputLine;
            String CRLF = "\r\n";
            StringBuilder response = new StringBuilder();
            try {
                // readLine drops line endings; with preserveLines off the lines run together
                // ("a\nb" becomes "ab"), and with it on they are rejoined with CRLF, with no
                // trailing CRLF.
                while ((inputLine = in.readLine()) != null) {
                    if (isPreserveLines()) {
                        if (response.length() != 0) {
                            response.append(CRLF);
                        }
                    }
                    response.append(inputLine);
                }
            } finally {
                in.close();
            }
            httpResponse.responseString = response.toString();
        } catch (Exception e) {
            // The failure is only logged; the caller gets the response as filled so far, e.g.
            // responseCode -1 and a null responseString when no status arrived.
            logger.error("Sending '" + type.name() + "' request failed", e);
        }
        // Response bodies may carry secrets, so only their length is logged
        logger.info("Response length : {}",
                httpResponse.responseString == null ? 0 : httpResponse.responseString.length());
        return httpResponse;
    }

    /**
     * Returns a connection only when the URL yields an HttpsURLConnection, after installing this
     * requester's socket factory; otherwise, or when opening fails, it returns null and
     * doHttpRequest logs the request as failed.
     */
    private HttpURLConnection createConnection(URL url) {
        assert (null != url);
        HttpURLConnection result = null;
        try {
            URLConnection connection = url.openConnection();
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) connection;
                result = httpsConn;
                httpsConn.setSSLSocketFactory(this.sslSocketFactory);
            }
        } catch (IOException e) {
            logger.error("Failed to create " + url.getProtocol().toUpperCase() + " connection.", e);
        }
        return result;
    }

    /**
     * responseCode stays -1 and callSucceeded stays false until a status has been read.
     */
    public static class HTTPSResponse {
        public boolean callSucceeded;
        public int responseCode = -1;
        public String responseString;
    }

    /**
     * The request type.
     */
    public enum RequestType {
        GET, POST, PUT, DELETE
    }

}
