/*
 * Extends the alert search parameters with the grouping inputs that AlertGroupQuerySpec also
 * carries: a resource kind key, a resource name filter and a GroupBy mode.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import com.vmware.vcops.platform.common.ResourceKindKey;

public class AlertGroupSearchParam extends AlertSearchParam {

    private ResourceKindKey resourceKindKey;
    private String resourceNameFilter;
    /**
     * Null until set here, while AlertGroupQuerySpec's filter-group constructor defaults to
     * GROUP_BY_ALERT_DEFINITION.
     */
    private AlertGroupQuerySpec.GroupBy groupBy;

    public ResourceKindKey getResourceKindKey() {
        return resourceKindKey;
    }

    public void setResourceKindKey(final ResourceKindKey resourceKindId) {
        this.resourceKindKey = resourceKindId;
    }

    public String getResourceNameFilter() {
        return resourceNameFilter;
    }

    public void setResourceNameFilter(final String resourceNameFilter) {
        this.resourceNameFilter = resourceNameFilter;
    }

    public AlertGroupQuerySpec.GroupBy getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(final AlertGroupQuerySpec.GroupBy groupBy) {
        this.groupBy = groupBy;
    }
}
