/*
 * Collects alert sub type infos one at a time into a list created on the first add. Null infos are
 * skipped. Before any add, the getter returns an immutable empty list, so callers never see null
 * but must not add to that list.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.common.alerts.AlertSubTypeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ResultSet for alert sub type and it's data
 */
public class AlertSubTypeResult extends PlatformResult {
    private static final long serialVersionUID = 1L;

    private List<AlertSubTypeInfo> alertSubTypes;

    public List<AlertSubTypeInfo> getAlertTypes() {
        if (alertSubTypes == null) {
            return Collections.emptyList();
        }

        return alertSubTypes;
    }

    public void addAlertSubTypes(AlertSubTypeInfo alertSubType) {
        if (alertSubType == null) {
            return;
        }

        if (alertSubTypes == null) {
            alertSubTypes = new ArrayList<AlertSubTypeInfo>();
        }

        alertSubTypes.add(alertSubType);
    }
}
