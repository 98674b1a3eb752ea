/*
 * Mutable, serializable set of alert search criteria: resource and alert-definition matching, time
 * ranges, type and state sets, user filters, groups, duration, paging and sorting. Most properties
 * are plain getter and setter pairs that store the caller's object without copying. Time ranges
 * and user ids are held as collections. Each also has a single-value accessor pair that wraps one
 * value on set and reads the first element on get. Both forms share one field, so whichever setter
 * runs last decides the stored value.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import com.galvarex.alive.common.ComplianceEnvironment;
import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.galvarex.alive.common.adapter3.events.EventConstants.AlertCriticalityEnum;
import com.galvarex.alive.common.adapter3.events.EventConstants.AlertStatusEnum;
import com.galvarex.alive.common.util.CommonConstants.AlertStateEnum;
import com.vmware.vcops.platform.api.model.alarm.dataobject.Alert.AlertImpact;
import com.vmware.vcops.platform.api.model.alarm.query.AlarmSearchParam.StringMatchOperator;
import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AlertSearchParam implements Serializable {

	private static final long serialVersionUID = -123710204037168798L;
	private Set<UUID> resourceIds;
    private String resourceNameSearchStr;
    /**
     * Each name search string has its own match operator, defaulting to CONTAINS. The operator is
     * stored on its own, so it keeps its value even while the search string is null.
     */
    private StringMatchOperator resourceNameSearchStrOp = StringMatchOperator.CONTAINS;
    private String resourceKindSearchStr;
    private StringMatchOperator resourceKindSearchStrOp = StringMatchOperator.CONTAINS;
    /**
     * resourceSearchParam sits beside resourceIds and the name and kind strings. This class does
     * not combine these criteria; it only stores each one.
     */
    private ResourceSearchParam resourceSearchParam;

    private UUID rootObjectResourceId;
    private Set<UUID> alertIds;
    /**
     * The three time criteria are lists. Their single-value accessors below write a one-element
     * list and read only the first element.
     */
    private List<QueryTimeRange> startTimes;
    private List<QueryTimeRange> updateTimes;
    private List<QueryTimeRange> cancelTimes;
    private Map<Integer, Set<Integer>> typeSubtypes;
    private Set<EventConstants.AlertCriticalityEnum> criticalities;
    private Set<EventConstants.AlertStatusEnum> status;
    private Set<AlertStateEnum> controlStates;
    private Set<AlertImpact> impacts;
    private Set<String> alertDefIds;
    private String alertDefNameSearchStr;
    private StringMatchOperator alertDefNameSearchStrOp = StringMatchOperator.CONTAINS;
    //use userIds instead of single userId
    private Set<String> userIds;
    private String userNameSearchStr;
    private StringMatchOperator userNameSearchStrOp = StringMatchOperator.CONTAINS;
    private String keyword;
    // Support 2 kinds of group: timeGroup/troubleshootingGroup
    private String timeGroupId;
    private String troubleshootingGroupId;
    // Support single scope group
    private Integer scopeGroupId;
    
    private Long duration;
    /**
     * Duration comparison defaults to GT. duration itself is a nullable Long, so an unset duration
     * differs from zero.
     */
    private QueryCompareOperator durationOp = QueryCompareOperator.GT;

    // Pagination
    private int from = -1;
    /**
     * Both paging fields start at -1 and keep it until their setters run.
     */
    private int count = -1;
    // Sorting
    private SortCriteria<AlertField<?>> sortCriteria = null;

    /**
     * fetchCount starts true, so a caller must call setFetchCount(false) to turn it off.
     */
    private boolean fetchCount = true;
    private ComplianceEnvironment environment;

    public Set<UUID> getResourceIds() {
        return resourceIds;
    }

    public void setResourceIds(Set<UUID> resourceIds) {
        this.resourceIds = resourceIds;
    }

    public String getResourceNameSearchStr() {
        return resourceNameSearchStr;
    }

    public void setResourceNameSearchStr(String resourceNameSearchStr) {
        this.resourceNameSearchStr = resourceNameSearchStr;
    }

    public StringMatchOperator getResourceNameSearchStrOp() {
        return resourceNameSearchStrOp;
    }

    public void setResourceNameSearchStrOp(StringMatchOperator resourceNameSearchStrOp) {
        this.resourceNameSearchStrOp = resourceNameSearchStrOp;
    }

    public String getResourceKindSearchStr() {
        return resourceKindSearchStr;
    }

    public void setResourceKindSearchStr(String resourceKindSearchStr) {
        this.resourceKindSearchStr = resourceKindSearchStr;
    }

    public StringMatchOperator getResourceKindSearchStrOp() {
        return resourceKindSearchStrOp;
    }

    public void setResourceKindSearchStrOp(StringMatchOperator resourceKindSearchStrOp) {
        this.resourceKindSearchStrOp = resourceKindSearchStrOp;
    }

    public ResourceSearchParam getResourceSearchParam() {
        return resourceSearchParam;
    }

    public void setResourceSearchParam(ResourceSearchParam resourceSearchParam) {
        this.resourceSearchParam = resourceSearchParam;
    }

    public UUID getRootObjectResourceId() {
        return rootObjectResourceId;
    }

    public void setRootObjectResourceId(UUID rootObjectResourceId) {
        this.rootObjectResourceId = rootObjectResourceId;
    }

    public Set<UUID> getAlertIds() {
        return alertIds;
    }

    public void setAlertIds(Set<UUID> alertIds) {
        this.alertIds = alertIds;
    }

    /**
     * Returns the first range, or null when the list is null or empty. When setStartTimes stored
     * several ranges, the rest are not seen here.
     */
    public QueryTimeRange getStartTime() {
        if (startTimes != null && !startTimes.isEmpty()) {
        return startTimes.get(0);
        }
        return null;
    }
    
    /**
     * Null clears the list rather than storing a one-element list that holds null, so
     * getStartTimes also returns null afterwards.
     */
    public void setStartTime(QueryTimeRange startTime) {
        if (startTime != null) {
            this.startTimes = Arrays.asList(startTime);
        } else {
            this.startTimes = null;
        }
    }

    /**
     * Same rule as getStartTime: first element or null. A stored null element and an empty list
     * both give null.
     */
    public QueryTimeRange getUpdateTime() {
        if (updateTimes != null && !updateTimes.isEmpty()) {
        return updateTimes.get(0);
        }
        return null;
    }

    /**
     * There is no null check here. Null yields a one-element list containing null, so
     * getUpdateTime returns null while getUpdateTimes returns a list of size one.
     */
    public void setUpdateTime(QueryTimeRange updateTime) {
        this.updateTimes = Arrays.asList(updateTime);
    }
    
    public QueryTimeRange getCancelTime() {
        if (cancelTimes != null && !cancelTimes.isEmpty()) {
        return cancelTimes.get(0);
        }
        return null;
    }

    /**
     * Like setUpdateTime, this wraps the range with Arrays.asList. The result is a fixed-size list
     * whose add or remove throws UnsupportedOperationException.
     */
    public void setCancelTime(QueryTimeRange cancelTime) {
        this.cancelTimes = Arrays.asList(cancelTime);
    }
    
    public Map<Integer, Set<Integer>> getTypeSubtypes() {
        return typeSubtypes;
    }

   /**
    * Map is keyed by typeId and values are subtypeIds
    * @param typeSubtypes
    */
    public void setTypeSubtypes(Map<Integer, Set<Integer>> typeSubtypes) {
        this.typeSubtypes = typeSubtypes;
    }

    public Set<AlertCriticalityEnum> getCriticalities() {
        return criticalities;
    }

    public void setCriticalities(Set<AlertCriticalityEnum> levels) {
        this.criticalities = levels;
    }

    public Set<AlertStatusEnum> getStatus() {
        return status;
    }

    public void setStatus(Set<AlertStatusEnum> status) {
        this.status = status;
    }

    public Set<AlertStateEnum> getControlStates() {
        return controlStates;
    }

    public void setControlStates(Set<AlertStateEnum> controlStates) {
        this.controlStates = controlStates;
    }

    public Set<AlertImpact> getImpacts() {
        return impacts;
    }

    public void setImpacts(Set<AlertImpact> impacts) {
        this.impacts = impacts;
    }

    public Set<String> getAlertDefIds() {
        return alertDefIds;
    }

    public void setAlertDefIds(Set<String> alertDefIds) {
        this.alertDefIds = alertDefIds;
    }

    public String getAlertDefNameSearchStr() {
        return alertDefNameSearchStr;
    }

    public void setAlertDefNameSearchStr(String alertDefNameSearchStr) {
        this.alertDefNameSearchStr = alertDefNameSearchStr;
    }

    public StringMatchOperator getAlertDefNameSearchStrOp() {
        return alertDefNameSearchStrOp;
    }

    public void setAlertDefNameSearchStrOp(StringMatchOperator alertDefNameSearchStrOp) {
        this.alertDefNameSearchStrOp = alertDefNameSearchStrOp;
    }

    /**
     * Returns whichever id the set's iterator yields first. For a set built by setUserId that is
     * the single stored id. For a larger set from setUserIds, the choice follows that set's
     * iteration order.
     */
    public String getUserId() {
    	if (userIds != null && !userIds.isEmpty()) {
    		return userIds.iterator().next();
    	}
    	return null;
    }

    /**
     * Replaces any existing set with a new one-element HashSet. A null id is stored as a null
     * element, which getUserId then returns.
     */
    public void setUserId(String userId) {
        userIds = new HashSet<String>(1);
    	userIds.add(userId);
    }

    public Set<String> getUserIds() {
		return userIds;
	}

	/**
	 * Stores the given set by reference, so getUserId reads from the caller's own collection.
	 */
	public void setUserIds(Set<String> userIds) {
		this.userIds = userIds;
	}

	public String getUserNameSearchStr() {
        return userNameSearchStr;
    }

    public void setUserNameSearchStr(String str) {
        this.userNameSearchStr = str;
    }
    
    public StringMatchOperator getUserNameSearchStrOp() {
        return userNameSearchStrOp;
    }

    public void setUserNameSearchStrOp(StringMatchOperator userNameSearchStrOp) {
        this.userNameSearchStrOp = userNameSearchStrOp;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public SortCriteria<AlertField<?>> getSortCriteria() {
        return sortCriteria;
    }

    public void setSortCriteria(SortCriteria<AlertField<?>> sortCriteria) {
        this.sortCriteria = sortCriteria;
    }

    public boolean isFetchCount() {
        return fetchCount;
    }

    public void setFetchCount(boolean fetchCount) {
        this.fetchCount = fetchCount;
    }

    /**
     * Returns the stored list itself; after setStartTime that list is fixed-size.
     */
    public List<QueryTimeRange> getStartTimes() {
        return startTimes;
    }

    /**
     * The plural setters store the caller's list as given; it may hold several ranges, be empty or
     * be null. The singular getters handle all three cases.
     */
    public void setStartTimes(List<QueryTimeRange> startTimes) {
        this.startTimes = startTimes;
    }

    public List<QueryTimeRange> getUpdateTimes() {
        return updateTimes;
    }

    public void setUpdateTimes(List<QueryTimeRange> updateTimes) {
        this.updateTimes = updateTimes;
    }

    public List<QueryTimeRange> getCancelTimes() {
        return cancelTimes;
    }

    public void setCancelTimes(List<QueryTimeRange> cancelTimes) {
        this.cancelTimes = cancelTimes;
    }

    public String getTimeGroupId() {
        return timeGroupId;
    }

    public void setTimeGroupId(String timeGroupId) {
        this.timeGroupId = timeGroupId;
    }

	public String getTroubleshootingGroupId() {
		return troubleshootingGroupId;
	}

	public void setTroubleshootingGroupId(String troubleshootingGroupId) {
		this.troubleshootingGroupId = troubleshootingGroupId;
	}

    public Integer getScopeGroupId() {
        return scopeGroupId;
    }

    public void setScopeGroupId(Integer scopeGroupId) {
        this.scopeGroupId = scopeGroupId;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }
    
    public Long getDuration() {
        return duration;
    }

    /**
     * A null operator is stored as given and replaces the GT default.
     */
    public void setDurationOp(QueryCompareOperator operator) {
        this.durationOp = operator;
    }

    public QueryCompareOperator getDurationOp() {
        return durationOp;
    }

	public ComplianceEnvironment getEnvironment() {
		return environment;
	}

	public void setEnvironment(ComplianceEnvironment environment) {
		this.environment = environment;
	}
    
}
