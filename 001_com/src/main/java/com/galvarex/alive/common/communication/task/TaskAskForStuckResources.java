package com.galvarex.alive.common.communication.task;

/**
 * Task sent to a collector to acquire the list of currently stuck resources.
 */
public class TaskAskForStuckResources extends Task {
	
	/**
	 * This task carries no data of its own. The stuck resource list comes back through the
	 * handler.
	 */
	private static final long serialVersionUID = -176194100499011347L;	

	public TaskAskForStuckResources(int collectorId) {
		super(collectorId);
	}
	
	public TaskAskForStuckResources(Task task) {
		super(task);
		}

	@Override
	public String getName() {
		return "Ask for Stuck Resources";
	}
	
	@Override
	public void processTask( ITaskHandler handler){
		handler.handleAskForStuckResources(this);
	}
	
}
