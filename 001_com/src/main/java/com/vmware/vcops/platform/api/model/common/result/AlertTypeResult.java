/*
 * Collects alert type infos one at a time; the list is created only on the first non-null add.
 * Null infos are dropped, and until something is added getAlertTypes returns an immutable empty
 * list rather than null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.common.alerts.AlertTypeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ResultSet for alert type and it's data
 *
 */
public class AlertTypeResult extends PlatformResult {

    private static final long serialVersionUID = 1L;

    private List<AlertTypeInfo> alertTypes;

    /**
     * Once something has been added, the live list is returned, so changes made through it alter
     * this result.
     */
    public List<AlertTypeInfo> getAlertTypes() {
        if (alertTypes == null) {
            return Collections.emptyList();
        }

        return alertTypes;
    }

    public void addAlertTypes(AlertTypeInfo alertType) {
        if (alertType == null) {
            return;
        }

        if (this.alertTypes == null) {
            this.alertTypes = new ArrayList<AlertTypeInfo>();
        }

        this.alertTypes.add(alertType);
    }

}
