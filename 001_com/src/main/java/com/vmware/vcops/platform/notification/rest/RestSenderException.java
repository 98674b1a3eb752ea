package com.vmware.vcops.platform.notification.rest;

import java.io.IOException;

/**
 * Checked failure in setting up a REST or webhook sender: its URL, HTTP client or trust store.
 * An IOException, so the senders' I/O handlers take it too.
 */
public class RestSenderException extends IOException {

    private static final long serialVersionUID = 1L;

    public RestSenderException(String message) {
        super(message);
    }

    public RestSenderException(String message, Throwable cause) {
        super(message, cause);
    }
}
