/*
 * Sends a LogFileSearchParam to a collector and returns the search content. The request
 * constructor stores the param and leaves the content null. The reply constructor stores the
 * content and copies its error message into the base task, which leaves param null on the reply.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.controller.LogFileSearchContent;
import com.vmware.vcops.platform.api.model.common.param.LogFileSearchParam;

public class TaskLogFileSearch extends Task {

	private static final long serialVersionUID = -7150717188079921003L;
	
	
    public LogFileSearchParam param;
	public LogFileSearchContent fileSearchContent;
	
    public TaskLogFileSearch(final int collectorId, final LogFileSearchParam param) {
        super(collectorId);
        
        this.param = param;
        fileSearchContent = null;
    }
        
    /**
     * getErrMsg is called on fileSearchContent at once, so a null content throws
     * NullPointerException.
     */
    public TaskLogFileSearch(final TaskLogFileSearch task, final LogFileSearchContent fileSearchContent) {
        super(task);
        this.fileSearchContent = fileSearchContent;
        setErrorMsg(fileSearchContent.getErrMsg());
    }
    
    @Override
    public String getName() {
        return "Search log file";
    }
    
    @Override    
    public void processTask(final ITaskHandler handler) {
        handler.handleLogFileSearch(this);
    }
    
    public LogFileSearchContent getFileSearchContent() {
        return fileSearchContent;
    }
}
