/*
 * Copies the status, headers and string body of a Spring ResponseEntity into JSON-mapped fields.
 * The empty constructor lets Jackson build it.
 */
package com.vmware.vcops.casa.messaging;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * The response to an {@link HttpRequestMessage}, carried back through the messaging gateway.
 */
public class HttpResponseMessage {

    @JsonProperty("status_code")
    private HttpStatus statusCode;

    @JsonProperty("headers")
    private HttpHeaders headers;

    @JsonProperty("body")
    private String body;

    public HttpResponseMessage() {
    }

    public HttpResponseMessage(ResponseEntity<String> responseEntity) {
        this.statusCode = responseEntity.getStatusCode();
        // The header entries go into a new HttpHeaders rather than sharing the entity's object, so
        // adding or removing header names here leaves the entity's headers as they were.
        this.headers = new HttpHeaders();
        this.headers.putAll(responseEntity.getHeaders());
        this.body = responseEntity.getBody();
    }

    public HttpStatus getStatusCode() {
        return statusCode;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        // Only the status is printed.
        return "HttpResponseMessage{statusCode=" + statusCode + "}";
    }
}
