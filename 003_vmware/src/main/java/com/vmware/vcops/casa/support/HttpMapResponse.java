/*
 * Carries one host's reply in the shape the map call returns: slice address, status code, content
 * type and a document written out as raw JSON. The four-argument constructor turns non-JSON bodies
 * into a JSON string, while the setters store whatever they are given unchanged.
 */
package com.vmware.vcops.casa.support;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRawValue;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.JsonNode;

import org.springframework.http.MediaType;

@JsonPropertyOrder({ "slice_address", "http_code", "document" })
public class HttpMapResponse {
    // Used as the document whenever none is given, both by this class and by HttpMapFunction for a
    // null request document.
    public static String EMPTY_DOCUMENT = "{}";

    @JsonProperty("slice_address")
    private String sliceAddress;
    @JsonProperty("http_code")
    private int httpCode;
    @JsonProperty("content_type")
    private String contentType;
    // Written into the serialized output as is, without quotes, so it must already be valid JSON;
    // this is why the constructor wraps non-JSON bodies.
    @JsonRawValue
    private String document;

    // Kept only for callers of getError and left out of serialized output.
    @JsonIgnore
    private Throwable error;

    public HttpMapResponse() {
    }

    public HttpMapResponse(int httpCode, String contentType, String document, String sliceAddress) {
        this.httpCode = httpCode;
        // A null type counts as JSON, so its document is not wrapped.
        this.contentType = contentType == null ? MediaType.APPLICATION_JSON_VALUE : contentType;
        this.document = document == null ? EMPTY_DOCUMENT : document;
        this.sliceAddress = sliceAddress == null ? "" : sliceAddress;
        // Any content type not starting with application/json, including "", turns the document
        // into a JSON string. Example: application/xml with <a x="1"/> becomes "<a x=\"1\"/>".
        // Characters are escaped as a JSON string requires.
        if (!this.contentType.startsWith(MediaType.APPLICATION_JSON_VALUE))
            this.document = wrap(this.document);
    }

    public int getHttpCode() {
        return httpCode;
    }

    public HttpMapResponse setHttpCode(int httpCode) {
        this.httpCode = httpCode;
        return this;
    }

    public String getDocument() {
        return document;
    }

    public HttpMapResponse setDocument(JsonNode document) {
        if (document == null) {
            // A null node leaves EMPTY_DOCUMENT.
            this.document = EMPTY_DOCUMENT;
        } else {
            setDocumentWithJson(document.toString());
        }
        return this;
    }

    // Stores the string as raw JSON with no wrapping or check, whatever contentType says.
    public HttpMapResponse setDocumentWithJson(String json) {
        this.document = json;
        return this;
    }

    public String getSliceAddress() {
        return sliceAddress;
    }

    public HttpMapResponse setSliceAddress(String sliceAddress) {
        this.sliceAddress = sliceAddress;
        return this;
    }

    public String getContentType() {
        return contentType;
    }

    public HttpMapResponse setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public Throwable getError() {
        return error;
    }

    public HttpMapResponse setError(Throwable error) {
        this.error = error;
        return this;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + ": code=" + this.httpCode +
                ", contentType=" + this.contentType + ", sliceAddress=" + this.sliceAddress +
                ", document=" + this.document;
    }

    // quoteAsString escapes quotes, backslashes and control characters but adds no surrounding
    // quotes, so they are added here.
    private String wrap(String doc) {
        String candidate = new String(JsonStringEncoder.getInstance().quoteAsString(doc));
        return "\"" + candidate + "\"";
    }

}
