/*
 * Holds a map from strings to integer ids that can be gathered from several tasks through merge
 * before being handed to the handler.
 */
package com.galvarex.alive.common.communication.task;

import java.util.HashMap;
import java.util.Map;

public class TaskStringId extends Task {

	private static final long serialVersionUID = 3410323181911237539L;
	
	/**
	 * Null after the copy constructor, which sets no map; merge covers that case.
	 */
	private Map<String, Integer> stringIdMap = null;

	public TaskStringId(int collectorId) {
		super(collectorId);
		this.stringIdMap = new HashMap<String, Integer>();
	}

	public TaskStringId(TaskStringId task) {
		super(task);
	}

	/**
	 * Adds the other task's entries, and on a duplicate key the other task's id wins. If this map
	 * is null, the other map is taken by reference, so later merges also write into the other
	 * task's map.
	 */
	public void merge(TaskStringId task) {
		if (task == null || task.stringIdMap == null)
			return;
		if (stringIdMap != null) {
			stringIdMap.putAll(task.stringIdMap);
		} else {
			stringIdMap = task.stringIdMap;
		}
	}

	public void setStringIdMap(Map<String, Integer> map) {
		this.stringIdMap = map;
	}

	public Map<String, Integer> getStringIdMap() {
		return stringIdMap;
	}

	@Override
	public String getName() {
		return "String Id";
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleStringId(this);
	}
}
