package com.vmware.vcops.casa.messaging;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The messages waiting for one recipient, in the order they were queued.
 */
public class CasaMessageQueue implements Iterable<CasaMessage> {

    @JsonProperty("messages")
    private List<CasaMessage> messages = new CopyOnWriteArrayList<CasaMessage>();

    public void add(CasaMessage message) {
        messages.add(message);
    }

    /**
     * Removes the message with the given id, if queued.
     */
    public void removeById(UUID messageId) {
        messages.removeIf(message -> messageId.equals(message.getMessageId()));
    }

    public int size() {
        return messages.size();
    }

    @Override
    public Iterator<CasaMessage> iterator() {
        return messages.iterator();
    }

    @Override
    public String toString() {
        return messages.toString();
    }
}
