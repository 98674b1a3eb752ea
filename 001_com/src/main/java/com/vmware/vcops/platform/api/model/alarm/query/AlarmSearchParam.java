/*
 * Collects alarm search criteria as plain bean properties: resource ids, names and kinds with
 * match operators, alarm ids, start and cancel time ranges, types, criticalities, metric keys,
 * symptom definitions and names, plus paging, sort and count options. Fields left unset stay null,
 * with these exceptions: the three match operators start at CONTAINS, from and count start at -1,
 * and fetchCount starts true. Start and cancel times are each stored as a list. The single-value
 * accessors read or replace the first entry of that list, and the list accessors expose the list
 * whole.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class AlarmSearchParam implements Serializable {
    private static final long serialVersionUID = -1447697759348329474L;

    /**
     * Sets how a search string is compared; each of the three string criteria has its own operator
     * field.
     */
    public static enum StringMatchOperator {
        EQUALS,

        NOT_EQUALS,

        CONTAINS,

        NOT_CONTAINS
    }

    private Set<UUID> resourceIds;
    private String resourceNameSearchStr;
    /**
     * Defaults to CONTAINS, so setting only the search string still leaves an operator in place.
     */
    private StringMatchOperator resourceNameSearchStrOp = StringMatchOperator.CONTAINS;
    private String resourceKindSearchStr;
    private StringMatchOperator resourceKindSearchStrOp = StringMatchOperator.CONTAINS;

    private ResourceSearchParam resourceSearchParam;

    private Set<UUID> alarmIds;

    private List<QueryTimeRange> startTimes;
    private List<QueryTimeRange> cancelTimes;

    private Set<Integer> types;
    private Set<EventConstants.AlertCriticalityEnum> criticalities;
    private Set<String> metricKeys;
    private Set<String> symptomDefinitionId;
    private String symptomNameSearchStr;
    private StringMatchOperator symptomNameSearchStrOp = StringMatchOperator.CONTAINS;

    /**
     * Both start at -1 and stay there unless setFrom or setCount is called.
     */
    private int from = -1;
    private int count = -1;

    /**
     * Holds one sort key over AlarmField and is null until set.
     */
    private SortCriteria<AlarmField<?>> sortCriteria = null;

    private boolean fetchCount = true;




    public Set<UUID> getResourceIds() {
        return resourceIds;
    }

    public void setResourceIds(final Set<UUID> resourceIds) {
        this.resourceIds = resourceIds;
    }

    public String getResourceNameSearchStr() {
        return resourceNameSearchStr;
    }

    public void setResourceNameSearchStr(final String resourceNameSearchStr) {
        this.resourceNameSearchStr = resourceNameSearchStr;
    }

    public StringMatchOperator getResourceNameSearchStrOp() {
        return resourceNameSearchStrOp;
    }

    public void setResourceNameSearchStrOp(final StringMatchOperator resourceNameSearchStrOp) {
        this.resourceNameSearchStrOp = resourceNameSearchStrOp;
    }

    public String getResourceKindSearchStr() {
        return resourceKindSearchStr;
    }

    public void setResourceKindSearchStr(final String resourceKindSearchStr) {
        this.resourceKindSearchStr = resourceKindSearchStr;
    }

    public StringMatchOperator getResourceKindSearchStrOp() {
        return resourceKindSearchStrOp;
    }

    public void setResourceKindSearchStrOp(final StringMatchOperator resourceKindSearchStrOp) {
        this.resourceKindSearchStrOp = resourceKindSearchStrOp;
    }

    public ResourceSearchParam getResourceSearchParam() {
        return resourceSearchParam;
    }

    public void setResourceSearchParam(final ResourceSearchParam resourceSearchParam) {
        this.resourceSearchParam = resourceSearchParam;
    }

    public Set<UUID> getAlarmIds() {
        return alarmIds;
    }

    public void setAlarmIds(final Set<UUID> alarmIds) {
        this.alarmIds = alarmIds;
    }




    public QueryTimeRange getStartTime() {
        // Returns only the first range: for startTimes [a, b] it yields a, and for a null or empty
        // list it yields null.
        if( startTimes != null && !startTimes.isEmpty() ) {
            return startTimes.get(0);
        }
        return null;
    }

    public void setStartTime(final QueryTimeRange startTime) {
        // Replaces any existing list with a fixed-size one-element list; passing null stores
        // [null], so getStartTime returns null while getStartTimes is not empty.
        this.startTimes = Arrays.asList(startTime);
    }

    public QueryTimeRange getCancelTime() {
        // Same rule as getStartTime: the first cancel range, or null when the list is null or
        // empty.
        if( cancelTimes != null && ! cancelTimes.isEmpty() ) {
            return cancelTimes.get(0);
        }
        return null;
    }

    public void setCancelTime(final QueryTimeRange cancelTime) {
        // Like setStartTime, this replaces every cancel range set before with this single one.
        this.cancelTimes = Arrays.asList(cancelTime);
    }




    public Set<Integer> getTypes() {
        return types;
    }

    public void setTypes(final Set<Integer> types) {
        this.types = types;
    }

    public Set<EventConstants.AlertCriticalityEnum> getCriticalities() {
        return criticalities;
    }

    /**
     * Stores the given set as is, including null.
     */
    public void setCriticalities(final Set<EventConstants.AlertCriticalityEnum> levels) {
        this.criticalities = levels;
    }

    public Set<String> getMetricKeys() {
        return metricKeys;
    }

    public void setMetricKeys(final Set<String> metricKeys) {
        this.metricKeys = metricKeys;
    }

    public Set<String> getSymptomDefinitionId() {
        return symptomDefinitionId;
    }

    public void setSymptomDefinitionId(final Set<String> symptomDefinitionId) {
        this.symptomDefinitionId = symptomDefinitionId;
    }

    public String getSymptomNameSearchStr() {
        return symptomNameSearchStr;
    }

    public void setSymptomNameSearchStr(final String symptomNameSearchStr) {
        this.symptomNameSearchStr = symptomNameSearchStr;
    }

    public StringMatchOperator getSymptomNameSearchStrOp() {
        return symptomNameSearchStrOp;
    }

    public void setSymptomNameSearchStrOp(final StringMatchOperator symptomNameSearchStrOp) {
        this.symptomNameSearchStrOp = symptomNameSearchStrOp;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(final int from) {
        this.from = from;
    }

    public int getCount() {
        return count;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public SortCriteria<AlarmField<?>> getSortCriteria() {
        return sortCriteria;
    }

    public void setSortCriteria(final SortCriteria<AlarmField<?>> sortCriteria) {
        this.sortCriteria = sortCriteria;
    }

    public boolean isFetchCount() {
        return fetchCount;
    }

    public void setFetchCount(final boolean fetchCount) {
        this.fetchCount = fetchCount;
    }

    /**
     * Returns the stored list itself; after setStartTime this is the fixed-size list from
     * Arrays.asList, so adding to it throws UnsupportedOperationException.
     */
    public List<QueryTimeRange> getStartTimes() {
        return startTimes;
    }

    /**
     * A list of any length is kept, but getStartTime reads only index 0.
     */
    public void setStartTimes(final List<QueryTimeRange> startTimes) {
        this.startTimes = startTimes;
    }

    public List<QueryTimeRange> getCancelTimes() {
        return cancelTimes;
    }

    public void setCancelTimes(final List<QueryTimeRange> cancelTimes) {
        this.cancelTimes = cancelTimes;
    }


}
