/*
 * Predicted effect of a rebalance on one object, identified by UUID and name. It holds numeric
 * workload values and text workload states, each keyed by strings such as the before, forecast and
 * after constants below. Callers fill both maps with addWorkload and addWorkloadState, then read
 * values back raw or as display strings through getWorkloadValueInStr.
 */
package com.vmware.vcops.platform.api.model.placement.rebalance;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RebalanceImpact implements Serializable {
	
	private static final long serialVersionUID = -8376063371260029944L;
	
	private static final String DOUBLE_FORMAT_PATTERN = "0.#";
	
	public static final String CPU_BEFORE = "cpu_before";
	public static final String CPU_BEFORE_FORECAST = "cpu_before_forecast";
	public static final String CPU_AFTER = "cpu_after";

	public static final String MEM_BEFORE = "mem_before";
	public static final String MEM_BEFORE_FORECAST = "mem_before_forecast";
	public static final String MEM_AFTER = "mem_after";
	
	public static final String STORAGE_BEFORE = "storage_before";
	public static final String STORAGE_BEFORE_FORECAST = "storage_before_forecast";
	public static final String STORAGE_AFTER = "storage_after";
	
	public static final String NOT_APPLICABLE = "NA";
	
	public static final String UNKNOWN_WORKLOAD_STATE = "unknown";
	public static final String NORMAL_WORKLOAD_STATE = "normal";
	
	private UUID uuid;
	
	private String name;
	
	/**
	 * Both maps are created empty in the constructor, so looking up an unset key returns null
	 * rather than failing; adding an existing key replaces its value.
	 */
	private Map<String, Double> workloadMap;
	private Map<String, String> workloadStateMap;
	
	public RebalanceImpact(UUID uuid, String name) {
		this.uuid = uuid;
		this.name = name;
		this.workloadMap = new HashMap<String, Double>();
		this.workloadStateMap = new HashMap<String, String>();
	}

	public UUID getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public void addWorkload(String key, Double value){
		workloadMap.put(key, value);
	}
	
	public Double getWorkload(String key){
		return workloadMap.get(key);
	}
	
	public Map<String, Double> getWorkloadMap() {
		return workloadMap;
	}
	
	public void addWorkloadState(String key, String state){
		workloadStateMap.put(key, state);
	}
	
	public String getWorkloadState(String key){
		return workloadStateMap.get(key);
	}
	
	public String getWorkloadValueInStr(String key) {
		Double workloadPercent = getWorkload(key);
		
		// A missing key and a stored null value both give NA.
		if (workloadPercent == null) {
			return NOT_APPLICABLE;
		}
		
		// Double.compareTo orders -0.0 below 0.0, so a stored -0.0 also yields NA while 0.0 yields
		// "0".
		int compare = workloadPercent.compareTo(0.0);
		if (compare < 0) { // any percentage less than zero is not applicable
			return NOT_APPLICABLE;
		}
		
		// Pattern 0.# keeps at most one decimal with half-even rounding and drops a trailing zero:
		// 45.67 gives "45.7" and 12.0 gives "12". The decimal separator follows the default
		// locale.
		DecimalFormat decimalFormat = new DecimalFormat(DOUBLE_FORMAT_PATTERN);
		return decimalFormat.format(workloadPercent);
	}
	
	@Override
	public String toString() {
		return "RebalanceImpact [uuid=" + uuid + ", name=" + name + ", workloadMap=" + workloadMap + ", workloadStateMap=" + workloadStateMap + "]";
	}
	
}
