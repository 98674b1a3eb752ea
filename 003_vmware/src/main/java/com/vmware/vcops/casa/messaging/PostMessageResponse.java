package com.vmware.vcops.casa.messaging;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

/**
 * Answer to a posted message or response: the message's id.
 */
public class PostMessageResponse {

    @JsonProperty("message_id")
    private UUID messageId;

    public UUID getMessageId() {
        return messageId;
    }

    public void setMessageId(UUID messageId) {
        this.messageId = messageId;
    }
}
