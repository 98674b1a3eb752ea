/*
 * A task that may carry a support bundle as zip bytes; processTask hands it to the handler's
 * support-bundle method. The collector-id constructor leaves the bytes null, while the copy
 * constructor builds from an existing task plus the given bytes.
 */
package com.galvarex.alive.common.communication.task;

public class TaskSupportBundle extends Task {

    private static final long serialVersionUID = -3775162894509992914L;
    private final byte[] supportBundleZipBytes;
    
    public TaskSupportBundle(int collectorId) {
        super(collectorId);
        supportBundleZipBytes = null;
    }
    
    public TaskSupportBundle(TaskSupportBundle task, byte[] supportBundleZipBytes) {
        super(task);
        this.supportBundleZipBytes = supportBundleZipBytes;        
    }
        
    @Override
    public String getName() {
        return "Support Bundle";
    }

    @Override
    public void processTask(ITaskHandler handler) {
        handler.handleSupportBundle(this);
    }
    
    public final byte[] getSupportBundleZipBytes() {
        return this.supportBundleZipBytes;
    }

}
