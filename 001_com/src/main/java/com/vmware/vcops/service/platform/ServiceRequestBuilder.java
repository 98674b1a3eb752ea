package com.vmware.vcops.service.platform;

import java.util.List;
import java.util.UUID;

/**
 * Utility class to build a service request. It automatically builds and URL-encodes
 * the query string from the list of added query parameters.
 */
public class ServiceRequestBuilder {

	/**
	 * The last of setBody() and setJsonBody() wins, because each clears the other's field.
	 */
	private String serviceId;
	private ServiceRequest.HTTPMethod httpMethod;
	private String URI;
	private String queryString;
	private ServiceUtils.QueryStringBuilder queryStringBuilder;
	private Object objBody;
	private String jsonBody;

	//--------------------- create helpers ---------------------

	public static ServiceRequestBuilder createGetRequest(String serviceId)
	{
		// All factory methods only fix the HTTP method. The URI, query and body stay null until
		// set.
		return new ServiceRequestBuilder(serviceId, ServiceRequest.HTTPMethod.GET);
	}

	public static ServiceRequestBuilder createPostRequest(String serviceId)
	{
		return new ServiceRequestBuilder(serviceId, ServiceRequest.HTTPMethod.POST);
	}

	public static ServiceRequestBuilder createPatchRequest(String serviceId)
	{
		return new ServiceRequestBuilder(serviceId, ServiceRequest.HTTPMethod.PATCH);
	}

	public static ServiceRequestBuilder createPutRequest(String serviceId)
	{
		return new ServiceRequestBuilder(serviceId, ServiceRequest.HTTPMethod.PUT);
	}

	public static ServiceRequestBuilder createDeleteRequest(String serviceId)
	{
		return new ServiceRequestBuilder(serviceId, ServiceRequest.HTTPMethod.DELETE);
	}


	//--------------------- constructor ---------------------

	public ServiceRequestBuilder(String serviceId, ServiceRequest.HTTPMethod httpMethod)
	{
		this.serviceId = serviceId;
		this.httpMethod = httpMethod;
	}


	//--------------------- methods ---------------------

	/**
	 * Sets the URI path, it should start with /
	 */
	public ServiceRequestBuilder setURI(String URI)
	{
		this.URI = URI;
		return this;
	}

	/**
	 * Sets the URI path using a list of URI components/tokens. 
	 * Alternative way to set the URI path instead of using the setURI()
	 * method.
	 */
	public ServiceRequestBuilder setURI(List<String> URIPathTokens)
	{
		this.URI =  ServiceUtils.buildURIPath(URIPathTokens);
		return this;
	}

	/**
	 * Call this method to set the query string manually, otherwise you
	 * can use addQueryParam(). Do not use both at the same time.
	 * If queryString is not properly URL-encoded, the results may be unexpected.
	 */
	public ServiceRequestBuilder setQueryString(String queryString)
	{
		this.queryString = queryString;
		return this;
	}

	/**
	 * Adds a query parameter. Name and value will be URL-encoded.
	 * Do no use in conjunction with setQueryString()
	 */
	public ServiceRequestBuilder addQueryParam(String name, String value)
	{
		if (name == null) {
			throw new IllegalArgumentException("null name");
		}

		// The builder is created on first use. While it is null, build() leaves a manually set
		// query string untouched.
		if (queryStringBuilder == null) {
			queryStringBuilder = new ServiceUtils.QueryStringBuilder();
		}

		// QueryStringBuilder rejects a null value or a blank name. It trims and URL-encodes the
		// name, and adding the same name again replaces the earlier value.
		queryStringBuilder.add(name, value);
		return this;
	}

	public ServiceRequestBuilder addQueryParam(String name, int value)
	{
		if (name == null) {
			throw new IllegalArgumentException("null name");
		}

		if (queryStringBuilder == null) {
			queryStringBuilder = new ServiceUtils.QueryStringBuilder();
		}

		queryStringBuilder.add(name, new Integer(value).toString());
		return this;
	}

	public ServiceRequestBuilder addQueryParam(String name, long value)
	{
		if (name == null) {
			throw new IllegalArgumentException("null name");
		}

		if (queryStringBuilder == null) {
			queryStringBuilder = new ServiceUtils.QueryStringBuilder();
		}

		queryStringBuilder.add(name, new Long(value).toString());
		return this;
	}

	public ServiceRequestBuilder addQueryParam(String name, double value)
	{
		if (name == null) {
			throw new IllegalArgumentException("null name");
		}

		if (queryStringBuilder == null) {
			queryStringBuilder = new ServiceUtils.QueryStringBuilder();
		}

		queryStringBuilder.add(name, new Double(value).toString());
		return this;
	}

	public ServiceRequestBuilder addQueryParam(String name, boolean value)
	{
		if (name == null) {
			throw new IllegalArgumentException("null name");
		}

		if (queryStringBuilder == null) {
			queryStringBuilder = new ServiceUtils.QueryStringBuilder();
		}

		queryStringBuilder.add(name, new Boolean(value).toString());
		return this;
	}

	public ServiceRequestBuilder addQueryParam(String name, UUID value)
	{
		if (name == null) {
			throw new IllegalArgumentException("null name");
		}

		// This is checked here because value.toString() would otherwise fail with a
		// NullPointerException instead of an IllegalArgumentException.
		if (value == null) {
			throw new IllegalArgumentException("null UUID");
		}

		if (queryStringBuilder == null) {
			queryStringBuilder = new ServiceUtils.QueryStringBuilder();
		}

		queryStringBuilder.add(name, value.toString());
		return this;
	}



	public ServiceRequestBuilder setBody(Object body)
	{
		this.objBody = body;
		this.jsonBody = null;
		return this;
	}

	public ServiceRequestBuilder setJsonBody(String body)
	{
		this.objBody = null;
		this.jsonBody = body;
		return this;
	}

	public ServiceRequest build()
	{
		// The manual query string comes first and the added params follow after "&". For example,
		// setQueryString("a=1") plus addQueryParam("b", "2") gives "a=1&b=2".
		String query = this.queryString;
		if (queryStringBuilder != null) {
			String qs = queryStringBuilder.build();
			// QueryStringBuilder.build() returns null when no params are held, so nothing is
			// appended.
			if (qs != null) {
				if (query != null && !query.isEmpty()) {
					query = query + "&" + qs;
				} else {
					query = qs;
				}
			}
		}

		// An empty query string becomes null, so the request carries no query at all rather than a
		// bare "?".
		if (query != null && query.isEmpty()) {
			query = null;
		}


		// An object body goes through the four-argument-plus-body constructor. A JSON string is
		// set on the request afterwards, and only when no object body exists.
		if (this.objBody != null) {
			return new ServiceRequest(serviceId, httpMethod, URI, query, objBody);
		} else {
			ServiceRequest request = new ServiceRequest(serviceId, httpMethod, URI, query);
			if (jsonBody != null) {
				request.setJsonBody(jsonBody);
			}
			return request;
		}
	}

}
