/*
 * Collects, for each integer resource id, the set of alarm UUIDs that resource contributes to.
 * merge combines another result key by key, taking the union of the sets, and then runs the
 * base-class merge.
 */
package com.vmware.vcops.platform.api.model.alarm;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

/**
 * 
 * Maintains the collection of alarms contributed by a resource 
 */
public class ResourceContribAlarmResult extends PlatformResult {
	private Map<Integer, Set<UUID>> resContribAlarms;

	public ResourceContribAlarmResult() {
		super();
	}
	
	public ResourceContribAlarmResult(String errorMessage, PlatformTracer parentTracer)
    {
        super(errorMessage, parentTracer);
    }

	public Map<Integer, Set<UUID>> getResContribAlarms() {
		return resContribAlarms;
	}

	public void setResContribAlarms(Map<Integer, Set<UUID>> resContribAlarms) {
		this.resContribAlarms = resContribAlarms;
	}

	@Override
	public void merge(PlatformResult obj) {
		if (obj instanceof ResourceContribAlarmResult) {
			ResourceContribAlarmResult info = (ResourceContribAlarmResult) obj;
			Map<Integer, Set<UUID>> alarms = info
					.getResContribAlarms();
			// A null or empty incoming map leaves this map unchanged, even when it is still null.
			if(alarms != null && !alarms.isEmpty())
			{
				if (resContribAlarms == null) {
					resContribAlarms = new HashMap<Integer, Set<UUID>>();
				}
				Iterator<Entry<Integer, Set<UUID>>> iterator = alarms.entrySet()
						.iterator();
				while (iterator.hasNext()) {
					Map.Entry<Integer, Set<UUID>> entry = iterator.next();
					Integer resId = entry.getKey();
					Set<UUID> alarmIds = entry.getValue();
					// For example, with {1:{a}} here and {1:{b}, 2:{c}} incoming, key 1 becomes
					// {a, b} and key 2 gets a new set {c}. An existing set, including one passed
					// to setResContribAlarms, is modified in place.
					Set<UUID> alarmIdSet = resContribAlarms.get(resId);
					if(alarmIdSet == null)
					{
						alarmIdSet = new HashSet<UUID>();
						// A new key gets its own HashSet, not the incoming set, so later merges
						// into this result do not change the other result.
						resContribAlarms.put(resId, alarmIdSet);
					}
					alarmIdSet.addAll(alarmIds);
				}
			}

			super.merge(obj);
		}
	}

}
