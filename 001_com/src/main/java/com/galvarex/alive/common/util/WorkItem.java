package com.galvarex.alive.common.util;

/**
 * A unit of work run by a ThreadPool. It is scheduled from the moment it is added until its run()
 * has returned.
 */
public abstract class WorkItem implements Runnable {
    private boolean scheduled;

    public abstract void run();

    public synchronized boolean isScheduled() {
        return scheduled;
    }

    public synchronized void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }
}
