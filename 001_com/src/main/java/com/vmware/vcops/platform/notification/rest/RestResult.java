/*
 * The REST-specific result type, which holds only the status code passed to its superclass.
 */
package com.vmware.vcops.platform.notification.rest;

import com.vmware.vcops.platform.notification.NotificationResult;

public class RestResult extends NotificationResult {
    private static final long serialVersionUID = 2529616334299308909L;

    public RestResult(int statusCode) {
        super(statusCode);
    }
}
