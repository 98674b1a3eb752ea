/*
 * Task that carries a new slice name to a collector and passes itself to the handler's
 * rename-slice method.
 */
package com.galvarex.alive.common.communication.task;

public class TaskRenameSlice extends Task {
	
	private static final long serialVersionUID = 3872302697600932796L;
	
	private String sliceName;
    
    public TaskRenameSlice(int collectorId, String sliceName) {
        super(collectorId);
        this.sliceName = sliceName;
    }
    
    public TaskRenameSlice(TaskRenameSlice task) {
    	super(task);
    	// The name is copied from the source task, so the copy reports the same details.
    	this.sliceName = task.sliceName;
    }
    
    public String getSliceName() {
        return sliceName;
    }
    
    @Override
    public String getName() {
        return "RenameSlice";
    }
    
    /**
     * The details text is the slice name alone.
     */
    @Override
    public String getDetails() {
        return sliceName;
    }
    
    @Override
    public void processTask(ITaskHandler handler) {
        handler.handleRenameSlice(this);
    }
}
