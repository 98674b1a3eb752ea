/*
 * Node-level DT calculation status extended with the next start time, a manager name and a map of
 * per-node status keyed by string. Node entries are added with putCalcNodeInfo and cleared
 * whenever a new calculation starts. merge folds another instance's fields into this one to form a
 * combined view of several nodes.
 */
package com.galvarex.alive.common.dt;

import com.vmware.vcops.platform.api.model.dt.DTCalcNodeInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class DTCalcInfo extends DTCalcNodeInfo implements Serializable {
    private static final long serialVersionUID = 8298984093349010600L;
    
	private long nextDTStartTime = 0L;
    private String dtManager;
    private Map<String, DTCalcNodeInfo> calcNodeInfos = new HashMap<String, DTCalcNodeInfo>();
    
    public DTCalcInfo() {
        super();
    }
    
    /**
     * The node map is a new HashMap holding the same DTCalcNodeInfo objects, so changes to those
     * objects are seen through both copies.
     */
    public DTCalcInfo(DTCalcInfo dtCalcInfo) {
        super(dtCalcInfo);
        this.nextDTStartTime = dtCalcInfo.nextDTStartTime;
        this.dtManager = dtCalcInfo.dtManager;
        this.calcNodeInfos = new HashMap<String, DTCalcNodeInfo>(dtCalcInfo.calcNodeInfos);
    }

    @Override
    public void dtCalcStarted(long time, int resCount) {
    	super.dtCalcStarted(time, resCount);
        // Clears the node entries so entries from the previous run do not linger into this
        // calculation.
        calcNodeInfos.clear();
    }

    public void putCalcNodeInfo(String key, DTCalcNodeInfo info) {
    	calcNodeInfos.put(key, info);
    }
    
    public Map<String, DTCalcNodeInfo> getCalcNodeInfos() {
    	return calcNodeInfos;
    }

    public long getNextDTStartTime() {
        return this.nextDTStartTime;
    }

    public void setNextDTStartTime(long nextDTStartTime) {
        this.nextDTStartTime = nextDTStartTime;
    }

    public void setDTManager(String dtManager) {
        this.dtManager = dtManager;
    }

    public String getDTManager() {
        return dtManager;
    }
    
    @Deprecated
    public Map<String, Integer> getExecutorsToResourceCounts(){
    	Map<String, Integer> executorsToResourceCounts = new HashMap<String, Integer>();
    	for(Entry<String, DTCalcNodeInfo> nodeEntry: calcNodeInfos.entrySet()){
    		String executor = nodeEntry.getKey();
    		DTCalcNodeInfo nodeInfo = nodeEntry.getValue();
    		int processedResourcesCount = nodeInfo.getDTProgress().getProcessedResourcesCount();
    		executorsToResourceCounts.put(executor, processedResourcesCount);
    	}
    	return executorsToResourceCounts;
    }
    
    public void merge(DTCalcInfo dtInfo){
    	if (dtInfo != null){
    		// State keeps whichever has the higher enum ordinal; start times keep the earlier
    		// value, while finish, read and save times keep the larger one. Progress and counts
    		// are summed. Example: startTime 100 and 80 merge to 80, and lastFinishTime 200 and
    		// 250 merge to 250.
    		state = (dtInfo.state.ordinal() > state.ordinal() ? dtInfo.state : state);
    		dtProgress.merge(dtInfo.dtProgress);
    		startTime = (dtInfo.startTime < startTime ? dtInfo.startTime : startTime);
    		lastStartTime = (dtInfo.lastStartTime < lastStartTime ? dtInfo.lastStartTime : lastStartTime);
    		lastFinishTime = (dtInfo.lastFinishTime > lastFinishTime ? dtInfo.lastFinishTime : lastFinishTime);
    		fsdbReadTime = (dtInfo.fsdbReadTime > fsdbReadTime ? dtInfo.fsdbReadTime : fsdbReadTime);
    		dtObjectSaveTime = (dtInfo.dtObjectSaveTime > dtObjectSaveTime ? dtInfo.dtObjectSaveTime : dtObjectSaveTime);
    		dtHistorySaveTime = (dtInfo.dtHistorySaveTime > dtHistorySaveTime ? dtInfo.dtHistorySaveTime : dtHistorySaveTime);
    		
    		timeInfoList.update(dtInfo.timeInfoList);
    		// Node entries from dtInfo overwrite this object's entries that have the same key.
    		calcNodeInfos.putAll(dtInfo.calcNodeInfos);
    	    totalDTObjects += dtInfo.totalDTObjects;
    	    dtEnabledMetricsCount += dtInfo.dtEnabledMetricsCount;

    	}
    }
    
}
