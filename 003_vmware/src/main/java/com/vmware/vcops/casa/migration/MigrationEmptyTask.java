/*
 * Provides a task whose run blocks its thread indefinitely, sleeping ten seconds at a time and
 * never returning a result.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.IParent;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MigrationEmptyTask extends CommonTask {

    public MigrationEmptyTask() {
        super();
    }

    public <T extends AbstractCommon & IParent> MigrationEmptyTask( T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }

    @Override
    public Boolean run() {
        // never finishes; sleeps forever
        while (true){
            try {
                Thread.sleep(10000);
            } catch (InterruptedException ex) {
                Logger.getLogger(MigrationEmptyTask.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
