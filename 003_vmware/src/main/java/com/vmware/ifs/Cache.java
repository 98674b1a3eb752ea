/*
 * Keeps, per monitored address, the latest parsed workflow and task status, and refreshes it in
 * the background. addMonitoredIp registers an address once and fills it straight away in the
 * caller's thread. populateCache then reschedules itself on that address's own Timer, so each
 * refresh starts 4000 ms after the previous one finishes. Each address is double-buffered: a
 * refresh writes the slot at fillingBufferIndex and then flips the index, and getCachedData reads
 * the other slot. Readers therefore see either the previous complete snapshot or the new one.
 */
package com.vmware.ifs;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Cache implements Serializable{
	private Map<String, SingleIpCache> allIpCaches;
	private Map<String, Timer> timers;
	/**
	 * Delay in milliseconds passed to Timer.schedule between the end of one refresh and the start
	 * of the next.
	 */
	private final int CACHE_REFRESHING_DELAY = 4000;
	
	public Cache() {
		allIpCaches = new HashMap<String, Cache.SingleIpCache>();
		timers = new HashMap<String, Timer>();
	}
	
	/**
	 * Returns null for an unregistered address and also before the first successful refresh,
	 * because buffers[1] starts empty while the index is 0.
	 */
	public CacheData getCachedData(String monitoredIp) {
		SingleIpCache singleIpCache = this.allIpCaches.get(monitoredIp);
		if (singleIpCache == null) {
			return null;
		}
		// the buffer not currently being filled holds the last complete data
		return singleIpCache.buffers[1 - singleIpCache.fillingBufferIndex];
	}
	
	public synchronized void addMonitoredIp(String monitoredIp) {
		if (allIpCaches.containsKey(monitoredIp)) {
			return;
		}
		allIpCaches.put(monitoredIp, new SingleIpCache());
		populateCache(monitoredIp);
	}
	
	public boolean isIpMonitored(String ip) {
		return allIpCaches.containsKey(ip);
	}
	
	public void populateCache(final String monitoredIp) {
		SingleIpCache singleIpCache = allIpCaches.get(monitoredIp);
		try {
			singleIpCache.buffers[singleIpCache.fillingBufferIndex] = createFreshCache(monitoredIp);
			singleIpCache.fillingBufferIndex = 1 - singleIpCache.fillingBufferIndex;
		} catch (RuntimeException e) {
			// keep the last complete data and try again on the next refresh
		}
		singleIpCache.timer.schedule(new TimerTask() {
		    @Override
		    public void run() {
		    	populateCache(monitoredIp);
		    }
		},CACHE_REFRESHING_DELAY);
	}
	
	private CacheData createFreshCache(String monitoredIp) {
		String jwstatus = StatusChecker.getWorkflowStatus(monitoredIp);
		Workflow[] workflows = new Gson().fromJson(jwstatus, Workflow[].class);
		String jtstatus = StatusChecker.getTaskStatus(monitoredIp);
		Task[] tasks = new Gson().fromJson(jtstatus, Task[].class);
		return new CacheData(workflows, tasks);
	}
	
	class CacheData {
		private Workflow[] workflows;
		private Task[] tasks;
		public CacheData(Workflow[] workflows, Task[] tasks) {
			this.workflows = workflows;
			this.tasks = tasks;
		}
		public Workflow[] getWorkflows() {
			return workflows;
		}
		public Task[] getTasks() {
			return tasks;
		}
	}
	
	class SingleIpCache{
		private Timer timer;
		private volatile int fillingBufferIndex;
		private CacheData[] buffers;
		public SingleIpCache() {
			timer = new Timer();
			buffers = new CacheData[2];
			fillingBufferIndex = 0;
		}
	}
}
