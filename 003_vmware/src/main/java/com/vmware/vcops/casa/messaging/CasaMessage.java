/*
 * Wraps an HttpRequestMessage with its recipient, a UUID and the time it was queued, for JSON
 * storage and transfer. Jackson builds it through the no-argument constructor. The other
 * constructor sets everything but the time.
 */
package com.vmware.vcops.casa.messaging;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

/**
 * A request queued on the admin node for one recipient slice.
 */
public class CasaMessage {

    @JsonProperty("recipient")
    private String recipient;

    @JsonProperty("message_id")
    private UUID messageId;

    /**
     * Neither constructor sets this, so it stays 0 until setTimeQueued is called. It is the only
     * field with a setter.
     */
    @JsonProperty("time_queued")
    private long timeQueued;

    @JsonProperty("body")
    private HttpRequestMessage body;

    public CasaMessage() {
    }

    public CasaMessage(String recipient, HttpRequestMessage body, UUID messageId) {
        this.recipient = recipient;
        this.body = body;
        this.messageId = messageId;
    }

    public String getRecipient() {
        return recipient;
    }

    public UUID getMessageId() {
        return messageId;
    }

    public HttpRequestMessage getBody() {
        return body;
    }

    public long getTimeQueued() {
        return timeQueued;
    }

    public void setTimeQueued(long timeQueued) {
        this.timeQueued = timeQueued;
    }

    @Override
    public String toString() {
        // The body's own toString prints only its method and URL, so request bodies and headers
        // stay out of this text.
        return "CasaMessage{recipient='" + recipient + "', messageId=" + messageId + ", timeQueued=" + timeQueued
                + ", body=" + body + "}";
    }
}
