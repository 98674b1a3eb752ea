/*
 * Carries the outcome of an alert query on top of the error and tracer state inherited from
 * PlatformResult. It holds a list of alerts plus UUID-keyed maps for cancel times, root causes,
 * contributing alarms, per-resource counts and alarm resource ids. Alerts, cancel times and root
 * causes are copied when set and accumulated by the add methods, so merge can fold partial results
 * from several calls into one. The remaining maps and the total count are stored by reference and
 * change only through their plain setters. addErrors adds a mode that skips an error whose
 * localized message is already held.
 */
package com.vmware.vcops.platform.api.model.alarm;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.alarm.dataobject.Alert;
import com.vmware.vcops.platform.api.model.alarm.dataobject.AlertRootCause;
import com.vmware.vcops.platform.api.model.alarm.dataobject.ContributingAlarm;
import com.vmware.vcops.platform.api.model.alarm.dataobject.ContributingSymptomInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

public class AlertResult extends PlatformResult
{

    private static final long serialVersionUID = 3548843427969172104L;
    /**
     * Stays null until a set or add call; getAlerts hides the null behind an empty list, but
     * addAlerts returns the field itself.
     */
    protected List<Alert> alerts = null;
    /**
     * Like alerts, left null until the first set or add, with getIdCancelTimeMap returning an
     * empty map in that case.
     */
    protected Map<UUID, Long> idCancelTimeMap = null;
    protected Map<UUID, AlertRootCause> rootCauses = null;
    protected Map<UUID, Set<ContributingAlarm>> contributingAlarms = null;
    protected Map<UUID, Map<String, ContributingSymptomInfo>> symptomSetContributingAlarms = null;
    protected Map<UUID, Integer> resAlertCount = null;
    protected Map<UUID, Map<Integer, Integer>> resAlertCountByType = null;
    protected Map<UUID, Set<UUID>> alarmResourceIds = null;
    protected Integer totalCount = null;

    public AlertResult()
    {
    }

    public AlertResult(String errorMessage, PlatformTracer parentTracer)
    {
        super(errorMessage, parentTracer);
    }

    public AlertResult(LocalizedMsg errorMessage, PlatformTracer parentTracer)
    {
        super(errorMessage, parentTracer);
    }

    public void setAlerts(List<Alert> ai)
    {
        if (ai != null)
        {
            // Copies the caller's list, so later changes to either list do not affect the other; a
            // null argument resets the field instead of clearing it.
            alerts = new ArrayList<Alert>(ai);
        } else
        {
            alerts = null;
        }
    }

    public List<Alert> addAlert(Alert alert)
    {
        // Wraps the single alert in a fixed-size one-element list so addAlerts can be reused; a
        // null alert is added as a null element.
        List<Alert> ai = Arrays.asList(alert);
        return addAlerts(ai);
    }

    public List<Alert> addAlerts(List<Alert> alerts2)
    {
        if (alerts2 != null)
        {
            if (alerts == null)
            {
                alerts = new ArrayList<Alert>();
            }
            // Appends in order and keeps duplicates; the returned list is the live field, and it
            // is null when both the field and the argument were null.
            alerts.addAll(alerts2);
        }
        return alerts;
    }

    public List<Alert> getAlerts()
    {
        // Returns the live list when one is set, so a caller that modifies it changes this result;
        // the empty list returned otherwise is immutable.
        return (alerts != null) ? (alerts) : (Collections.<Alert> emptyList());
    }

    public void setIdCancelTimeMap(Map<UUID, Long> idToCancelTimeMap)
    {
        if (idToCancelTimeMap != null)
        {
            this.idCancelTimeMap = new HashMap<UUID, Long>(idToCancelTimeMap);
        } else
        {
            this.idCancelTimeMap = null;
        }
    }

    public Map<UUID, Long> addIdCancelTimeMap(Map<UUID, Long> idCancelTimeMap)
    {
        if (idCancelTimeMap != null)
        {
            if (this.idCancelTimeMap == null)
            {
                this.idCancelTimeMap = new HashMap<UUID, Long>();
            }
            // An incoming entry replaces an existing one with the same UUID.
            this.idCancelTimeMap.putAll(idCancelTimeMap);
        }
        return this.idCancelTimeMap;
    }

    public Map<UUID, Long> getIdCancelTimeMap()
    {
        return (idCancelTimeMap != null) ? (idCancelTimeMap) : (Collections.<UUID, Long> emptyMap());
    }

    public void setRootCauses(Map<UUID, AlertRootCause> rootCauses)
    {
        if (rootCauses == null) {
            this.rootCauses = null;
            return;
        }
        this.rootCauses = new HashMap<UUID, AlertRootCause>(rootCauses);
    }

    /**
     * @return Map<UUID, AlertRootCause> where the UUID is of the alert
     */
    public Map<UUID, AlertRootCause> getRootCauses()
    {
        // Unlike getAlerts, this returns null when no root causes were set or merged.
        return rootCauses;
    }

    @Deprecated
    public Map<UUID, Set<ContributingAlarm>> getContributingAlarms()
    {
        return contributingAlarms;
    }

    public void setContributingAlarms(Map<UUID, Set<ContributingAlarm>> contributingAlarms)
    {
        this.contributingAlarms = contributingAlarms;
    }

    public Map<UUID, Map<String, ContributingSymptomInfo>> getSymptomSetContributingAlarms()
    {
        return symptomSetContributingAlarms;
    }

    public void setSymptomSetContributingAlarms(Map<UUID, Map<String, ContributingSymptomInfo>> symptomSetContributingAlarms)
    {
        this.symptomSetContributingAlarms = symptomSetContributingAlarms;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Map<UUID, Integer> getResAlertCount() {
        return resAlertCount;
    }

    public void setResAlertCount(Map<UUID, Integer> resAlertCount) {
        this.resAlertCount = resAlertCount;
    }

    public Map<UUID, Map<Integer, Integer>> getResAlertCountByType() {
        return resAlertCountByType;
    }

    public void setResAlertCountByType(Map<UUID, Map<Integer, Integer>> resAlertCountByType) {
        this.resAlertCountByType = resAlertCountByType;
    }

    public Map<UUID, Set<UUID>> getAlarmResourceIds() {
        return alarmResourceIds;
    }

    public void setAlarmResourceIds(Map<UUID, Set<UUID>> alarmResourceIds) {
        this.alarmResourceIds = alarmResourceIds;
    }

    @Override
    public void merge(PlatformResult obj)
    {
        // A result of any other type is ignored entirely, and the base-class merge is skipped as
        // well.
        if (obj instanceof AlertResult)
        {
            AlertResult info = (AlertResult) obj;
            // getAlerts never returns null, so merging even an empty result turns a null local
            // alerts list into an empty one; the same holds for idCancelTimeMap below.
            List<Alert> alerts = info.getAlerts();
            addAlerts(alerts);

            Map<UUID, Long> idCancelTimeMap = info.getIdCancelTimeMap();
            addIdCancelTimeMap(idCancelTimeMap);

            Map<UUID, AlertRootCause> causes = info.getRootCauses();
            if (causes != null)
            {
                Iterator<Entry<UUID, AlertRootCause>> iterator = causes.entrySet().iterator();

                while (iterator.hasNext())
                {
                    Map.Entry<UUID, AlertRootCause> entry = iterator.next();
                    // The map is created inside the loop, so merging an empty root-cause map
                    // leaves a null field null. For a duplicate alert UUID the incoming root cause
                    // overwrites the existing one.
                    if (rootCauses == null)
                    {
                        rootCauses = new HashMap<UUID, AlertRootCause>();
                    }
                    rootCauses.put(entry.getKey(), entry.getValue());
                }
            }
            // Only alerts, cancel times and root causes are combined here; contributing alarms,
            // counts, alarm resource ids and totalCount keep this object's values before the
            // base-class merge runs.
            super.merge(obj);
        }
    }

    public void addErrors(Collection<PlatformError> errors, boolean removeDuplicates) {
        if(errors == null) {
            return;
        }
        if(!removeDuplicates) {
            super.addErrors(errors);
        }
        else {
            // Duplicates are detected by LocalizedMsg equality as HashSet sees it; an error
            // already held without a localized message is not recorded.
            HashSet<LocalizedMsg> existingErrors = new HashSet<LocalizedMsg>();
            if(getErrors() != null) {
                for(PlatformError err : getErrors()){
                    if(err.getLocalizedMessage() != null)
                    {
                        existingErrors.add(err.getLocalizedMessage());
                    }
                }
            }
            for(PlatformError err : errors) {
                // In this mode an incoming error with a null localized message is dropped, and of
                // two incoming errors with equal messages only the first is added, because the
                // second add returns false.
                if (err.getLocalizedMessage() != null && existingErrors.add(err.getLocalizedMessage())) //only add this error if the localized message is unique
                {
                    addError(err);
                }
            }
        }
    }
}
