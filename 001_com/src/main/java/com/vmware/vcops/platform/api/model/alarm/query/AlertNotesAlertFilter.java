/*
 * Exposes only the alert-id, resource-id and resource-search criteria of an inner
 * AlertSearchParam, to restrict alert notes by their alerts. Every accessor forwards to that one
 * inner object, which the constructor creates, so no accessor meets a null delegate.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

/**
 * Restricts alert notes to those of the matching alerts.
 *
 */
public class AlertNotesAlertFilter implements Serializable {

    /**
     * Owned by this filter and never replaced. Criteria not exposed here keep whatever defaults
     * AlertSearchParam gives them.
     */
    private AlertSearchParam alertSearchParam;

    public AlertNotesAlertFilter() {
        alertSearchParam = new AlertSearchParam();
    }

    public void setAlertIds(Set<UUID> alertIds) {
        alertSearchParam.setAlertIds(alertIds);
    }

    public Set<UUID> getAlertIds() {
        return alertSearchParam.getAlertIds();
    }

    public void setResourceIds(Set<UUID> resourceIds) {
        alertSearchParam.setResourceIds(resourceIds);
    }

    public Set<UUID> getResourceIds() {
        return alertSearchParam.getResourceIds();
    }

    public ResourceSearchParam getResourceSearchParam() {
        return alertSearchParam.getResourceSearchParam();
    }

    public void setResourceSearchParam(ResourceSearchParam resourceSearchParam) {
        alertSearchParam.setResourceSearchParam(resourceSearchParam);
    }
}
