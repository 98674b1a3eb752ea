package com.galvarex.alive.common.util;

/**
 * A thread that is asked to stop through a stop event. Its run loop polls checkStopEvent() or
 * sleeps in waitForStopEvent(), which returns early once the stop is signalled.
 */
public class BaseThread extends Thread {
    private final SyncEvent stopEvent = new SyncEvent();

    public BaseThread() {
        super();
    }

    public BaseThread(String name) {
        super(name);
    }

    public BaseThread(ThreadGroup group, String name) {
        super(group, name);
    }

    public void signalStop() {
        stopEvent.setEvent();
    }

    /** Signals the stop and waits until the thread has ended. */
    public void signalStopAndWait() {
        signalStopAndWait(0);
    }

    /**
     * Signals the stop and waits up to timeout ms (0 = no limit) for the thread to end. Returns
     * true when the thread is no longer alive.
     */
    public boolean signalStopAndWait(long timeout) {
        signalStop();
        if (Thread.currentThread() != this) {
            try {
                join(timeout);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return !isAlive();
    }

    protected boolean checkStopEvent() {
        return stopEvent.checkEvent();
    }

    /** Sleeps up to timeout ms; returns true as soon as the stop is signalled. */
    protected boolean waitForStopEvent(long timeout) {
        return stopEvent.waitForEvent(timeout);
    }
}
