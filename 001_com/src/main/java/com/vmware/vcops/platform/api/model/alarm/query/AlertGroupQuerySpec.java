package com.vmware.vcops.platform.api.model.alarm.query;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Arrays;

/**
 * This model is used for grouping collection of alerts, e.g. by alert definition,
 * resource kind, criticality, time, troubleshooting criteria or scope.
 */
public class AlertGroupQuerySpec extends AlertQuerySpec {


    public enum GroupBy {
        // Groups alerts by alert definition id
        GROUP_BY_ALERT_DEFINITION,
        // Groups alerts by resource kind id
        GROUP_BY_RESOURCE_KIND,
        // Groups alerts by alert criticality
        GROUP_BY_CRITICALITY,
        // Groups alerts by period of time
        GROUP_BY_TIME,
        // Groups alerts by troubleshooting criteria
        GROUP_BY_TROUBLESHOOTING_CRITERIA,
        // Groups alerts by scope
        GROUP_BY_SCOPE
    }

    private GroupBy groupBy;
    // Id of the group the alerts are grouped under
    private String groupId;
    private ResourceKindKey resourceKindKey;
    private String resourceNameFilter;

    /**
     * The filter group is cast to AlertFilterGroup, so a spec holding another FilterGroup type
     * throws ClassCastException. Paging, count flag, resource search and sort are copied. groupId,
     * resourceKindKey and resourceNameFilter start null. groupBy is stored as given, null
     * included.
     */
    public AlertGroupQuerySpec(final AlertQuerySpec spec, final GroupBy groupBy) {
        super((AlertFilterGroup) spec.getFilterGroup());
        this.setFetchCount(spec.getFetchCount());
        this.setCount(spec.getCount());
        this.setFrom(spec.getFrom());
        this.setResourceSearchParam(spec.getResourceSearchParam());
        // Runs after super, so the source spec's sort replaces any sort the AlertQuerySpec
        // constructor set.
        this.setSortCriterias(spec.getSortCriterias());
        this.groupBy = groupBy;
    }

    // by default sort by number of alerts in groups
    private static final SortCriteria<AlertField<?>> DEFAULT_ALERT_GROUP_SORT_CRITERIA =
            new SortCriteria<AlertField<?>>(AlertField.alert_count, false);

    /**
     * Defaults to sorting by alert_count with the flag false and grouping by alert definition.
     */
    public AlertGroupQuerySpec(AlertFilterGroup filterGroup) {
        super(filterGroup);
        // Arrays.asList gives a fixed-size list, so extra criteria need a new list.
        this.setSortCriterias(Arrays.<SortCriteria<AlertField<?>>> asList(DEFAULT_ALERT_GROUP_SORT_CRITERIA));
        this.setGroupBy(GroupBy.GROUP_BY_ALERT_DEFINITION);
    }

    public GroupBy getGroupBy() {
        return groupBy;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupBy(final GroupBy groupBy) {
        this.groupBy = groupBy;
    }

    public void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    public ResourceKindKey getResourceKindKey() {
        return resourceKindKey;
    }

    public void setResourceKindKey(final ResourceKindKey resourceKindKey) {
        this.resourceKindKey = resourceKindKey;
    }

    public String getResourceNameFilter() {
        return resourceNameFilter;
    }

    public void setResourceNameFilter(final String resourceNameFilter) {
        this.resourceNameFilter = resourceNameFilter;
    }
}
