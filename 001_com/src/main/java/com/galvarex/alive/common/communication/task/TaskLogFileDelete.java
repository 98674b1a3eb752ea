/*
 * Names one log file for a collector to delete. The file name is final: it is set once by the
 * request constructor and carried into copies by the copy constructor. processTask sends the task
 * to the handler's delete method.
 */
package com.galvarex.alive.common.communication.task;

public class TaskLogFileDelete extends Task {

	private static final long serialVersionUID = -7071532944811660797L;
	
	public final String fileName;
	
    public TaskLogFileDelete(final int collectorId, final String fileName) {
        super(collectorId);
        this.fileName = fileName;
    }

    public TaskLogFileDelete(final TaskLogFileDelete task) {
        super(task);
        this.fileName = task.fileName;
    }
    
    @Override
    public String getName() {
        return "Log File Delete";
    }
    
    @Override    
    public void processTask(final ITaskHandler handler) {
        handler.handleLogFileDelete(this);
    }
    
    public final String getFileName() {
        return this.fileName;
    }
}
