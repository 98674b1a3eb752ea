/*
 * Sends a task and reports success as a boolean; it also exposes the notify objects held under
 * string keys.
 */
package com.vmware.vcops.platform.common.collector;

import com.galvarex.alive.common.communication.NotifyObject;
import com.galvarex.alive.common.communication.task.Task;

import java.util.Map;

public interface ICollectorTaskSender {
	public boolean sendTask(Task task);

	public Map<String, NotifyObject> getNotifyObjects();
}
