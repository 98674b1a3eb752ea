package com.galvarex.alive.common.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Counts completions of a known number of parts; waiters are released once all have completed.
 */
public class CompletedEvent {
    private final CountDownLatch latch;

    public CompletedEvent(int count) {
        latch = new CountDownLatch(count);
    }

    public void complete() {
        latch.countDown();
    }

    /** Waits up to timeout ms; returns true when all parts completed in time. */
    public boolean waitUntilCompleted(long timeout) {
        try {
            return latch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
