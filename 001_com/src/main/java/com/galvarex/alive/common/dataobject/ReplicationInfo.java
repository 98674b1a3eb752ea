/*
 * Mutable serializable progress record for replication: a running flag plus, during a sync, counts
 * of available and synchronized resources and start and end times. startSync resets the counters,
 * incrementSynchedResources advances them, and endSync sets the synchronized count to the
 * available one so the percentage reads 100.
 */
package com.galvarex.alive.common.dataobject;

import java.io.Serializable;

public class ReplicationInfo implements Serializable {

	private static final long serialVersionUID = 8697760950354099983L;
	
	private boolean running;
	private boolean synchronizing;
	private int availableResources;
	private int synchedResources;
	private Long startTime;
	private Long endTime;
	
	
	public ReplicationInfo(ReplicationInfo repInfo) {
		this.running = repInfo.running;
		this.synchronizing = repInfo.synchronizing;
		this.availableResources = repInfo.availableResources;
		this.synchedResources = repInfo.synchedResources;
		this.startTime = repInfo.startTime;
		this.endTime = repInfo.endTime;
	}
	
	public ReplicationInfo(boolean running) {
		this.running = running;
	}

	public boolean isRunning() {
		return running;
	}
	
	public void setRunning(boolean running) {
		this.running = running;
	}
	/**
	 * Integer division truncates: 3 of 8 gives 300 / 8 = 37; with zero available resources it
	 * reports 100.
	 */
	public int getPercentage() {
		return availableResources > 0 ? synchedResources * 100 / availableResources : 100;
	}
	
	public void incrementSynchedResources() {
		synchedResources++;
	}

	/**
	 * Unboxes startTime, so it throws NullPointerException until startSync has set it.
	 */
	public long getStartTime() {
		return startTime;
	}

	public boolean isSynchronizing() {
		return synchronizing;
	}

	public Long getEndTime() {
		return endTime;
	}

	/**
	 * Clears endTime and synchedResources, so the percentage counts from zero.
	 */
	public void startSync(long startTime, int availableResources) {
		this.synchronizing = true;
		this.synchedResources = 0;
		this.availableResources = availableResources;
		this.startTime = startTime;
		this.endTime = null;
	}
	
	public void endSync(long endTime) {
		this.synchronizing = false;
		this.endTime = endTime;
		this.synchedResources = this.availableResources;
	}
}
