/*
 * Carries either a token with its expiry time or, through the error constructors, a PlatformResult
 * error. In the error case the token stays null and expiresAt stays 0.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

/**
 * A REST authentication token handed out for a user, with its expiry time in epoch milliseconds.
 */
public class RestAuthTokenResult extends PlatformResult {

    private static final long serialVersionUID = 1L;

    private String token;

    /**
     * A primitive long, so an unset expiry reads as 0, not null.
     */
    private long expiresAt;

    /**
     * Leaves token null and expiresAt 0.
     */
    public RestAuthTokenResult() {
    }

    public RestAuthTokenResult(String token, long expiresAt) {
        this.token = token;
        this.expiresAt = expiresAt;
    }

    public RestAuthTokenResult(String errMsg, PlatformTracer parentTracer) {
        super(errMsg, parentTracer);
    }

    public RestAuthTokenResult(PlatformError err, PlatformTracer parentTracer) {
        super(err, parentTracer);
    }

    public String getToken() {
        return token;
    }

    public long getExpiresAt() {
        return expiresAt;
    }
}
