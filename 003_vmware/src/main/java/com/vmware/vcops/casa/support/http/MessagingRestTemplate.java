/*
 * Sends HTTP exchanges over a RemoteCollectorConnection instead of a direct socket, posing as a
 * Spring RestTemplate so callers can be handed it in place of one. Only the three exchange
 * overloads that take a Class response type do real work: they turn the URL into a URI and pass it
 * to doExchangeMessage. That method sends the request through the connection and wraps the
 * returned HttpResponseMessage in a ResponseEntity. It returns the body as is for String, or maps
 * it through the shared ObjectMapper for any other type. Every other get, head, post, put, delete,
 * options, typed-reference exchange and execute override throws UnsupportedOperationException. The
 * collaborators arrive through @Required setters, so the connection must be set before any
 * exchange is made.
 */
package com.vmware.vcops.casa.support.http;

import com.vmware.vcops.casa.messaging.HttpResponseMessage;
import com.vmware.vcops.casa.messaging.RemoteCollectorConnection;
import com.vmware.vcops.casa.saas.SaasHelper;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.SystemFunction;

import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriTemplate;

/**
 * <p>
 * MessagingRestTemplate is a RestTemplate centered on using messages to transport http requests and responses. A
 * RemoteCollectorConnection bean is used to deliver the request.
 * </p>
 */
public class MessagingRestTemplate extends RestTemplate {

	/**
	 * Named after the runtime class rather than this class, so a subclass logs under its own name.
	 */
	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Carries every request this template can actually make; while it is unset, doExchangeMessage
	 * fails with a NullPointerException on its first call.
	 */
	private RemoteCollectorConnection remoteCollectorConnection;
	/**
	 * A separate RestTemplate held next to this one and set through its own setter; it is not the
	 * inherited machinery of this instance.
	 */
	private RestTemplate restTemplate;
	private SystemFunction systemFunction;
	private WebappInfo webappInfo;
	private SaasHelper saasHelper;

	/**
	 * The parent's default setup is kept, but the exchange path below never reaches the inherited
	 * request factory.
	 */
	public MessagingRestTemplate() {
		super();
	}

	/**
	 * The factory goes to the parent only; requests made through exchange travel over the
	 * connection, not through this factory.
	 */
	public MessagingRestTemplate(ClientHttpRequestFactory requestFactory) {
		super(requestFactory);
	}

	// HTTP GET
	@Override
	public <T> T getForObject(String url, Class<T> responseType, Object... uriVariables) throws RestClientException {
		// Each plain GET helper, like the HEAD, POST, PUT and DELETE helpers below, throws at
		// once, so a caller must build an HttpEntity and use the Class-typed exchange instead.
		throw new UnsupportedOperationException("getForObject is not supported for Cloud Proxy Remote Collectors");
	}

	public <T> T getForObject(String url, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
		throw new UnsupportedOperationException("getForObject is not supported for Cloud Proxy Remote Collectors");
	}

	public <T> T getForObject(URI url, Class<T> responseType) throws RestClientException {
		throw new UnsupportedOperationException("getForObject is not supported for Cloud Proxy Remote Collectors");
	}

	@Override
	public <T> ResponseEntity<T> getForEntity(String url, Class<T> responseType, Object... uriVariables) throws RestClientException {
		throw new UnsupportedOperationException("getForEntity is not supported for Cloud Proxy Remote Collectors");
	}

	public <T> ResponseEntity<T> getForEntity(String url, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
		throw new UnsupportedOperationException("getForEntity is not supported for Cloud Proxy Remote Collectors");
	}

	@Override
	public <T> ResponseEntity<T> getForEntity(URI url, Class<T> responseType) throws RestClientException {
		throw new UnsupportedOperationException("getForEntity is not supported for Cloud Proxy Remote Collectors");
	}

	// HTTP HEAD
	public HttpHeaders headForHeaders(String url, Object... uriVariables) throws RestClientException {
		throw new UnsupportedOperationException("headForHeaders is not supported for Cloud Proxy Remote Collectors");
	}

	public HttpHeaders headForHeaders(String url, Map<String, ?> uriVariables) throws RestClientException {
		throw new UnsupportedOperationException("headForHeaders is not supported for Cloud Proxy Remote Collectors");
	}

	public HttpHeaders headForHeaders(URI url) throws RestClientException {
		throw new UnsupportedOperationException("headForHeaders is not supported for Cloud Proxy Remote Collectors");
	}

	// HTTP POST
	@Override
	public URI postForLocation(String url, Object request, Object... uriVariables) throws RestClientException {
		throw new UnsupportedOperationException("postForLocation is not supported for Cloud Proxy Remote Collectors");
	}

	public URI postForLocation(String url, Object request, Map<String, ?> uriVariables) throws RestClientException {
		throw new UnsupportedOperationException("postForLocation is not supported for Cloud Proxy Remote Collectors");
	}

	public URI postForLocation(URI url, Object request) throws RestClientException {
		throw new UnsupportedOperationException("postForLocation is not supported for Cloud Proxy Remote Collectors");
	}

	@Override
	public <T> T postForObject(String url, Object request, Class<T> responseType, Object... uriVariables) throws RestClientException {
		throw new UnsupportedOperationException("postForObject is not supported for Cloud Proxy Remote Collectors");
	}

	public <T> T postForObject(String url, Object request, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
		throw new UnsupportedOperationException("postForObject is not supported for Cloud Proxy Remote Collectors");
	}

	@Override
	public <T> T postForObject(URI url, Object request, Class<T> responseType) throws RestClientException {
		throw new UnsupportedOperationException("postForObject is not supported for Cloud Proxy Remote Collectors");
	}

	@Override
	public <T> ResponseEntity<T> postForEntity(String url, Object request, Class<T> responseType, Object... uriVariables)
			throws RestClientException {
		throw new UnsupportedOperationException("postForEntity is not supported for Cloud Proxy Remote Collectors");
	}

	public <T> ResponseEntity<T> postForEntity(String url, Object request, Class<T> responseType, Map<String, ?> uriVariables)
			throws RestClientException {
		throw new UnsupportedOperationException("postForEntity is not supported for Cloud Proxy Remote Collectors");
	}

	@Override
	public <T> ResponseEntity<T> postForEntity(URI url, Object request, Class<T> responseType) throws RestClientException {
		throw new UnsupportedOperationException("postForEntity is not supported for Cloud Proxy Remote Collectors");
	}

	// HTTP PUT
	@Override
	public void put(String url, Object request, Object... uriVariables) throws RestClientException {
		throw new UnsupportedOperationException("put is not supported for Cloud Proxy Remote Collectors");
	}

	public void put(String url, Object request, Map<String, ?> uriVariables) throws RestClientException {
		throw new UnsupportedOperationException("put is not supported for Cloud Proxy Remote Collectors");
	}

	@Override
	public void put(URI url, Object request) throws RestClientException {
		throw new UnsupportedOperationException("put is not supported for Cloud Proxy Remote Collectors");
	}

	// HTTP DELETE
	@Override
	public void delete(String url, Object... uriVariables) throws RestClientException {
		throw new UnsupportedOperationException("delete is not supported for Cloud Proxy Remote Collectors");
	}

	public void delete(String url, Map<String, ?> uriVariables) throws RestClientException {
		throw new UnsupportedOperationException("delete is not supported for Cloud Proxy Remote Collectors");
	}

	@Override
	public void delete(URI url) throws RestClientException {
		throw new UnsupportedOperationException("delete is not supported for Cloud Proxy Remote Collectors");
	}

	// HTTP OPTIONS
	public Set<HttpMethod> optionsForAllow(String url, Object... uriVariables) throws RestClientException {
		// The message is built from the runtime class's simple name, so a subclass that does not
		// override this shows its own name.
		throw new UnsupportedOperationException("To use this method, implement it in "
				+ this.getClass().getSimpleName() + " using "
				+ RemoteCollectorConnection.class.getSimpleName());
	}

	public Set<HttpMethod> optionsForAllow(String url, Map<String, ?> uriVariables) throws RestClientException {
		throw new UnsupportedOperationException("To use this method, implement it in "
				+ this.getClass().getSimpleName() + " using "
				+ RemoteCollectorConnection.class.getSimpleName());
	}

	public Set<HttpMethod> optionsForAllow(URI url) throws RestClientException {
		throw new UnsupportedOperationException("To use this method, implement it in "
				+ this.getClass().getSimpleName() + " using "
				+ RemoteCollectorConnection.class.getSimpleName());
	}

	// HTTP PATCH, GET, POST, PUT, DELETE, OPTIONS, HEAD, TRACE
	@Override
	public <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpEntity<?> requestEntity, Class<T> responseType,
			Object... uriVariables) throws RestClientException {
		// Placeholders are filled in order of appearance from the varargs; for example
		// "/api/{id}/status" with 7 becomes the URI /api/7/status.
		URI expanded = new UriTemplate(url).expand(uriVariables);
		return doExchangeMessage(expanded, method, requestEntity, responseType);
	}

	public <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpEntity<?> requestEntity,
			Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
		// Placeholders are filled by name from the map, so {id} takes the value under key "id" no
		// matter the order of the map.
		URI expanded = new UriTemplate(url).expand(uriVariables);
		return doExchangeMessage(expanded, method, requestEntity, responseType);
	}

	public <T> ResponseEntity<T> exchange(URI url, HttpMethod method, HttpEntity<?> requestEntity, Class<T> responseType)
			throws RestClientException {
		// A ready URI is passed through with no template expansion, so braces in it are not
		// treated as placeholders.
		return doExchangeMessage(url, method, requestEntity, responseType);
	}

	/**
	 * Do an exchange request
	 * 
	 * @param <T>           The return type
	 * @param url           The uri
	 * @param method        The http method (GET, POST, etc)
	 * @param requestEntity The http request entity
	 * @param responseType  The return type
	 * @return The response entity
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
    protected <T> ResponseEntity<T> doExchangeMessage(URI url, HttpMethod method, HttpEntity<?> requestEntity,
			Class<T> responseType) {
		try {
			// Every real request funnels through here, whichever exchange overload was called; the
			// HTTP method and full URI are logged first.
			log.debug("Creating http {} message for {}", method.toString(), url);
			// The URI is turned into its string form because the connection takes a string; the
			// method and entity (headers and body) go unchanged to the remote side.
			HttpResponseMessage response = remoteCollectorConnection.httpRequest(url + "", method, requestEntity);
			// Logs the whole response body at debug level, which can be large for big payloads.
			log.debug("{} {} response from remote collector: {}", method.toString(), url, response.getBody());
			// Class identity decides the path: only String.class skips JSON mapping, so the body
			// string is returned exactly as the remote side sent it.
			if (responseType == String.class) {
				// The raw MultiValueMap cast lets the message's headers fill the ResponseEntity
				// without a generic type check; the status code is passed through unchanged.
				return new ResponseEntity<T>((T) response.getBody(),
						(MultiValueMap) response.getHeaders(), response.getStatusCode());
			}
			else {
				// Any non-String type is read from the body with the shared ObjectMapper; for
				// example a body of {"name":"a"} with Map.class gives a map holding name=a. A body
				// that is not valid JSON for the type makes readValue throw an IOException.
				Object responseBody = CasaBeanFactory.getObjectMapper()
						.readValue(response.getBody(), responseType);
				// Built the same way as the String branch, so headers and status are kept the same
				// whichever type was asked for.
				return new ResponseEntity<T>((T) responseBody,
						(MultiValueMap) response.getHeaders(), response.getStatusCode());
			}
		}
		catch (IOException e) {
			// Wraps the IOException in Spring's RestClientException, so callers deal with the same
			// exception type that an ordinary RestTemplate throws; the message is the
			// IOException's toString, which includes its class name.
			throw new RestClientException(e.toString(), e);
		}
	}

	public <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpEntity<?> requestEntity,
			ParameterizedTypeReference<T> responseType, Object... uriVariables) throws RestClientException {
		// Exchanges typed by ParameterizedTypeReference are not routed; doExchangeMessage needs a
		// concrete Class to pick between the String and ObjectMapper branches.
		throw new UnsupportedOperationException("To use this method, implement it in "
				+ this.getClass().getSimpleName() + " using "
				+ RemoteCollectorConnection.class.getSimpleName());
	}

	public <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpEntity<?> requestEntity,
			ParameterizedTypeReference<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
		throw new UnsupportedOperationException("To use this method, implement it in "
				+ this.getClass().getSimpleName() + " using "
				+ RemoteCollectorConnection.class.getSimpleName());
	}

	public <T> ResponseEntity<T> exchange(URI url, HttpMethod method, HttpEntity<?> requestEntity,
			ParameterizedTypeReference<T> responseType) throws RestClientException {
		throw new UnsupportedOperationException("To use this method, implement it in "
				+ this.getClass().getSimpleName() + " using "
				+ RemoteCollectorConnection.class.getSimpleName());
	}

	// EXECUTE
	@Override
	public <T> T execute(String url, HttpMethod method, RequestCallback requestCallback,
			ResponseExtractor<T> responseExtractor, Object... uriVariables) throws RestClientException {
		// Callback-driven execute would stream straight to a request factory's connection, which
		// this message-based transport does not offer, so each execute variant throws.
		throw new UnsupportedOperationException("RequestCallback is not supported for Cloud Proxy Remote Collectors");
	}

	@Override
	public <T> T execute(String url, HttpMethod method, RequestCallback requestCallback,
			ResponseExtractor<T> responseExtractor, Map<String, ?> uriVariables) throws RestClientException {
		throw new UnsupportedOperationException("RequestCallback is not supported for Cloud Proxy Remote Collectors");
	}

	public <T> T execute(URI url, HttpMethod method, RequestCallback requestCallback,
			ResponseExtractor<T> responseExtractor) throws RestClientException {
		throw new UnsupportedOperationException("RequestCallback is not supported for Cloud Proxy Remote Collectors");
	}

	/**
	 * Returns whatever the setter stored, or null before injection.
	 */
	public RemoteCollectorConnection getRemoteCollectorConnection() {
		return remoteCollectorConnection;
	}

	@Required
	public void setRemoteCollectorConnection(RemoteCollectorConnection remoteCollectorConnection) {
		this.remoteCollectorConnection = remoteCollectorConnection;
	}

	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	@Required
	public void setRestTemplate(RestTemplate restTemplate) {
		// Logs the concrete class of the injected template; passing null here throws a
		// NullPointerException before the field is set.
		log.debug("Embedded rest template is {}", restTemplate.getClass().getName());
		this.restTemplate = restTemplate;
	}

	public SystemFunction getSystemFunction() {
		return systemFunction;
	}

	@Required
	public void setSystemFunction(SystemFunction systemFunction) {
		// Stores the injected SystemFunction for the getter; marked @Required like the other
		// collaborators.
		this.systemFunction = systemFunction;
	}

	public WebappInfo getWebappInfo() {
		return webappInfo;
	}

	@Required
	public void setWebappInfo(WebappInfo webappInfo) {
		// Stores the injected WebappInfo; the container checks that it is wired when it checks
		// @Required.
		this.webappInfo = webappInfo;
	}

	public SaasHelper getSaasHelper() {
		return saasHelper;
	}

	@Required
	public void setSaasHelper(SaasHelper saasHelper) {
		// Stores the injected SaasHelper; it is the last of the @Required collaborators, and the
		// getter hands it back unchanged.
		this.saasHelper = saasHelper;
	}
}
