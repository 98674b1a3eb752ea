/*
 * Tracks how many of a known number of resources have been processed, using an atomic counter so
 * several threads can call increment. When the count reaches the total, increment logs a finished
 * message. Otherwise it logs progress and memory usage whenever the rounded-down percentage
 * crosses a multiple of ten.
 */
package com.galvarex.alive.common.dt;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class DTProgress implements Serializable {
	private static final long serialVersionUID = 8900685175408853938L;
	private static final Logger logger = LogManager.getLogger(DTProgress.class.getName());
	private final int step = 10; // 10%
	private int total = 0;
	private final AtomicInteger processed;

	public DTProgress(final int totalResources) {
		this.total = totalResources;
		this.processed = new AtomicInteger();
	}
	
	/**
	 * The copy gets its own counter, so later increments on either object do not affect the other.
	 */
	public DTProgress(final DTProgress dtProgress) {
		this.total = dtProgress.total;
		this.processed = new AtomicInteger(dtProgress.processed.get());
	}
	
	public void increment(final int count){
		String msg = null;
		final int current = processed.addAndGet(count);
		
		// The check is for equality only, so a count that jumps past total gets no finished
		// message.
		if (current == total){
			msg = String.format("%d%% - DT calculation for %d %s is finished.", 100, current, (current == 1 ? "resource" : "resources"));
		} else {
			// Percentages rounded down to whole tens; log only when crossing a ten
			int oldPercent = 100*(current-count)/total/10*10;
			// Example: with total 30, going from 2 to 3 processed gives oldPercent 0 (200/30 = 6,
			// rounded to 0) and newPercent 10, so 10% is logged. oldPercent uses the count
			// added by this step.
			int newPercent = 100*current/total/10*10;
			if (oldPercent != newPercent){
				msg = String.format("%d%% - DT calculation for %d of %d resources is processed.", newPercent, current, total);
				Runtime rt = Runtime.getRuntime();
				long usedmemory = (rt.totalMemory() - rt.freeMemory())/1024/1024;
				logger.information("Used Memory(MB):{} Free Mem(MB):{} Total Mem(MB):{} Max mem(MB):{}", usedmemory, rt.freeMemory()/1024/1024, rt.totalMemory()/1024/1024, rt.maxMemory()/1024/1024);
			}
		}
		if (msg != null){
			logger.information(msg);
		}
	}
	
	public int getProcessedResourcesCount(){
		return processed.get();
	}
	
	public int getTotalResourcesCount(){
		return total;
	}
	
	/**
	 * A zero total counts as complete; otherwise the percentage is truncated, so 7 of 30 gives 23.
	 */
	public int getCalculationPercentage(){
		if (total == 0){
			return 100;
		}
		return 100*processed.get()/total;
	}
	
	/**
	 * Adds both the totals and the processed counts, so percentages cover the combined work.
	 */
	public void merge(final DTProgress dtProgress) {
		total += dtProgress.total;
		processed.addAndGet(dtProgress.processed.get());
	}

	public void setProcessed(final DTProgress dtProgress){
		// Copies only the processed count and leaves total unchanged.
		processed.set(dtProgress.processed.get()); 
	}
}
