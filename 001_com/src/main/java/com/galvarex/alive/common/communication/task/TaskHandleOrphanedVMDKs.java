/*
 * Passes a scan response for orphaned VMDK files to a handler through processTask. The response
 * sits in a public field that both constructors either set or leave null.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.util.VcCommunicationResponse;
import com.galvarex.alive.common.util.VcScanOrphanFilesResponse;

public class TaskHandleOrphanedVMDKs extends Task {

    public VcScanOrphanFilesResponse response; 
    
    public TaskHandleOrphanedVMDKs(final int collectorId) {
        super(collectorId);
    }
    
    /**
     * The response is kept only when it is a VcScanOrphanFilesResponse. Any other
     * VcCommunicationResponse, or null, leaves the field null, as the one-argument constructor
     * does.
     */
    public TaskHandleOrphanedVMDKs(final int collectorId, final VcCommunicationResponse response) {
        super(collectorId);
        
        if(response instanceof VcScanOrphanFilesResponse) {
            this.response = (VcScanOrphanFilesResponse)response;
        }
    }
    
    @Override
    public String getName() {
        return "Handle orphaned VMDKs";
    }
    
    @Override    
    public void processTask(final ITaskHandler handler) {
        handler.handleOrphanedVMDKs(this);
    }
    
}
