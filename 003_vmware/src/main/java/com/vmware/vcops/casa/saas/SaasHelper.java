/*
 * Reads cloud proxy and connectivity documents from the data store and sends REST calls to a cloud
 * proxy through the cluster's gateway. getCloudProxy looks up the CLOUD_PROXIES map by UUID.
 * exchange needs the SERVICE_ENTRY_PARAMS connectivity document to find the gateway FQDN and tags
 * each call with a uuid header. getRequestDestinationUUID reads a header of that same name back
 * from a request message. The four collaborators are set through setters and must be present
 * before any method is used.
 */
package com.vmware.vcops.casa.saas;

import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.impl.DSDocumentService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.messaging.HttpRequestMessage;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxiesDTO;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxyDTO;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class SaasHelper {

	private static final Logger log = LoggerFactory.getLogger(SaasHelper.class);

	private DSDocumentService documentService;
	private CasaClusterManager casaClusterManager;
	private RestTemplate restTemplate;
	private WebappInfo webappInfo;

	/**
	 * Throws CasaException in three cases, each logged as a warning first: a null UUID, no
	 * CLOUD_PROXIES document, or no map entry for that UUID. A returned value is therefore never
	 * null.
	 */
	public CloudProxyDTO getCloudProxy(String UUID) {
		log.info("Retrieving cloud proxy instance by UUID: {}", UUID);

		if (null == UUID) {
			String message = "Null UUID was specified to retrieve cloud proxy instance";
			log.warn(message);
			throw new CasaException(message);
		}

		/**
		 * 1. Get registered cloud proxies document from Data Store
		 */
		CloudProxiesDTO cloudProxies = documentService.getDocument(DocName.CLOUD_PROXIES, CloudProxiesDTO.class);
		if (null == cloudProxies) {
			String message = "No cloud proxy instance is registered in cluster";
			log.warn(message);
			throw new CasaException(message);
		}

		/**
		 * 2. Get cloud proxy instance by UUID
		 */
		CloudProxyDTO cloudProxy = cloudProxies.getCloudproxies().get(UUID);
		if (null == cloudProxy) {
			String message = "No cloud proxy instance is registered by UUID: " + UUID;
			log.warn(message);
			throw new CasaException(message);
		}

		return cloudProxy;
	}

	/**
	 * Unlike getCloudProxy, returns null instead of throwing when no document is stored, so
	 * callers must check the result.
	 */
	public CloudProxiesDTO getCloudProxies() {
		/**
		 * 1. Get registered cloud proxies document from Data Store
		 */
		CloudProxiesDTO cloudProxies = documentService.getDocument(DocName.CLOUD_PROXIES, CloudProxiesDTO.class);

		return cloudProxies;
	}

	/**
	 * Returns null when connectivity has not been configured, and exchange treats that as a
	 * failure.
	 */
	public ClusterConnectivityInterfaceDTO getClusterConnectivityInterface() {
		ClusterConnectivityInterfaceDTO clusterConnectivityInterface =
		      documentService.getDocument(DocName.SERVICE_ENTRY_PARAMS, ClusterConnectivityInterfaceDTO.class);

		return clusterConnectivityInterface;
	}

	/**
	 * Builds the target from the stored gateway FQDN plus "/saas" and the given path. For a url of
	 * "/v1/cloudproxy/remove", the call goes to /saas/v1/cloudproxy/remove on the gateway host,
	 * carrying a uuid header that names the proxy. A null UUID or missing connectivity throws
	 * CasaException before any request is sent.
	 */
	public <T> ResponseEntity<T> exchange(String UUID, String url, HttpMethod method, Object body,
	      Class<T> responseType) throws RestClientException {

		if (null == UUID) {
			String message = "Skipping messages exchange: NULL UUID";
			throw new CasaException(message);
		}

		ClusterConnectivityInterfaceDTO clusterConnectivityInterface = getClusterConnectivityInterface();
		if (null == clusterConnectivityInterface) {
			String message = "Skipping messages exchange for UUID: " + UUID
			      + " Cluster connectivity interface is not configured";
			throw new CasaException(message);
		}

		/**
		 * 1. Determine destination URL
		 */
		String gatewayFQDN = clusterConnectivityInterface.getGatewayFqdn();
		String fqdnURL = webappInfo.formUrl(gatewayFQDN, "/saas" + url);

		HttpHeaders headers = new HttpHeaders();
		// The header name matches the one getRequestDestinationUUID looks for.
		headers.add("uuid", UUID);

		/**
		 * 2. Call remote web service
		 */
		ResponseEntity<T> responseEntity = restTemplate.exchange(fqdnURL, method, new HttpEntity<Object>(body, headers),
		      responseType);
		return responseEntity;
	}

	public <T> ResponseEntity<T> exchange(String UUID, String url, HttpMethod method, Class<T> responseType) throws RestClientException {

		// Passes a null body, so the HttpEntity carries only the uuid header, as suits GET or
		// DELETE.
		return exchange(UUID, url, method, null, responseType);
	}

	/**
	 * Returns the first value of the uuid header, so for values [a, b] the result is "a". It
	 * returns null, after logging a warning, when the message, its headers, the header or its
	 * values are missing.
	 */
	public String getRequestDestinationUUID(HttpRequestMessage httpRequestMessage) {
		if (null == httpRequestMessage) {
			log.warn("Failed to get remote collector UUID from Http request message");
			return null;
		}

		URL url = null;
		// The URL is parsed only for the log text. A malformed URL is logged and left null while
		// the lookup goes on, so later warnings then print "null".
		try {
			url = new URL(httpRequestMessage.getUrl());
		} catch (MalformedURLException ex) {
			log.warn("Failed to get url from Http request message: {} ex: {}", httpRequestMessage, ex);
		}

		HttpHeaders headers = httpRequestMessage.getHttpHeaders();
		if (null == headers) {
			log.warn("Failed to get remote collector UUID from Http request message: " + url + " NULL headers");
			return null;
		}

		if (false == headers.containsKey("uuid")) {
			log.warn("Failed to get remote collector UUID from Http request message: " + url + " No uuid");
			return null;
		}

		// containsKey alone does not rule out an empty value list, and get(0) on an empty list
		// would throw.
		if (headers.get("uuid").isEmpty()) {

			log.warn("Failed to get remote collector UUID from Http request message: " + url + " No value for uuid header");
			return null;
		}

		String UUID = headers.get("uuid").get(0);
		return UUID;
	}

	public Cluster getCluster() {
		// Delegates to the injected cluster manager.
		return casaClusterManager.getCluster();
	}

	/**
	 * Getters / Setters for Spring injected properties
	 */

	public DSDocumentService getDocumentService() {
		return documentService;
	}

	@Required
	public void setDocumentService(DSDocumentService documentService) {
		this.documentService = documentService;
	}

	public CasaClusterManager getCasaClusterManager() {
		return casaClusterManager;
	}

	@Required
	public void setCasaClusterManager(CasaClusterManager casaClusterManager) {
		this.casaClusterManager = casaClusterManager;
	}

	/**
	 * Only exchange uses this template to send requests.
	 */
	@Required
	public void setRestTemplate(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	/**
	 * exchange uses this to turn the gateway FQDN and path into a full URL.
	 */
	@Required
	public void setWebappInfo(WebappInfo webappInfo) {
		this.webappInfo = webappInfo;
	}
}
