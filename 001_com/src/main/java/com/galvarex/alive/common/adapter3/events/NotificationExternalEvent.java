/*
 * Adds a list of typed details to a plain event; everything else comes from the parent
 * constructor.
 */
package com.galvarex.alive.common.adapter3.events;

import com.galvarex.alive.common.adapter3.KeyTypeValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A notification (message) event with optional typed details.
 */
public class NotificationExternalEvent extends ExternalEvent {
    private static final long serialVersionUID = 1L;

    private List<KeyTypeValue> details = new ArrayList<KeyTypeValue>();

    public NotificationExternalEvent(int eventClass, int eventSubclass, long time, String message) {
        super(eventClass, eventSubclass, time, message);
    }

    public List<KeyTypeValue> getDetails() {
        return details;
    }

    public void setDetails(List<KeyTypeValue> details) {
        // Replaces the list rather than copying it, so later changes to the caller's list show
        // here, and null is stored as given.
        this.details = details;
    }
}
