package com.vmware.vcops.casa.support;

import java.util.UUID;

/**
 * Keeps the id of the request the current thread works for, so log lines and outgoing calls
 * of one request can be matched.
 */
public class RequestIdManager {

    private final ThreadLocal<String> currentRequestId = new ThreadLocal<String>();

    /**
     * @return the current thread's request id, or null when it has none.
     */
    public String getCurrentRequestId() {
        return currentRequestId.get();
    }

    /**
     * Sets the current thread's request id; null clears it.
     */
    public void setCurrentRequestId(String requestId) {
        if (requestId == null) {
            currentRequestId.remove();
        } else {
            currentRequestId.set(requestId);
        }
    }

    /**
     * Gives the current thread a new request id until the scope is closed.
     */
    public RequestIdScope createRequestIdScope() {
        return createRequestIdScope(UUID.randomUUID().toString());
    }

    /**
     * Gives the current thread the given request id until the scope is closed.
     */
    public RequestIdScope createRequestIdScope(String requestId) {
        RequestIdScope scope = new RequestIdScope(getCurrentRequestId());
        setCurrentRequestId(requestId);
        return scope;
    }

    /**
     * Restores the thread's previous request id when closed.
     */
    public class RequestIdScope implements AutoCloseable {
        private final String previousRequestId;

        RequestIdScope(String previousRequestId) {
            this.previousRequestId = previousRequestId;
        }

        @Override
        public void close() {
            setCurrentRequestId(previousRequestId);
        }
    }
}
