/*
 * Relays outbound notifications to a collector, in one of two final flavours that differ only in
 * the sendAcynchronously flag. A request task is built from a name and config, validates both and
 * collects messages in a HashSet; the copy constructor builds the response, which shares name,
 * config and queue time but keeps results in a ConcurrentHashMap instead. Messages therefore exist
 * only on the request object and results only on the response object.
 */
package com.galvarex.alive.common.communication.task;

import com.vmware.vcops.platform.notification.NotificationConfig;
import com.vmware.vcops.platform.notification.NotificationMessage;
import com.vmware.vcops.platform.notification.NotificationResult;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class NotificationRelayTask extends Task {

	public static final class NotificationRelayBlockingTask extends NotificationRelayTask{
		private static final long serialVersionUID = 1L;
		public NotificationRelayBlockingTask(int collectorId, String taskName, NotificationConfig config) {
			super(collectorId, taskName, config);
			// The flag is set after super returns because the shared constructors never set it, so
			// it would otherwise stay false.
			this.sendAcynchronously = false;
		}
		public NotificationRelayBlockingTask(NotificationRelayBlockingTask requestTask) {
			super(requestTask);
			this.sendAcynchronously = false;
		}
	}
	
	public static final class NotificationRelayAsynchronousTask extends NotificationRelayTask{
		private static final long serialVersionUID = 1L;
		public NotificationRelayAsynchronousTask(int collectorId, String taskName, NotificationConfig config) {
			super(collectorId, taskName, config);
			this.sendAcynchronously = true;
		}
		public NotificationRelayAsynchronousTask(NotificationRelayAsynchronousTask requestTask) {
			super(requestTask);
			this.sendAcynchronously = true;
		}
	}	
	
	private static final long serialVersionUID = 1L;
	/**
	 * Set once when the request is built and carried unchanged into the response copy.
	 */
	private final long queueTime; 
	private final String name;
	private final NotificationConfig config;
	private final HashSet<NotificationMessage> messages;
	/**
	 * Keyed by an Integer message hash, as passed to addResult.
	 */
	private final ConcurrentHashMap<Integer, NotificationResult> results;
	
	/**
	 * Starts at 0 on both request and response, because the copy constructor does not copy it;
	 * incRelayAttempts is not synchronized.
	 */
	private int relayAttempts;
	
	protected boolean sendAcynchronously;
	
	public NotificationRelayTask(int collectorId, String taskName, NotificationConfig config) {
		super(collectorId);
		this.queueTime = System.currentTimeMillis();
		this.relayAttempts = 0;
		// Name and config are checked before any field is assigned, so a bad argument throws
		// IllegalArgumentException and no partly built task escapes.
		if(null == taskName) {
			throw new IllegalArgumentException("Outbound notification task name is 'null'.");
		}
		this.name = taskName;
		if(null == config) {
			throw new IllegalArgumentException("Outbound notification taskconfiguration is 'null'.");
		}
		this.config = config;
		this.messages = new HashSet<NotificationMessage>();
		// Requests never hold results, so addResult on a request object throws
		// NullPointerException.
		this.results = null;
	}
	
	public NotificationRelayTask(NotificationRelayTask requestTask) {
		super(requestTask);
		this.queueTime = requestTask.queueTime;
		this.name = requestTask.name;
		this.config = requestTask.config;
		// Responses hold no messages, so addMessage on a response copy throws
		// NullPointerException.
		this.messages = null;
		this.results = new ConcurrentHashMap<Integer, NotificationResult>();
	}	
	
	public long getQueueTime() {
		return this.queueTime;
	}
	
	public int getRelayAttempts() {
		return this.relayAttempts;
	}
	
	public void incRelayAttempts() {
		this.relayAttempts++;
	}
	
	@Override
	public final String getName() {
		return this.name;
	}
	
	public final NotificationConfig getConfig() {
		return this.config;
	}
	
	/**
	 * Locks on this task and returns the live set itself, so callers that iterate it while another
	 * thread calls addMessage must lock on the task too.
	 */
	public final synchronized Set<NotificationMessage> getMessages(){
		return this.messages;
	}

	public final synchronized void addMessage(NotificationMessage msg) {
		this.messages.add(msg);
	}
	
	public final Map <Integer, NotificationResult> getResults() {
		return this.results;
	}	
	
	/**
	 * Needs no lock because the map is a ConcurrentHashMap; a second result for the same hash
	 * replaces the first.
	 */
	public final void addResult(Integer messageHash, NotificationResult result) {
		this.results.put(messageHash, result);
	}
	
	@Override
	public final void processTask(ITaskHandler handler) {
		handler.handleOutboundNotification(this);	
	}
	
	public final boolean isSendAcynchronously() {
		return this.sendAcynchronously;
	}
	
	@Override
	public final String toString() {
		return  "Outbound notification relay task: '" 
				+ this.name + "'; Id: " + super.getUUID() 
				+ "]; from plugin: '" + this.config.getPluginName() 
				+ "'; to Collector: " + super.collectorId;
	}
	
}
