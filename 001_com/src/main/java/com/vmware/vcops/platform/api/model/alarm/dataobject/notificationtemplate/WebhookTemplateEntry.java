/*
 * Holds one webhook request description: a target URL, a header map, an HTTP method and payload
 * text, plus a flag that can only be set when the entry is constructed. The nested enum ties each
 * supported method to the WebhookMessage.SendMethod constant of the same name, which
 * getMessageMethod returns. WebhookTemplate keeps three of these entries, one each for new,
 * updated and canceled alerts.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject.notificationtemplate;

import com.vmware.vcops.platform.notification.webhook.WebhookMessage;

import java.io.Serializable;
import java.util.Map;

/**
 * Represents a single message entry for Webhook plugin notification type.
 *
 */
public class WebhookTemplateEntry implements Serializable {
	private static final long serialVersionUID = 3390723569869550773L;
	
	/**
	 * Supported http request methods
	 *
	 */
    public static enum RequestMethodEnum {

        /**
         * Each constant wraps the SendMethod of the same name, so adding a method here needs a
         * matching SendMethod constant.
         */
        POST(WebhookMessage.SendMethod.POST), PUT(WebhookMessage.SendMethod.PUT), DELETE(WebhookMessage.SendMethod.DELETE), PATCH(
                WebhookMessage.SendMethod.PATCH);

        private final WebhookMessage.SendMethod method;

        private RequestMethodEnum(final WebhookMessage.SendMethod method) {
            this.method = method;
        }

        public WebhookMessage.SendMethod getMessageMethod() {
            return method;
        }
    }

    // Endpoint URL for this message
	private String urlEndpoint;

    // Headers to be sent for this message (Auth header for example)
	private Map<String, String> headers;

    // Http request method for this message
	private RequestMethodEnum method;

    // Body of webhook payload
	private String payload;

    /**
     * Set only by the five-argument constructor; with no setter, it stays false for entries made
     * with the four-argument form.
     */
    private boolean useLocation;

    public WebhookTemplateEntry(final String urlEndpoint, final Map<String, String> headers, final RequestMethodEnum method,
                                final String payload, final boolean useLocation) {
        // Fills the four shared fields through the other constructor first, then applies the flag.
        this(urlEndpoint, headers, method, payload);
        this.useLocation = useLocation;
    }

    public WebhookTemplateEntry(final String urlEndpoint, final Map<String, String> headers, final RequestMethodEnum method,
            final String payload) {
        this.urlEndpoint = urlEndpoint;
        // The caller's map reference is kept, so later changes to that map show up in this entry.
        this.headers = headers;
        this.method = method;
        this.payload = payload;
    }

    public String getUrlEndpoint() {
        return urlEndpoint;
    }

    public void setUrlEndpoint(final String urlEndpoint) {
        this.urlEndpoint = urlEndpoint;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(final Map<String, String> headers) {
        this.headers = headers;
    }

    public RequestMethodEnum getMethod() {
        return method;
    }

    public void setMethod(final RequestMethodEnum method) {
        this.method = method;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(final String payload) {
        this.payload = payload;
    }

    public boolean isUseLocation() {
        return useLocation;
    }
}
