/*
 * Issues HTTPS GET and POST requests and turns each response body into either a String or an
 * object unmarshalled by JAXB. Both request methods go through createHTTPSRequest, which picks a
 * proxy, applies the shared SSL socket factory, hostname verifier and timeouts, and returns a
 * connection that is not yet connected. GET results are read from and stored in the HttpCache
 * given to the constructor, keyed by URL, while POST results are never cached. Failures inside a
 * request are logged and returned as null rather than thrown, so callers must check for null.
 */
package com.vmware.vcops.adapter3.hcm.client;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.bind.JAXB;

import org.apache.commons.lang.mutable.MutableInt;

public class CommonRestClient {
    private final Logger logger;
    /**
     * Only the system-property fallback in createHTTPSRequest fills these, and each such call
     * overwrites them, so they hold the values last read rather than settings fixed at
     * construction.
     */
    private String httpsHostProxy = null; // Https Proxy host to be used
    private String httpsPortProxy = null; // Https Proxy port to be used
    protected final SSLSocketFactory sslSocketFactory;
    protected final HostnameVerifier hostnameVerifier;
    /**
     * getObject reads this cache before its try block, so a null cache makes getObject throw
     * instead of returning null.
     */
    private HttpCache httpCache;

    public CommonRestClient(
            final AdapterLoggerFactory loggerFactory,
            final SSLSocketFactory sslSocketFactory,
            final HostnameVerifier hostnameVerifier,
            HttpCache httpCache) {
        logger = loggerFactory.getLogger(CommonRestClient.class);
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
        this.httpCache= httpCache;
    }
    /**
     * The url must use https, because the result of openConnection is cast to HttpsURLConnection
     * and an http URL would fail that cast.
     */
    protected HttpsURLConnection createHTTPSRequest(final String url, final String requestMethod) throws IOException {
        HttpsURLConnection httpsURLConnection = null;
        List<Proxy> proxyList = null;
        try {
            // A URI syntax error leaves proxyList null, which sends control to the system-property
            // branch, while new URL below may still accept or reject the same string.
            proxyList = ProxySelector.getDefault().select(new URI(url));
        } catch (URISyntaxException ex) {
            logger.error("Failed to get default proxy selector", ex);
        }
        final URL connectUrl = new URL(url);
        if (proxyList != null && !proxyList.isEmpty()) {
            for (Proxy proxy : proxyList) {
                try {
                    // SOCKS and DIRECT entries are skipped, and the first HTTP proxy that opens
                    // without an IOException is used; a failing one lets the loop try the next.
                    if (proxy.type().equals(Proxy.Type.HTTP)) {
                        logger.debug("Found HTTP proxy from default selector");
                        httpsURLConnection = (HttpsURLConnection) connectUrl.openConnection(proxy);
                        break;
                    }
                } catch (IOException ex) {
                    logger.error("IOException occured in connecting with Http Proxy: " + ex.getMessage(), ex);
                }
            }
        } else {
            // Without a proxy from the default selector, fall back to the
            // https.proxyHost and https.proxyPort system properties.
            httpsHostProxy = System.getProperty("https.proxyHost");
            httpsPortProxy = System.getProperty("https.proxyPort");
            if (httpsHostProxy != null && httpsPortProxy != null) {
                logger.debug("Found system properties Https Host proxy: " + httpsHostProxy +
                        " Port proxy: " + httpsPortProxy);
                // A non-numeric https.proxyPort makes parseInt throw NumberFormatException, which
                // is not an IOException and passes out of this method unchecked.
                SocketAddress addr = new InetSocketAddress(httpsHostProxy, Integer.parseInt(httpsPortProxy));
                Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
                httpsURLConnection = (HttpsURLConnection) connectUrl.openConnection(proxy);
            }
        }
        // Reached when no proxy connection was opened, e.g. the selector offered only non-HTTP
        // entries or only one of the two system properties was set; the connection is then opened
        // directly.
        if (httpsURLConnection == null) {
            httpsURLConnection = (HttpsURLConnection) connectUrl.openConnection();
        }
        // These settings must come before the caller reads the response code or a stream, because
        // the request method cannot be changed once the connection is made.
        httpsURLConnection.setRequestMethod(requestMethod);
        httpsURLConnection.setConnectTimeout(HCMConstants.SOCKET_CONNECT_TIMEOUT);
        httpsURLConnection.setReadTimeout(HCMConstants.SOCKET_READ_TIMEOUT);
        httpsURLConnection.setHostnameVerifier(hostnameVerifier);
        httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
        return httpsURLConnection;
    }
    /**
     * Returns the GET response for url as responseType, or null on any status other than 200 or
     * 201 or on any exception. A cached value is returned only when its runtime class equals
     * responseType exactly, so a value cached under the same URL for another type causes a fresh
     * request.
     */
    protected <T> T getObject(final String url, final Class<T> responseType, final Map<String, String> headers) {
    	//If we have it in cache, don't make the call
    	Object value = httpCache.getValue(url);
        if (value != null && value.getClass() == responseType) {
        	return (T)value;
        }

        //Do a JAXB unmarshal using the provided input stream to populate the response type
        InputStream inputStream = null; // Our input stream to be marshalled
        HttpsURLConnection httpsURLConnection = null;

        int responseCode;

        try {
            httpsURLConnection = createHTTPSRequest(url, "GET");
            // addRequestProperty appends, so a header name already present gains a second value
            // instead of being replaced.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    httpsURLConnection.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            responseCode = httpsURLConnection.getResponseCode();
            if (logger.isDebugEnabled()) {
                logger.debug("GET "+url+" response code "+ responseCode);
            }
            // Error responses are not cached, so the next call with the same URL sends the request
            // again.
            if ((responseCode != HttpURLConnection.HTTP_OK) &&
                (responseCode != HttpURLConnection.HTTP_CREATED)) {
                final String errorMessage = "HTTPS GET request failure " + url + ". Failed with response code " + responseCode;
                    logger.error(errorMessage);
                    return null;
            }

            // Create input stream from response data
             inputStream = httpsURLConnection.getInputStream();
             //check if the expected return type is a string. if so, we should just return the actual XML
             if(responseType.getCanonicalName().equals("java.lang.String")) {
				// The whole body is buffered first so its exact length is known: for a 2500-byte
				// body numBytes becomes 2500, and all 2500 bytes are copied into the array.
				MutableInt numBytes= new MutableInt();//will be filled with length of the stream
            	 ByteArrayInputStream bais = convertToByteArrayStream(inputStream,numBytes);
            	 byte[] bytes = new byte[numBytes.intValue()];
                 bais.read(bytes, 0, numBytes.intValue());
                 @SuppressWarnings("unchecked")
				T response = (T)new String(bytes);
                 // new String(bytes) decoded the body with the platform default charset, and the
                 // text is cached under url so later calls skip the network.
                 httpCache.setValue(url, response);
                 return response;
             } else {
	             // Use JAXB to unmarshal the input stream into the response type provided
	             @SuppressWarnings("unchecked")
				 T response = JAXB.unmarshal(inputStream, responseType);
	             // JAXB reads straight from the connection stream here, without the buffering used
	             // on the String path, and the result is cached under url.
	             httpCache.setValue(url, response);
	             return response;

             }
        } catch (final MalformedURLException e) {
            logger.error("Invalid connection string is provided "+url);
            logger.info(e.getMessage(), e);
        } catch (final IOException e) {
            logger.error("Failed to connect to "+url+" : " + e.getMessage());
            logger.info(e.getMessage(), e);
        } catch (Exception e) {
            // common exception handling
            logger.error("General exception "+url+" : " + e.getMessage());
            logger.info(e.getMessage(), e);
        }
        finally {
            // Closing the input stream is the only cleanup here, and disconnect is not called on
            // the connection.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (final IOException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Failed to close input stream " + e.getMessage());
                }
            }
        }
        // Reached only after a caught exception, because every path through the try block returns.
        return null;
    }
    /**
     * Sends requestBody, if not null, as the POST body and returns the response as responseType,
     * or null on a status other than 200, 201 or 202 or on any exception. numBytes receives the
     * length of the buffered body. For a String responseType it must be non-null, otherwise
     * intValue() throws and the catch turns that into a null return.
     */
    protected <T> T postObject(final String url, final Class<T> responseType, final String requestBody, final Map<String, String> headers, MutableInt numBytes) {
        HttpsURLConnection httpsURLConnection = null;
        OutputStreamWriter osWriter = null;
        InputStream inputStream = null;
        int responseCode = 0;
        ByteArrayInputStream bais = null;
        Map<String, List<String>> reponseHeaders = null;
        try {
             httpsURLConnection = createHTTPSRequest(url, "POST");
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // setRequestProperty replaces any existing value for the name, unlike the
                    // addRequestProperty used by getObject.
                    httpsURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // Send resource Creating request in http body
            if (requestBody != null) {
                // doOutput must be set before getOutputStream, or HttpURLConnection refuses to
                // open the request body. The body is encoded as UTF-8.
                httpsURLConnection.setDoOutput(true);
                osWriter = new OutputStreamWriter(httpsURLConnection.getOutputStream(), StandardCharsets.UTF_8);
                osWriter.write(requestBody);
                osWriter.flush();
            }

            responseCode = httpsURLConnection.getResponseCode();
            if (logger.isDebugEnabled()) {
                logger.debug("POST "+url+" response code "+ responseCode);
            }
            if (responseCode != HttpURLConnection.HTTP_OK &&
                    responseCode != HttpURLConnection.HTTP_CREATED &&
                    responseCode != HttpURLConnection.HTTP_ACCEPTED) {
                final String errorMessage = "HTTPS POST request failure " + url + ". Failed with response code " + responseCode;
                    logger.error(errorMessage);
                    return null;
            }
            final String contentEncodingField =
                httpsURLConnection.getHeaderField("Content-Encoding");
            // A gzip-encoded body is decompressed before buffering, and a missing or different
            // Content-Encoding is read as is.
            if ((contentEncodingField != null) &&
                contentEncodingField.equalsIgnoreCase("gzip")) {
                inputStream = new GZIPInputStream(httpsURLConnection.getInputStream());
            } else {
                inputStream = httpsURLConnection.getInputStream();
            }

            // Buffer the response data
            reponseHeaders=httpsURLConnection.getHeaderFields();
            // Buffering the body lets the catch block rewind it and log it after a JAXB failure.
            bais = convertToByteArrayStream(inputStream,numBytes);
             //check if the expected return type is a string. if so, we should just return the actual XML
             if(responseType.getCanonicalName().equals("java.lang.String")) {
				 // The body is decoded with the platform default charset, and the POST result is
				 // not cached.
				 byte[] bytes = new byte[numBytes.intValue()];
                 bais.read(bytes, 0, numBytes.intValue());
                 @SuppressWarnings("unchecked")
				T response = (T)new String(bytes);
                 return response;
             } else {
	             // Use JAXB to unmarshal the input stream into the response type provided
	             return JAXB.unmarshal(bais, responseType);
             }

        } catch (final MalformedURLException e) {
            logger.error("Invalid connection string is provided " + url);
            logger.info(e.getMessage(), e);

        } catch (final Exception e) {
            // common exception handling
            logger.error("Failed to connect to " + url + " : " + e.getMessage());
            logger.info(e.getMessage(), e);

            // At debug level, logs whatever headers and body were captured before the failure;
            // either can be empty if the exception came earlier, e.g. while connecting.
            if (logger.isDebugEnabled()) {
                String responseHeaderString = "";
                final String newLine = System.getProperty("line.separator");
                if(reponseHeaders != null) {
                    for(Map.Entry<String, List<String>> entry : reponseHeaders.entrySet()) {
                        responseHeaderString += entry.getKey() + ": ";
                        for(String s : entry.getValue()) {
                            responseHeaderString += s + "; ";
                        }
                        responseHeaderString += newLine;
                    }
                }
                String xmlData = "";
                if (bais != null) {
                    // reset rewinds to position 0, the default mark of a ByteArrayInputStream, so
                    // the full body is logged even if JAXB consumed part of it.
                    bais.reset();
                    try {
                        xmlData = fromStream(bais);
                    } catch (IOException e1) {
                        // body is logged as empty
                    }
                }
                logger.debug("Response Headers:" + newLine + responseHeaderString + newLine + "Response body: " + newLine + xmlData);
            }
        } finally {
            // Each stream is closed in its own try, so a failure while closing the writer still
            // lets the input stream be closed.
            try {
                if (osWriter != null) {
                    osWriter.close();
                }
            } catch (final IOException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Failed to close output stream " + e.getMessage());
                }
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (final IOException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Failed to close input stream " + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Returns true for 502, 503, 504 and 408 (bad gateway, service unavailable, gateway timeout,
     * request timeout) and false for every other code, including other 5xx codes such as 500.
     */
    protected boolean isUnreachableCode(final int responseCode) {

        switch (responseCode) {
        case 502:
        case 503:
        case 504:
        case 408:
            return true;

        default:
            return false;
        }
    }
    /**
     * Reads the stream line by line in the platform default charset and puts the system line
     * separator after every line, the last included, so "a\r\nb" comes back as "a", separator,
     * "b", separator.
     */
    private static String fromStream(final InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    	StringBuilder out = new StringBuilder();
        final String newLine = System.getProperty("line.separator");
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line);
            out.append(newLine);
        }
        return out.toString();
    }

    /**
     * Drains the stream to its end in reads of up to 1024 bytes and returns an in-memory copy
     * positioned at 0, without closing the input. For a 2500-byte input, reads of e.g. 1024, 1024
     * and 452 bytes give numBytes 2500, and a null numBytes simply skips the length report.
     */
    private static ByteArrayInputStream convertToByteArrayStream(
    		final InputStream in,
    		MutableInt numBytes) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int len;
        byte[] buffer = new byte[1024];
        while ((len = in.read(buffer)) > -1 ) {
            os.write(buffer, 0, len);
        }
        os.flush();
        if (numBytes!=null) {
        	numBytes.setValue(os.size());
        }
    	ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        return is;
    }
}
