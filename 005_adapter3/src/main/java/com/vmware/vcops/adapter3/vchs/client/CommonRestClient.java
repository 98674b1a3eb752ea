/*
 * Sends HTTPS GET and POST requests and turns the response body into either a String or a
 * JAXB-unmarshalled object of the requested class. Every request starts in createHTTPSRequest. It
 * takes an HTTP proxy from the default ProxySelector, or else from the https.proxyHost and
 * https.proxyPort system properties, or else connects directly. It then applies the shared
 * timeouts, hostname verifier and SSL socket factory. getObject looks in the shared HttpCache by
 * URL first and stores successful results there, while postObject never uses the cache and can
 * decompress gzip bodies. Caught failures are logged and reported as a null return rather than
 * thrown.
 */
package com.vmware.vcops.adapter3.vchs.client;

import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vcops.adapter3.vchs.VCHSConstants;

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
import org.apache.log4j.Logger;

public class CommonRestClient {
	
	private final Logger logger;
	
    /**
     * Holds the last values read from the https.proxyHost and https.proxyPort system properties.
     * They are overwritten on each request where the proxy selector returns nothing, so they are
     * state shared across calls on this instance.
     */
    private String httpsHostProxy = null;
    private String httpsPortProxy = null;

	protected final HostnameVerifier hostnameVerifier;
    protected final SSLSocketFactory sslSocketFactory;
    /**
     * Shared with whoever supplied it; getObject reads and writes it keyed by the exact request
     * URL string.
     */
    private HttpCache httpCache;
    
	public CommonRestClient (InstanceLoggerFactory loggerFactory, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, HttpCache httpCache){
		logger = loggerFactory.getLogger(CommonRestClient.class);
		this.sslSocketFactory = sslSocketFactory;
		this.hostnameVerifier = hostnameVerifier;
		this.httpCache = httpCache;
	}
	
    /**
     * Returns a configured connection that has not been connected yet; the caller adds headers and
     * triggers the exchange. Throws IOException if the URL is malformed or opening fails, and the
     * cast to HttpsURLConnection only holds for https URLs.
     */
    protected HttpsURLConnection createHTTPSRequest(final String url, String requestMethod) throws IOException {
        HttpsURLConnection httpsURLConnection = null;
        
        List<Proxy> proxyList = null;
        
		try {
			// A URISyntaxException is only logged. proxyList then stays null, so the
			// system-property branch below is tried instead.
			proxyList = ProxySelector.getDefault().select(new URI(url));
		} catch (URISyntaxException ex) {
            logger.error("Failed to get default proxy selector", ex);			
		}
        
		URL connectUrl = new URL(url);
        // The system properties are read only when the selector returns nothing. If the selector
        // returns only non-HTTP entries such as DIRECT, the loop opens nothing and the direct
        // connection below is used.
        if (proxyList != null && !proxyList.isEmpty()) 
        {        	
        	// check if the list of proxy has any http proxy URLs
        	for (Proxy proxy: proxyList ){
        		try {
        			if (proxy.type().equals(Proxy.Type.HTTP)) {
        				logger.debug("Found HTTP proxy from default selector");
        				// The first HTTP-type proxy that opens wins. An IOException from one proxy
        				// is logged and the next entry is tried.
        				httpsURLConnection = (HttpsURLConnection) connectUrl.openConnection(proxy);
        				break;
        			}
        		} catch (IOException ex) {
        			logger.error("IOException occured in connecting with Http Proxy: "+ ex.getMessage(),ex);
        		}
        	}
        }
        else
        {
        	// check if there are system set properties for proxy - https.proxyHost and https.proxyPort 
        	
        	httpsHostProxy = System.getProperty("https.proxyHost");
        	httpsPortProxy = System.getProperty("https.proxyPort");;
			// Both properties must be set; with only one of them set, the request connects
			// directly.
			if( (httpsHostProxy != null) && (httpsPortProxy !=null)){
				logger.debug("Found system properties Https Host proxy: "+httpsHostProxy+" Port proxy: "+httpsPortProxy);
				// parseInt throws NumberFormatException on a non-numeric port. The exception
				// leaves this method, and getObject and postObject catch it in their generic
				// Exception handler and return null.
				SocketAddress addr = new InetSocketAddress(httpsHostProxy, Integer.parseInt(httpsPortProxy));
				Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
				httpsURLConnection = (HttpsURLConnection)connectUrl.openConnection(proxy);
			}
        }

        // no proxy connection was opened, connect directly
        if (httpsURLConnection == null) {
            // Reached when no proxy applied or every HTTP proxy failed to open.
            httpsURLConnection = (HttpsURLConnection) connectUrl.openConnection();
        }

        // Method, timeouts and TLS settings are applied after the proxy choice, so every path,
        // proxied or direct, gets the same values.
        httpsURLConnection.setRequestMethod(requestMethod);
        httpsURLConnection.setConnectTimeout(VCHSConstants.SOCKET_CONNECT_TIMEOUT);
        httpsURLConnection.setReadTimeout(VCHSConstants.SOCKET_READ_TIMEOUT);

        httpsURLConnection.setHostnameVerifier(hostnameVerifier);

        httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
        
    
		return httpsURLConnection;	
    }	
	 
    /**
     * A cached value is returned only when its runtime class is exactly responseType. So a String
     * cached for a URL is not handed back when a JAXB type is requested for that URL, and the
     * reverse holds too. Returns null on any status other than 200 or 201 and on any caught
     * exception; headers may be null.
     */
    protected <T> T getObject(String url, Class<T> responseType, Map<String, String> headers) {
    	Object value = httpCache.getValue(url);
    	
    	if(value != null && value.getClass() == responseType) return (T) value;
    	
    	InputStream inputStream = null;
        try {
            HttpsURLConnection httpsURLConnection = this.createHTTPSRequest(url, "GET");

            if (headers != null) {
                for (Map.Entry<String,String> entry : headers.entrySet()){
                    // addRequestProperty adds a value alongside any existing one for the same key
                    // instead of replacing it.
                    httpsURLConnection.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // getResponseCode connects and sends the request, so all headers must be added before
            // this line.
            int responseCode = httpsURLConnection.getResponseCode();
            if (logger.isDebugEnabled())
            	logger.debug("GET "+url+" response code " +responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_CREATED ) {
                String errorMessage = "HTTPS GET request failure "+url+". Failed with response code " + responseCode;
                logger.error(errorMessage);
                // Error responses are not cached, so the next call asks the server again.
                return null;
            }
            else
            {
                // Read the result as a String or unmarshal it from XML.
            	  inputStream = httpsURLConnection.getInputStream();
            	  
            	  // The class is compared by name, so only exactly java.lang.String takes the text
            	  // path. The body is buffered in full first so its length is known, and new
            	  // String(bytes) decodes it with the platform default charset.
            	  if (responseType.getCanonicalName().equals("java.lang.String")) {
            		  MutableInt numBytes = new MutableInt();
            		  ByteArrayInputStream bais  = convertToByteArrayStream(inputStream, numBytes);
            		  byte[] bytes = new byte[numBytes.intValue()];
            		  bais.read(bytes, 0, numBytes.intValue());
            		  T response = (T) new String(bytes);
            		  httpCache.setValue(url, response);
            		  return response;
            	  }
            	  else {
            		  // A parse failure here surfaces as a DataBindingException. The generic
            		  // handler below catches it, and the method returns null through its final
            		  // statement.
            		  T response = JAXB.unmarshal(inputStream, responseType);
            		  httpCache.setValue(url, response);            		  
            		  return response;
            	  }
            }
        } catch (MalformedURLException e) {
            logger.error("Invalid connection string is provided " + url);
            logger.info(e.getMessage(), e);
            return null;

        } catch (IOException e) {
            logger.error("Failed to connect to " + url + " : " +e.getMessage());
            logger.info(e.getMessage(), e);
            return null;
        } catch (Exception e) {
            // Unlike the two handlers above, this one does not return, so control reaches the null
            // return after the finally block.
            logger.error("General exception " + url + " : " +e.getMessage());
            logger.info(e.getMessage(), e);
        } finally{
            // The stream is non-null only after a 200 or 201 response opened it.
            if(inputStream!=null){
                try {
                	inputStream.close();
                } catch (IOException e) {
                    if(logger.isDebugEnabled()){
                        logger.debug("Failed to close input stream " + e.getMessage());
                    }
                }
            }
        }
		return null;
	}
	
    /**
     * POST that never reads or writes the cache. numBytes receives the buffered body length, and
     * the String path uses it to size the byte array. A null numBytes therefore makes that path
     * throw, and the method returns null.
     */
    protected <T> T postObject(String url, Class<T> responseType,
                               String requestBody, Map<String, String> headers,
                               MutableInt numBytes){
    	OutputStreamWriter osWriter=null;
        InputStream inputStream = null;
        ByteArrayInputStream bais= null;
        Map<String, java.util.List<String>> reponseHeaders= null;

        try {
            HttpsURLConnection httpsURLConnection = this.createHTTPSRequest(url, "POST");

            if (headers != null) {
                for (Map.Entry<String,String> entry : headers.entrySet()){
                    // setRequestProperty replaces any earlier value for the same key.
                    httpsURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            
            // With a null body no output stream is opened, and the POST is sent without a body.
            if (requestBody != null){
            	httpsURLConnection.setDoOutput(true);
            	// Encodes the body as UTF-8.
            	osWriter = new OutputStreamWriter(httpsURLConnection.getOutputStream(), StandardCharsets.UTF_8);
            	osWriter.write(requestBody);
            	// Flushing pushes the encoded characters to the connection. The writer itself is
            	// closed only in finally, after the response has been read.
            	osWriter.flush();
            }
            int responseCode = httpsURLConnection.getResponseCode();
            if (logger.isDebugEnabled())
            	logger.debug("POST "+url+" response code " +responseCode);
            // POST also accepts 202 Accepted, which getObject treats as a failure.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_CREATED && responseCode != HttpURLConnection.HTTP_ACCEPTED  ) {
                String errorMessage = "HTTPS POST request failure "+url+". Failed with response code " + responseCode;
                logger.error(errorMessage);
                return null;
            }
            else
            {
            	String contentEncodingField = httpsURLConnection.getHeaderField("Content-Encoding");
            	// Only gzip Content-Encoding is unwrapped, matched case-insensitively; any other
            	// encoding is read as-is.
            	if(contentEncodingField != null && contentEncodingField.equalsIgnoreCase("gzip")){
        			inputStream = new GZIPInputStream(httpsURLConnection.getInputStream());  			
            	}
            	else {
              	   inputStream = httpsURLConnection.getInputStream();		
            	}
            	// The headers are captured before the body is read, so the debug dump in the catch
            	// block can show them even when buffering or unmarshalling fails.
            	reponseHeaders = httpsURLConnection.getHeaderFields();

            	// Buffering the body in memory lets the catch block rewind it and log it after a
            	// failed unmarshal.
            	bais = convertToByteArrayStream(inputStream, numBytes);
            	
            	if (responseType.getCanonicalName().equals("java.lang.String")) {
            		byte[] bytes = new byte[numBytes.intValue()];
            		bais.read(bytes, 0, numBytes.intValue());
            		return (T) new String(bytes);
            	}
            	else {            		
            		return JAXB.unmarshal(bais, responseType);
            	}
            }
        } catch (MalformedURLException e) {
            logger.error("Invalid connection string is provided " + url);
            logger.info(e.getMessage(), e);
            return null;
        } catch (Exception e) {
            // This handler covers IOException as well as JAXB and parse errors. It logs and falls
            // through to the null return after finally.
            logger.error("Failed to connect to " + url + " : " +e.getMessage());
            logger.info(e.getMessage(), e);

            //Only do this expensive logic when DEBUG enabled.
            if(logger.isDebugEnabled()) {
                String responseHeaderString="";
                String newLine = System.getProperty("line.separator");
                if (reponseHeaders != null) {
                    for (Map.Entry<String, java.util.List<String>> entry : reponseHeaders.entrySet()) {
                        responseHeaderString += (entry.getKey() + ": ");
                        for (String s1 : entry.getValue()){
                            responseHeaderString += (s1 + "; ");
                        }
                        responseHeaderString += newLine;
                    }
                }

                String xmlData = "";
                if(bais!=null){
                    // reset() rewinds the ByteArrayInputStream to its start, since its mark
                    // defaults to 0. The whole body is therefore logged even if unmarshal consumed
                    // part of it.
                    bais.reset();
                    try {
                        xmlData = fromStream(bais);
                    } catch (IOException e1) {
                        // Do nothing
                    }
                }

                logger.debug("Response Headers:" + newLine + responseHeaderString + newLine + "Response body: " + newLine + xmlData);
            }
        } finally{
            if(osWriter!=null){
                try {
                	osWriter.close();
                } catch (IOException e) {
                    if(logger.isDebugEnabled()){
                        logger.debug("Failed to close output stream " + e.getMessage());
                    }
                }
            }
            if(inputStream!=null){
                try {
                	inputStream.close();
                } catch (IOException e) {
                    if(logger.isDebugEnabled()){
                        logger.debug("Failed to close input stream " + e.getMessage());
                    }            	
                }
            }
        }
		return null;		
    }

    /**
     * Returns true for 502, 503, 504 and 408. Any other code, including 404 or 500, gives false.
     */
    protected boolean isUnreachableCode(int responseCode){
        if(responseCode == HttpURLConnection.HTTP_BAD_GATEWAY ||
                responseCode == HttpURLConnection.HTTP_UNAVAILABLE ||
                responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT ||
                responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT){
            return true;
        }

        return false;
    }

    /**
     * Decodes with the platform charset and rejoins lines with the platform line separator. A
     * non-empty result therefore always ends in a separator, and its line endings may differ from
     * the original ones.
     */
    private static String fromStream(InputStream in) throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line);
            out.append(newLine);
        }
        return out.toString();
    }

    /**
     * Reads the stream to its end in 1 KB chunks and returns an in-memory copy. If numBytes is
     * given, it receives the total; for example, 2500 bytes read as 1024 + 1024 + 452 sets it to
     * 2500. The source stream is not closed here; the callers close it.
     */
    private static ByteArrayInputStream convertToByteArrayStream(InputStream in, MutableInt numBytes) throws IOException {
    	
    	ByteArrayOutputStream os = new ByteArrayOutputStream();

    	byte[] buffer = new byte[1024];
    	int len;

    	// write the inputStream to a ByteArrayOutputStream
    	while ((len = in.read(buffer)) > -1 )
    		os.write(buffer, 0, len);
    	os.flush();

    	if (numBytes != null)
    	numBytes.setValue(os.size());
    	ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
    	return is;
    }    
}
