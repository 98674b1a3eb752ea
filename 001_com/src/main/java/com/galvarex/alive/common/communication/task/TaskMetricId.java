/*
 * Task that collects, per resource id, the metric keys whose ids are wanted, and carries back
 * per-resource maps of metric key to integer id; it passes itself to the handler's metric-id
 * method. A request owns requestMap and has a null resultMap, and a reply built from a request has
 * the opposite. An error reply has both maps null and the message set.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class TaskMetricId extends Task {
	private static final long serialVersionUID = 3280978102244399193L;

	private final Map<Integer, Map<MetricKey, Boolean>> requestMap;

	private final Map<Integer, Map<MetricKey, Integer>> resultMap;

	public TaskMetricId(int collectorId) {
		super(collectorId);
		requestMap = new HashMap<Integer, Map<MetricKey, Boolean>>();
		resultMap = null;
	}

	public TaskMetricId(TaskMetricId task,
			Map<Integer, Map<MetricKey, Integer>> resultMap) {
		super(task);
		requestMap = null;
		this.resultMap = resultMap;
	}

	public TaskMetricId(TaskMetricId task, String errMsg) {
		super(task);

		requestMap = null;
		resultMap = null;

		setErrorMsg(errMsg);
	}

	public void requestMetricId(Integer resourceId, MetricKey metricKey,
			Boolean isString) {
		Map<MetricKey, Boolean> metricKeyMap = requestMap.get(resourceId);
		if( metricKeyMap == null) {
			// The inner maps are TreeMaps, so metric keys stay sorted, and a key requested twice
			// keeps only its last isString value.
			metricKeyMap = new TreeMap<MetricKey, Boolean>();
			requestMap.put(resourceId, metricKeyMap);
		}
		metricKeyMap.put(metricKey, isString);
	}
	
	public void merge(TaskMetricId task) {
		for(Map.Entry<Integer, Map<MetricKey, Boolean>> entry: task.requestMap.entrySet()) {
			Integer resourceId = entry.getKey();
			Map<MetricKey, Boolean> metricKeyMap = entry.getValue();
			
			Map<MetricKey, Boolean> metricKeyMapExisting = requestMap.get(resourceId);
			if( metricKeyMapExisting == null) {
				// The other task's inner map is stored by reference, so later changes made through
				// either task show in both.
				requestMap.put(resourceId, metricKeyMap);
			} else {
				metricKeyMapExisting.putAll(metricKeyMap);
			}
		}
	}
	
	@Override
	public String getName() {
		return "Metric Id";
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleMetricId(this);
	}

	public Map<Integer, Map<MetricKey, Boolean>> getRequsetMap() {
		return requestMap;
	}

	public Map<Integer, Map<MetricKey, Integer>> getResultMap() {
		return resultMap;
	}

	/**
	 * Counts the keys of whichever map is present, checking the request map first. For example,
	 * resource 1 with 2 keys and resource 5 with 3 keys gives 5, and an error reply gives 0.
	 */
	public int getMetricCount() {
		int size = 0;
		if (requestMap != null) {
			for (Map<MetricKey, Boolean> metricMap : requestMap.values()) {
				size += metricMap.size();
			}
		} else if (resultMap != null) {
			for (Map<MetricKey, Integer> metricMap : resultMap.values()) {
				size += metricMap.size();
			}
		}
		return size;
	}
}
