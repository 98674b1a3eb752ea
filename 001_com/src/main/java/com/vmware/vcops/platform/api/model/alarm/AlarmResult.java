package com.vmware.vcops.platform.api.model.alarm;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.alarm.dataobject.Alarm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AlarmResult extends PlatformResult {
	private static final long serialVersionUID = 1928843427969172425L;

	protected List<Alarm> alarms = null;

	// The map of uuid to set of symptom def ids.
	protected Map<UUID, Set<String>> alarmSymptomDefIds = null;

	// the total count of this query, for pagination.
	protected Integer totalCount = null;

	// the map of resource uuid to alarm count.
	protected Map<UUID, Integer> resAlarmCount = null;

    // the map of resource uuid to alarm count map. Map the alarm type Id to alarm count.
    protected Map<UUID, Map<Integer, Integer>> resAlarmCountByType = null;

	public AlarmResult() {
	}

	public AlarmResult(String error,
                         PlatformTracer parentTracer) {
		super(error, parentTracer);
	}

	public AlarmResult(LocalizedMsg error,
			PlatformTracer parentTracer) {
		super(error, parentTracer);
	}

	/**
	 * A null argument clears the list. Anything else is copied, so the caller's list is never
	 * aliased.
	 */
	public void setAlarms(List<Alarm> aa) {
		if (aa == null) {
			alarms = null;
			return;
		}
		alarms = new ArrayList<Alarm>(aa);
	}
	
	/**
	 * A null argument leaves the current list unchanged. The first non-null list is copied, and
	 * later lists are appended in order with duplicates kept.
	 */
	public void addAlarms(List<Alarm> aa) {
		if (aa == null) {
			return;
		}
		if(alarms == null) {
		    alarms = new ArrayList<Alarm> (aa);
		}
		else {
		    alarms.addAll(aa);
		}
	}

	public List<Alarm> getAlarms() {
		// This may be null. It returns the internal list, not a copy.
		return alarms;
	}

	public Map<UUID, Set<String>> getAlarmSymptomDefIds() {
		return alarmSymptomDefIds;
	}

	public void setAlarmSymptomDefIds(Map<UUID, Set<String>> alarmSymptomDefIds) {
		this.alarmSymptomDefIds = alarmSymptomDefIds;
	}

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Map<UUID, Integer> getResAlarmCount() {
		return resAlarmCount;
	}

	public void setResAlarmCount(Map<UUID, Integer> resAlarmCount) {
		this.resAlarmCount = resAlarmCount;
	}
	
	
	

    /**
     * @return the resAlarmCountByType
     */
    public Map<UUID, Map<Integer, Integer>> getResAlarmCountByType() {
        return resAlarmCountByType;
    }

    /**
     * @param resAlarmCountByType the resAlarmCountByType to set
     */
    public void setResAlarmCountByType(Map<UUID, Map<Integer, Integer>> resAlarmCountByType) {
        this.resAlarmCountByType = resAlarmCountByType;
    }

    /**
     * merge two AlarmResult objects
     * */
    @Override
    public void merge(PlatformResult obj) {
        // Only the alarms are appended here. alarmSymptomDefIds, totalCount, resAlarmCount and
        // resAlarmCountByType keep this object's values. An argument that is not an AlarmResult is
        // skipped entirely, including the base merge.
        if (obj instanceof AlarmResult) {
            AlarmResult result = (AlarmResult) obj;
            List<Alarm> resultAlarms = result.getAlarms();
            addAlarms(resultAlarms);
            // The alarms are merged before the base merge, so both happen only for AlarmResult
            // arguments.
            super.merge(obj);
        }
    }
    

}
