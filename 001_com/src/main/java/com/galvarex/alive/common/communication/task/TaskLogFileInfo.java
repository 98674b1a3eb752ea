/*
 * Requests the list of log file infos from a collector. The request holds a null list. The reply
 * is built from the request through the base copy, with the list supplied. The list reference is
 * final, so it cannot be replaced after construction.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.dataobject.LogFileInfo;

import java.util.List;

public class TaskLogFileInfo extends Task {

	private static final long serialVersionUID = 2089774372457309406L;
	private final List<LogFileInfo> logFileInfos;
	
    public TaskLogFileInfo(final int collectorId) {
        super(collectorId);        
        logFileInfos = null;
    }
    
    public TaskLogFileInfo(final TaskLogFileInfo task, final List<LogFileInfo> logFileInfos) {
        super(task);
        this.logFileInfos = logFileInfos;        
    }

    @Override
    public String getName() {
        return "Log file info";
    }
    
    @Override    
    public void processTask(final ITaskHandler handler) {
        handler.handleLogFileInfo(this);
    }
    
    public final List<LogFileInfo> getLogFileInfos() {
        return logFileInfos;
    }
}
