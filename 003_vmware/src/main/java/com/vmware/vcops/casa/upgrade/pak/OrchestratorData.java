/*
 * Holds the orchestrator's shared state behind one monitor, since every method synchronizes on the
 * instance: a FIFO queue of work requests, a status per pak ID, the current pak activity and a
 * working flag. Producers enqueue with addWork and the orchestrator drains with popWork.
 * isPakIdActivated and getQueue read the queue and current activity in one locked step, so they
 * never see them half-changed.
 */
package com.vmware.vcops.casa.upgrade.pak;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.slf4j.Logger;

/**
 * Thread-safe data used by the orchestrator: the work queue, the per-pak
 * orchestrator status and the current pak activity.
 */
class OrchestratorData {
	
	private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
	private final Queue<OrchestratorWorkRequest> workQueue;
	private final Map<String, PakOrchestratorStatus> orchestratorStatusMap;
	private final CurrentPakActivity currentPakActivity;
	
	private boolean orchestratorWorking;

	 OrchestratorData() {
        workQueue = new LinkedList<>();
        orchestratorStatusMap = new HashMap<>();
        currentPakActivity = new CurrentPakActivity();
        orchestratorWorking = false;
	}

	synchronized void addWork(OrchestratorWorkRequest in) {
        actionLog.debug("Enqueued orchestrator work request: " + in);
        workQueue.add(in);
	}

	/**
	 * Returns null when the queue is empty, since Queue.poll does not throw.
	 */
	synchronized OrchestratorWorkRequest popWork() {
		return workQueue.poll();
	}

	synchronized boolean isOrchestratorWorking() {
		return orchestratorWorking;
	}

	synchronized void setOrchestratorWorking(boolean in) {
        orchestratorWorking = in;
	}

	synchronized PakOrchestratorStatus getOrchestratorStatus(String pakID) {
		return orchestratorStatusMap.get(pakID);
	}

	/**
	 * Returns the status that was stored before for this pak ID, or null if there was none.
	 */
	synchronized PakOrchestratorStatus putOrchestratorStatus(String pakID, PakOrchestratorStatus in) {
		return orchestratorStatusMap.put(pakID, in);
	}

	synchronized void clearOrchestratorStatus(String pakID) {
        orchestratorStatusMap.remove(pakID);
	}

	/**
	 * Returns the shared instance itself; getCopyOfCurrentAction instead builds a new object from
	 * it while holding the lock.
	 */
	synchronized CurrentPakActivity getCurrentPakActivity() {
		return currentPakActivity;
	}

	synchronized CurrentPakActivity getCopyOfCurrentAction() {
		return new CurrentPakActivity(currentPakActivity);
	}

	synchronized void clearCurrentAction() {
		currentPakActivity.clear();
	}

	/**
	 * Checks the running activity first and then each queued request, so a pak counts whether it
	 * is running now or still waiting. pakID must not be null, because equals is called on it.
	 */
	synchronized boolean isPakIdActivated(String pakID) {
		if(pakID.equals(currentPakActivity.getPakID())) {
            actionLog.debug("pakID {} is present: currently installing", pakID);
			return true;
		}
		
		for(OrchestratorWorkRequest wr : workQueue){
			if(pakID.equals(wr.getPakID())){
                actionLog.debug("pakID {} is present: in workQueue", pakID);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Lists pak IDs in dequeue order in a new ArrayList, so callers can change the list without
	 * touching the queue.
	 */
	synchronized List<String> getQueue(){
		List<String> ret = new ArrayList<String>();
		for(OrchestratorWorkRequest wr : workQueue){
			ret.add(wr.getPakID());
		}
		return ret;
	}

}
