/*
 * Asks a task handler for collector information, sending PlatformInfoArgs with the request. The
 * handler fills collectorInfo through setCollectorInfo, and getCollectorInfo returns null until it
 * does.
 */
package com.galvarex.alive.common.communication.task;

import com.vmware.vcops.platform.api.model.common.info.CollectorInfo;
import com.vmware.vcops.platform.api.model.common.info.PlatformInfo;

public class TaskCollectorInfo extends Task
{
	private static final long serialVersionUID = -5192674505941214359L;
	
    private PlatformInfo.PlatformInfoArgs platformInfoArgs;
    private CollectorInfo collectorInfo;

    public TaskCollectorInfo(int collectorId, PlatformInfo.PlatformInfoArgs platformInfoArgs) {
        super(collectorId);
        this.platformInfoArgs = platformInfoArgs;
    }

    // used for response
    public TaskCollectorInfo(Task task) {
        super(task);
    }
    
    public String getName() {
        return "CollectorInfo";
    }

    public void processTask(ITaskHandler taskHandler)
    {
        taskHandler.handleCollectorInfo(this);
    }

    /**
     * @return the platformInfoArgs
     */
    public PlatformInfo.PlatformInfoArgs getPlatformInfoArgs() {
        return platformInfoArgs;
    }

    public void setCollectorInfo(CollectorInfo collectorInfo) {
        this.collectorInfo = collectorInfo;
    }

    public CollectorInfo getCollectorInfo() {
        return collectorInfo;
    }
}
