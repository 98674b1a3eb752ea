/*
 * Holds the method, URL, body and headers of one HTTP request so it can be written as JSON and
 * rebuilt. The fields are set only through the constructors and read through getters.
 */
package com.vmware.vcops.casa.messaging;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * An HTTP request carried through the messaging gateway to a one-way remote collector, which
 * replays it locally.
 */
public class HttpRequestMessage {

    @JsonProperty("request_method")
    private HttpMethod requestMethod;

    @JsonProperty("url")
    private String url;

    /**
     * Typed Object, so Jackson writes whatever value is given. When it is read back it becomes
     * generic JSON types such as maps, lists, strings and numbers, not the original class.
     */
    @JsonProperty("body")
    private Object body;

    @JsonProperty("http_headers")
    private HttpHeaders httpHeaders;

    public HttpRequestMessage() {
    }

    public HttpRequestMessage(HttpMethod requestMethod, String url, Object body) {
        // Passes null headers, so getHttpHeaders returns null for messages built this way.
        this(requestMethod, url, body, null);
    }

    public HttpRequestMessage(HttpMethod requestMethod, String url, Object body, HttpHeaders httpHeaders) {
        this.requestMethod = requestMethod;
        this.url = url;
        this.body = body;
        this.httpHeaders = httpHeaders;
    }

    public HttpMethod getRequestMethod() {
        return requestMethod;
    }

    public String getUrl() {
        return url;
    }

    public Object getBody() {
        return body;
    }

    public HttpHeaders getHttpHeaders() {
        return httpHeaders;
    }

    @Override
    public String toString() {
        // Prints only the method and URL, keeping the body and headers out of logs.
        return "HttpRequestMessage{" + requestMethod + " " + url + "}";
    }
}
