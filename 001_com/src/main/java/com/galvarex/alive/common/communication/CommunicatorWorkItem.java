/*
 * Runs one received task or response as a WorkItem. The constructor pairs a Task with the handler
 * it will be given, and run installs the task's user context, calls processTask with that handler,
 * and logs the start and the finish. Any Throwable from processing is logged with the task name,
 * id and collector id rather than escaping run.
 */
package com.galvarex.alive.common.communication;

import com.galvarex.alive.common.communication.task.ITaskHandler;
import com.galvarex.alive.common.communication.task.Task;
import com.galvarex.alive.common.util.WorkItem;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

public class CommunicatorWorkItem extends WorkItem
{
	private static final Logger logger = LogManager.getLogger(CommunicatorWorkItem.class);
	
	public final Task task;
	final ITaskHandler handler;
	
	
	public CommunicatorWorkItem(Task task, ITaskHandler handler)
	{
		this.task = task;
		this.handler = handler;
	}
	
	public long getTaskId(){
		return task.getTaskID();
	}
	
	public int getTasksCollectorId(){
		return task.getCollectorID();
	}
	
	public void run()
	{
		try
		{
			// The context is set before processing so the handler works under the task's user
			// context; run does not reset it afterwards.
			UserContextHolder.set(task.getUserContext());
			if (logger.isInfoEnabled()) logger.info("Starting to process '" + task.getName() + "'" + (task.isResponse() ? " response" : " task") + "... (id: " + task.getTaskID() + ", cid: " + task.getCollectorID() + ")");
			task.processTask(handler);
			if (logger.isInfoEnabled()) logger.info("Finished processing '" + task.getName() + "'" + (task.isResponse() ? " response" : " task") + " (id: " + task.getTaskID() + ", cid: " + task.getCollectorID() + ")");
		}
		catch ( Throwable t )
		{
			logger.error("Unable to process task " + task.getName() + " id:" + task.getTaskID() + " from collector:" + task.getCollectorID(), t);
		}
	}
	
}
