/*
 * Wraps one Apache HTTP client, built in the constructor, for GET, POST and DELETE calls whose
 * bodies are returned raw as a String or decoded from JSON with Jackson or from XML with JAXB.
 * Default headers sit in separate GET and POST maps, and setAuthHeader adds a token to both, while
 * DELETE sends only the headers its caller passes in. A status outside each method's accepted set
 * is logged as an error and returns null, while I/O and decoding errors propagate. GET results can
 * also be read from and stored in an optional cache keyed by URL.
 */
package com.vmware.vcops.adapter3.hcm.client;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.io.Closeable;
import java.io.IOException;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.bind.JAXB;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.SystemDefaultCredentialsProvider;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.util.EntityUtils;

public class HttpClientCommon implements Closeable {

		public HttpClientCommon(AdapterLoggerFactory loggerFactory, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, HttpCache httpCache) {
			logger = loggerFactory.getLogger(HttpClientCommon.class);
			objectMapper = new ObjectMapper();
			// Unknown JSON properties are ignored, so a response class need only declare the
			// fields it reads.
			objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			// This field must be set before makeHttpClient runs on the next lines, because that
			// method passes it to the client builder.
			this.sslSocketFactory = new SSLConnectionSocketFactory(sslSocketFactory, hostnameVerifier);
			this.httpCache = httpCache;

			
			httpClient = makeHttpClient();
			getHeaders = new HashMap<>();
			postHeaders = new HashMap<>();
			postHeaders.put("Content-Type", "application/json");
			
			// Both maps ask for JSON, and only POST also declares a JSON request body.
			for (Map<String, String> headers : Arrays.asList(getHeaders, postHeaders)) {
				headers.put("Accept", "application/json");
			}
		}
		
		/**
		 * Map.put replaces any earlier value under the same header name, so calling again with a
		 * new token swaps it for later GET and POST requests. It has no effect on deleteObject.
		 */
		public void setAuthHeader(String headerName, String token) {
			for (Map<String, String> headers : Arrays.asList(getHeaders, postHeaders)) {
				headers.put(headerName, token);
			}
		}

		public <T> T getObject(String url, Class<T> responseType, Constants.APIFORMAT format, boolean useCache) throws ClientProtocolException, IOException {
			
			// A cache hit needs the cached object's class to equal responseType exactly, so a
			// subclass or any other type falls through to a network fetch.
			if (useCache && httpCache != null) {
				Object value = httpCache.getValue(url);
				if (value != null && value.getClass() == responseType) {
					@SuppressWarnings("unchecked")
					T t = (T) value;
					return t;
				}
			}
			
			HttpGet httpget = makeHttpGet(url);
			for (String key : getHeaders.keySet())
				httpget.addHeader(key, getHeaders.get(key));

			try (CloseableHttpResponse response = httpClient.execute(httpget)) {
	
				int responseCode = response.getStatusLine().getStatusCode();
				// Only 200 counts as success here, so a 204 or any other status returns null after
				// logging.
				if (responseCode != 200) {
					String errorMessage = "HTTPS GET request failure at " + url + ". Failed with response code "
							+ responseCode + " with message " + response.getStatusLine().getReasonPhrase();
					logger.error(errorMessage);
					return null;
				}
				
				// A String response type is matched by its canonical name and returns the body
				// text unchanged whatever the format. That text is also what the cache stores.
				if (responseType.getCanonicalName().equals("java.lang.String")) {
					
					@SuppressWarnings("unchecked")
					T getStringResponse = (T)EntityUtils.toString(response.getEntity());
					if (useCache && httpCache != null) {
						httpCache.setValue(url, getStringResponse);
					}
					return getStringResponse;
				}

				T getResponse = null;
				// A null format makes this enum switch throw NullPointerException.
				switch (format) {
				case JSON:
					String body = EntityUtils.toString(response.getEntity());
					getResponse = objectMapper.readValue(body, responseType);
					logger.debug("GET URL: " + url + " response code " + responseCode);
					break;
	
				case XML:
					getResponse = JAXB.unmarshal(response.getEntity().getContent(), responseType);
					break;
				}
				
				// The decoded object is stored under the bare URL, so a later cached GET of that
				// URL with the same class skips the request.
				if (useCache && httpCache != null) {
					httpCache.setValue(url, getResponse);
				}
				return getResponse;
			}
		}

		/**
		 * Accepts 200, 201 or 202 as success. This method never reads or writes the cache.
		 */
		public <T> T postObject(String url, Class<T> responseType, String requestBody, Constants.APIFORMAT format)
				throws ClientProtocolException, IOException {
			HttpPost httppost = makeHttpPost(url);

			for (String key : postHeaders.keySet())
				httppost.addHeader(key, postHeaders.get(key));

			// A null body sends the POST with no entity, and a non-null body is encoded as UTF-8.
			if (requestBody != null)
				httppost.setEntity(new StringEntity(requestBody, StandardCharsets.UTF_8));

			try (CloseableHttpResponse response = httpClient.execute(httppost)) {

				int responseCode = response.getStatusLine().getStatusCode();
				if ((responseCode != 200) && (responseCode != 201) && (responseCode != 202)) {
					String errorMessage = "HTTPS POST request failure at " + url + ". Failed with response code "
							+ responseCode + " with message " + response.getStatusLine().getReasonPhrase();
					logger.error(errorMessage);						
					return null;
				}
				
				if (responseType.getCanonicalName().equals("java.lang.String")) {
					@SuppressWarnings("unchecked")	
					T postStringResponse = (T)EntityUtils.toString(response.getEntity());					
					return postStringResponse;
				}

				T object = null;
				switch (format) {
				case JSON:

					String body = EntityUtils.toString(response.getEntity());
					object = objectMapper.readValue(body, responseType);

					logger.debug("POST URL: " + url + " response code " + responseCode);					

					break;
				case XML:
					object = JAXB.unmarshal(response.getEntity().getContent(), responseType);
					break;
				}
				return object;
			}
		}
		
		/**
		 * The caller's headers map must be non-null, because its keys are iterated. None of the
		 * default maps are added.
		 */
		public <T> T deleteObject(String url, Class<T> responseType, Map<String,String> headers, Constants.APIFORMAT format) throws ClientProtocolException, IOException {
			HttpDelete httpdel = makeHttpDelete(url);
			for (String key : headers.keySet())
				httpdel.addHeader(key, headers.get(key));
			
			try (CloseableHttpResponse response = httpClient.execute(httpdel)) {				

				int responseCode = response.getStatusLine().getStatusCode();
				// Only 204 No Content counts as success, so a 200 with a body returns null.
				if (responseCode != 204) {
					String errorMessage = "HTTPS DELETE request failure at " + url + ". Failed with response code "
							+ responseCode + " with message " + response.getStatusLine().getReasonPhrase();
					logger.error(errorMessage);						
					return null;
				}

			
				T deleteResponse = null;
				// A 204 response normally carries no entity, so this usually returns null without
				// decoding.
				if (response.getEntity() == null) {
					return deleteResponse;
				}
				switch (format) {
				case JSON:
					String body = EntityUtils.toString(response.getEntity());
					deleteResponse = objectMapper.readValue(body, responseType);
					logger.debug("DELETE response: " + body + " for URL: " + url);										
					break;
					
				case XML:
					deleteResponse = JAXB.unmarshal(response.getEntity().getContent(), responseType);
					break;
				}
				
				return deleteResponse;
			}
		}

		@Override
		public void close() throws IOException {
			httpClient.close();
		}

		/**
		 * Routes requests through the JVM default ProxySelector and takes credentials from the
		 * system defaults, with TLS handled by the wrapped socket factory.
		 */
		public CloseableHttpClient makeHttpClient() {
			CloseableHttpClient httpclient;
			SystemDefaultRoutePlanner routePlanner = new SystemDefaultRoutePlanner(ProxySelector.getDefault());
			httpclient = HttpClients.custom().setRoutePlanner(routePlanner)
					.setDefaultCredentialsProvider(new SystemDefaultCredentialsProvider())
					.setSSLSocketFactory(sslSocketFactory).build();
			return httpclient;
		}

		/**
		 * Each request gets its read and connect timeouts from HCMConstants. The GET and DELETE
		 * builders below set the same values.
		 */
		public HttpPost makeHttpPost(String url) {
			HttpPost httppost = new HttpPost(url);
			RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(HCMConstants.SOCKET_READ_TIMEOUT)
					.setConnectTimeout(HCMConstants.SOCKET_CONNECT_TIMEOUT).build();
			httppost.setConfig(requestConfig);
			return httppost;
		}

		public HttpGet makeHttpGet(String url) {
			HttpGet httpget = new HttpGet(url);
			RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(HCMConstants.SOCKET_READ_TIMEOUT)
					.setConnectTimeout(HCMConstants.SOCKET_CONNECT_TIMEOUT).build();
			httpget.setConfig(requestConfig);
			return httpget;
		}
		
		public HttpDelete makeHttpDelete(String url) {
			HttpDelete httpdel = new HttpDelete(url);
			RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(HCMConstants.SOCKET_READ_TIMEOUT)
					.setConnectTimeout(HCMConstants.SOCKET_CONNECT_TIMEOUT).build();
			httpdel.setConfig(requestConfig);		
			return httpdel;
		}

		private SSLConnectionSocketFactory sslSocketFactory = null;
		private Logger logger = null;
		private ObjectMapper objectMapper = null;
		private HttpCache httpCache = null;

		/**
		 * A single client serves every request from this object and is released only by close.
		 */
		private final CloseableHttpClient httpClient;
		private final Map<String, String> getHeaders;
		private final Map<String, String> postHeaders;
}
