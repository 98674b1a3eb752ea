/*
 * Carries one trap's OID and its variable bindings to SnmpSender, and creates the SnmpResult
 * objects the sender uses to report outcomes.
 */
package com.vmware.vcops.platform.notification.snmp;

import com.vmware.vcops.platform.notification.NotificationMessage;
import com.vmware.vcops.platform.notification.NotificationResult;

public class SnmpMessage extends NotificationMessage {
    private static final long serialVersionUID = 6517464513984686202L;
    private final String oid;
    private final Varbinds varbinds;

    public SnmpMessage(String oid, Varbinds varbinds) {
        this.oid = oid;
        this.varbinds = varbinds;
    }

    public String getOid() {
        return oid;
    }

    public Varbinds getVarbinds() {
        return varbinds;
    }

    @Override
    public NotificationResult createResult(int resultCode) {
        return new SnmpResult(resultCode);
    }

    @Override
    public String getName() {
        // Used in log lines; shows the binding count, or "---" when no Varbinds was given, so it
        // does not fail on a message built with null varbinds.
        return "OID: " + oid + "; varbinds number: " + (null != varbinds ? varbinds.getVarbinds().size() : "---");
    }
}
