/*
 * Runnable that hands PAK recovery to a new background thread, where PAK files are relocated first
 * and the CASA webapp install is resumed after. run itself returns once that thread has started.
 */
package com.vmware.vcops.casa.upgrade.pak;

import org.slf4j.Logger;

public class Startup implements Runnable {

    private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;

    private PakSupport pakSupport;

    @Override
    public void run() {
        actionLog.info("Entered startup");
        // The catch covers only creating and starting the thread; an exception thrown inside the
        // new thread's run is not caught here.
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    pakSupport.relocatePakFiles();
                    pakSupport.resumeCasaWebappInstall();
                }
            }).start();

        } catch (RuntimeException e) {
            actionLog.info("While running startup, exception={}", e.toString());
            actionLog.warn("While running startup", e);
        }
        actionLog.info("Exiting startup");
    }

    public PakSupport getPakSupport() {
        return this.pakSupport;
    }

    /**
     * Must be set before run, since the thread calls pakSupport with no null check.
     */
    public Startup setPakSupport(PakSupport pakSupport) {
        this.pakSupport = pakSupport;
        return this;
    }
}
