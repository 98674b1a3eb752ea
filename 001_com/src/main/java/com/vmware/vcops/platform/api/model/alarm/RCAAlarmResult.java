/*
 * Holds a list of alarms for root-cause analysis on top of PlatformResult. The list is copied on
 * set, appended to on add, and merge folds in another result's alarms.
 */
package com.vmware.vcops.platform.api.model.alarm;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.alarm.dataobject.RCAAlarm;

import java.util.ArrayList;
import java.util.List;

/**
 * Object containing alarm information to diplay in the RCA map.  
 *
 */
public class RCAAlarmResult extends PlatformResult
{

    private static final long serialVersionUID = -1261494228439562506L;
    private List<RCAAlarm> alarms = null;

    public RCAAlarmResult()
    {
    }

    public RCAAlarmResult(String errorMessage, PlatformTracer parentTracer)
    {
        super(errorMessage, parentTracer);
    }

    public RCAAlarmResult(LocalizedMsg errorMessage, PlatformTracer parentTracer)
    {
        super(errorMessage, parentTracer);
    }

    public void setAlarms(List<RCAAlarm> ai)
    {
        if (ai == null) {
            alarms = null;
            return;
        }
        // Copies the argument, so later changes to the caller's list do not reach this result.
        this.alarms = new ArrayList<RCAAlarm>(ai);
    }
    
    public void addAlarms(List<RCAAlarm> ai)
    {
        if (ai == null) {
            return;
        }
        if (this.alarms == null) {
            // The first batch is copied into a new list, and later batches are appended with
            // duplicates kept.
            this.alarms = new ArrayList<RCAAlarm>(ai);
            return;
        }
        this.alarms.addAll(ai);
    }

    public List<RCAAlarm> getAlarms()
    {
        // Returns null, not an empty list, when nothing was set or added.
        return alarms;
    }
    
    @Override
    public void merge(PlatformResult obj)
    {
        if (obj instanceof RCAAlarmResult)
        {
            RCAAlarmResult info = (RCAAlarmResult) obj;
            List<RCAAlarm> alarms = info.getAlarms();
            
            // A null list from the other result makes addAlarms a no-op. An argument that is not
            // an RCAAlarmResult is ignored, and the base-class merge is skipped too.
            addAlarms(alarms);
            super.merge(obj);
        }
    }
}
