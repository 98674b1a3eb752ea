/*
 * A NotificationResult for SNMP sends; SnmpSender uses code 200 for success or queued and -1 for
 * failure.
 */
package com.vmware.vcops.platform.notification.snmp;

import com.vmware.vcops.platform.notification.NotificationResult;

public class SnmpResult extends NotificationResult {
    private static final long serialVersionUID = -4538424946958065950L;

    public SnmpResult(int resultCode) {
        super(resultCode);
    }
}
