package com.galvarex.alive.common.util;

/**
 * Waits on several events at once and tells which one was set.
 */
public class MultiEventListener {
    private final SyncEvent[] events;
    private final Object monitor = new Object();

    public MultiEventListener(SyncEvent[] events) {
        this.events = events;
        for (SyncEvent event : events) {
            event.addListener(this);
        }
    }

    /**
     * Returns the index of the first set event, or -1 when none was set within the timeout (ms,
     * 0 = no limit) or the wait was interrupted.
     */
    public int waitForAnyEvent(long timeout) {
        long deadline = System.currentTimeMillis() + timeout;
        synchronized (monitor) {
            while (true) {
                for (int i = 0; i < events.length; i++) {
                    if (events[i].checkEvent()) {
                        return i;
                    }
                }
                try {
                    if (timeout <= 0) {
                        monitor.wait();
                    } else {
                        long left = deadline - System.currentTimeMillis();
                        if (left <= 0) {
                            return -1;
                        }
                        monitor.wait(left);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }
        }
    }

    void eventSet() {
        synchronized (monitor) {
            monitor.notifyAll();
        }
    }
}
