/*
 * Runnable holding one pak ID, slice and SuitePlatform so that a single file distribution can run
 * on another thread; run logs the values at debug level and calls distributeFile with them.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.sysadmin.buildinfo.SuitePlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler for the distribute request. It calls DistributeUpgradeOperation.distributeFile to do the actual work.
 * 
 */
class DistributeRequestHandler implements Runnable {

    private final String                    pakID;
    private final String                    slice;
    private final SuitePlatform             suitePlatform;

    private final DistributeUpgradeOperation distributeUpgradeOperation;
    private final Logger                    log = LoggerFactory.getLogger(getClass());

    DistributeRequestHandler(String pakID, String slice, SuitePlatform suitePlatform,
            DistributeUpgradeOperation distributeUpgradeOperation) {
        this.pakID = pakID;
        this.slice = slice;
        this.suitePlatform = suitePlatform;
        this.distributeUpgradeOperation = distributeUpgradeOperation;
    }

    @Override
    public void run() {
        log.debug("processing distribute request, slice={}, pakID={}, suitePlatform={}", slice, pakID, suitePlatform);
        // Any exception from distributeFile, such as the CasaException it raises for a file copy
        // error, propagates out of run uncaught.
        distributeUpgradeOperation.distributeFile(pakID, slice, suitePlatform);
    }
}
