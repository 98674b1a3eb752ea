/*
 * Wraps Apache HttpClient to send GET, POST and DELETE requests and turn a successful response
 * body into the type the caller asks for: the raw String, a Jackson-mapped object for JSON, or a
 * JAXB-unmarshalled object for XML. Each request method builds a fresh client through
 * makeHttpClient and a request through the matching make method. It then adds the caller's
 * headers, executes the request and closes the client in a finally block. Every call shares the
 * SSL socket factory and ObjectMapper built in the constructor. Only GET reads and fills the
 * optional HttpCache, which is keyed by URL alone.
 */
package com.vmware.vcops.adapter3.vchs.client;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vcops.adapter3.vchs.VCHSConstants;

import java.io.IOException;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.bind.JAXB;

import org.apache.http.HttpStatus;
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
import org.apache.log4j.Logger;

/**
 * HttpClientCommon Class
 *
 * utilities for common things using HTTP client, such as making clients and
 * requests, and getting, posting and deleting objects.
 */

public class HttpClientCommon {
   /**
    * The ObjectMapper ignores JSON properties that the target class lacks, so extra fields in a
    * response don't fail the mapping. The given socket factory and hostname verifier are wrapped
    * once here and reused by every client that makeHttpClient builds. httpCache may be null, in
    * which case GET never caches.
    */
   public HttpClientCommon(
         InstanceLoggerFactory loggerFactory,
         SSLSocketFactory socketFactory,
         HostnameVerifier verifier,
         HttpCache httpCache) {
      logger = loggerFactory.getLogger(HttpClientCommon.class);
      objectMapper = new ObjectMapper();
      objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
      sslSocketFactory = new SSLConnectionSocketFactory(socketFactory, verifier);
      this.httpCache = httpCache;
   }

   /**
    * Convenience overload that always passes useCache=true, so a repeated GET of the same URL can
    * be answered from httpCache without a request.
    */
   public <T> T getObject(
         String url,
         Class<T> clazz,
         Map<String, String> headers,
         Constants.APIFORMAT format
         ) throws ClientProtocolException, IOException {
      // Defaulting to using cache for all calls. We could make it configurable if needed based on use case.
      return getObject(url,
                       clazz,
                       headers,
                       format,
                       true);
   }

   /**
    * Returns the converted body only on status 200; any other status is logged and yields null.
    * Transport or parse failures propagate as exceptions once the finally block has closed the
    * client.
    */
   public <T> T getObject(
         String url,
         Class<T> clazz,
         Map<String, String> headers,
         Constants.APIFORMAT format,
         boolean useCache
         ) throws ClientProtocolException, IOException {
      if (useCache && httpCache != null) {
         // this is not quite a fully baked cache, since certain GET will not return the latest data if refreshed or not latest
         @SuppressWarnings("unchecked")
         T cacheValue = (T) httpCache.getValue(url);
         // The cache key is the URL only, and a cached entry is used only when its runtime class
         // is exactly clazz. Example: a String GET caches the raw text; a later GET of the same
         // URL asking for a mapped class finds a String, skips it, requests again and overwrites
         // the entry with the mapped object.
         if (cacheValue != null && cacheValue.getClass() == clazz) {
            // make sure classes match, since devs could potentially ask for two formats
            // we could optimize better by converting formats to higher level ones but that is for later if needed
            return cacheValue;
         }
      }
      CloseableHttpClient httpclient = makeHttpClient();
      try {
         HttpGet httpget = makeHttpGet(url);
         // headers is iterated without a null check, so callers pass a map, empty when no headers
         // are needed; a null map throws NullPointerException.
         for (String key : headers.keySet()) {
            httpget.addHeader(key, headers.get(key));
         }
         try (CloseableHttpResponse response = httpclient.execute(httpget);) {
            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
               T valToReturn = null;
               // String targets bypass the format switch: the body is read as text and returned
               // as-is whatever format says, and that text is what gets cached.
               if (clazz.getCanonicalName().equals(String.class.getCanonicalName())) {
                  String jsonString = EntityUtils.toString(response.getEntity());
                  valToReturn = (T) jsonString;
                  if (useCache && httpCache != null) {
                     httpCache.setValue(url, jsonString);
                  }
                  return valToReturn;
               }
               // format picks the parser: JSON reads the whole body as text and maps it with
               // objectMapper, while XML unmarshals straight from the content stream.
               switch (format) {
               case JSON:
                  String responseJSONString = EntityUtils.toString(response.getEntity());
                  @SuppressWarnings("unchecked")
                  T responseJsonObject = objectMapper.readValue(responseJSONString,
                                                                    clazz);
                  valToReturn = responseJsonObject;
                  logger.debug("GET URL: " + url + " response code " +
                               responseCode);
                  break;
               case XML:
                  T responseXMLObject = JAXB.unmarshal(response.getEntity()
                        .getContent(), clazz);
                  valToReturn = responseXMLObject;
                  break;
               }
               // Only 200 responses reach the cache; error statuses return null before this point
               // and leave any earlier entry for the URL in place.
               if (useCache && httpCache != null) {
                  httpCache.setValue(url, valToReturn);
               }
               return valToReturn;
            } else {
               String message = "HTTPS GET request failure at " + url + ". Failed with response code " +
                                responseCode + " with message " +
                                response.getStatusLine().getReasonPhrase();
               logger.error(message);
               return null;
            }
         }
      } finally {
         httpclient.close();
      }
   }

   /**
    * Treats 200, 201 and 202 as success; other statuses are logged and return null. It never reads
    * or writes httpCache, so each call goes to the server. A null body sends the POST with no
    * entity.
    */
   public <T> T postObject(
         String url,
         Class<T> clazz,
         String body,
         Map<String, String> headers,
         Constants.APIFORMAT responseFormat
         ) throws ClientProtocolException, IOException {
      CloseableHttpClient httpclient = makeHttpClient();
      try {
         HttpPost httppost = makeHttpPost(url);
         for (String key : headers.keySet()) {
            httppost.addHeader(key, headers.get(key));
         }
         if (body != null) {
            // The body is encoded as UTF-8 text/plain.
            StringEntity reqEntity = new StringEntity(body, StandardCharsets.UTF_8);
            httppost.setEntity(reqEntity);
         }
         try (CloseableHttpResponse response = httpclient.execute(httppost);) {
            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK || responseCode == HttpStatus.SC_CREATED || responseCode == HttpStatus.SC_ACCEPTED) {
               // As with GET, a String target returns the raw response text regardless of
               // responseFormat.
               if (clazz.getCanonicalName().equals(String.class.getCanonicalName())) {
                  String jsonString = EntityUtils.toString(response.getEntity());
                  @SuppressWarnings("unchecked")
                  T responseJsonObject = (T) jsonString;
                  return responseJsonObject;
               }
               T valToReturn = null;
               switch (responseFormat) {
               case JSON:
                  String responseJSONString = EntityUtils.toString(response.getEntity());
                  @SuppressWarnings("unchecked")
                  T responseJsonObject = objectMapper.readValue(responseJSONString,
                                                                    clazz);
                  valToReturn = responseJsonObject;
                  logger.debug("POST URL: " + url + " response code " +
                               responseCode);
                  break;
               case XML:
                  T responseXMLObject = JAXB.unmarshal(response.getEntity()
                        .getContent(), clazz);
                  valToReturn = responseXMLObject;
                  break;
               }
               return valToReturn;
            } else {
               String message = "HTTPS POST request failure at " + url + ". Failed with response code " +
                                responseCode + " with message " +
                                response.getStatusLine().getReasonPhrase();
               logger.error(message);
               return null;
            }
         }
      } finally {
         httpclient.close();
      }
   }

   /**
    * Only 204 No Content counts as success; every other status, 200 included, is logged and
    * returns null. A 204 without an entity also returns null, so only the log tells a failure from
    * a plain success.
    */
   public <T> T deleteObject(
         String url,
         Class<T> clazz,
         Map<String, String> headers,
         Constants.APIFORMAT format
         ) throws ClientProtocolException, IOException {
      CloseableHttpClient httpclient = makeHttpClient();
      try {
         HttpDelete httpdel = makeHttpDelete(url);
         for (String key : headers.keySet()) {
            httpdel.addHeader(key, headers.get(key));
         }
         try (CloseableHttpResponse response = httpclient.execute(httpdel);) {
            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_NO_CONTENT) {
               T valToReturn = null;
               // Under HTTP, 204 responses carry no body, so this check usually ends the method
               // with null before the format switch is reached.
               if (response.getEntity() == null) {
                  return valToReturn;
               }
               switch (format) {
               case JSON:
                  String responseJSONString = EntityUtils.toString(response.getEntity());
                  @SuppressWarnings("unchecked")
                  T responseJsonObject = objectMapper.readValue(responseJSONString,
                                                                    clazz);
                  valToReturn = responseJsonObject;
                  logger.debug("DELETE response: " + responseJSONString +
                               " for URL: " + url);
                  break;
               case XML:
                  T responseXMLObject = JAXB.unmarshal(response.getEntity()
                        .getContent(), clazz);
                  valToReturn = responseXMLObject;
                  break;
               }
               return valToReturn;
            } else {
               String message = "HTTPS DELETE request failure at " + url + ". Failed with response code " +
                                responseCode + " with message " +
                                response.getStatusLine().getReasonPhrase();
               logger.error(message);
               return null;
            }
         }
      } finally {
         httpclient.close();
      }
   }

   /**
    * A new client is built on each call, and the caller must close it. Proxies come from the JVM's
    * default ProxySelector and credentials from SystemDefaultCredentialsProvider, so JVM-wide
    * proxy and authenticator settings apply to these requests.
    */
   public CloseableHttpClient makeHttpClient() {
      SystemDefaultRoutePlanner routePlanner = new SystemDefaultRoutePlanner(
            ProxySelector.getDefault()); // get proxy from defaults
      CloseableHttpClient httpclient = HttpClients.custom()
            .setRoutePlanner(routePlanner)
            .setDefaultCredentialsProvider(new SystemDefaultCredentialsProvider())
            .setSSLSocketFactory(sslSocketFactory)
            .build();
      return httpclient;
   }

   /**
    * Read and connect timeouts come from VCHSConstants and are set on each request, because the
    * client from makeHttpClient has no default request config; makeHttpGet and makeHttpDelete
    * apply the same two values.
    */
   public HttpPost makeHttpPost(String url) {
      HttpPost httppost = new HttpPost(url);
      RequestConfig requestConfig = RequestConfig.custom().
            setSocketTimeout(VCHSConstants.SOCKET_READ_TIMEOUT).
            setConnectTimeout(VCHSConstants.SOCKET_CONNECT_TIMEOUT).build();
      httppost.setConfig(requestConfig);

      return httppost;
   }

   public HttpGet makeHttpGet(String url) {
      HttpGet httpget = new HttpGet(url);
      RequestConfig requestConfig = RequestConfig.custom().
            setSocketTimeout(VCHSConstants.SOCKET_READ_TIMEOUT).
            setConnectTimeout(VCHSConstants.SOCKET_CONNECT_TIMEOUT).build();
      httpget.setConfig(requestConfig);

      return httpget;
   }

   public HttpDelete makeHttpDelete(String url) {
      HttpDelete httpdel = new HttpDelete(url);
      RequestConfig requestConfig = RequestConfig.custom().
            setSocketTimeout(VCHSConstants.SOCKET_READ_TIMEOUT).
            setConnectTimeout(VCHSConstants.SOCKET_CONNECT_TIMEOUT).build();
      httpdel.setConfig(requestConfig);

      return httpdel;
   }

   /**
    * Built once in the constructor from the caller's socket factory and verifier, and shared by
    * every client makeHttpClient builds.
    */
   private SSLConnectionSocketFactory sslSocketFactory = null;
   private Logger logger = null;
   private ObjectMapper objectMapper = null;
   /**
    * Null turns off caching in getObject regardless of useCache.
    */
   private HttpCache httpCache = null;
}
