/*
 * Checks that ThreadPool runs every added WorkItem, including ones that throw, and leaves each
 * unscheduled afterwards. It also checks that CompletedEvent completes only after as many complete
 * calls as it was built with. CountingItem links the two: when an item is set unscheduled it
 * completes one part of the shared event, which the test waits on.
 */
package com.galvarex.alive.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ThreadPoolTest {

    /** Work item that, like the federation items, completes a shared event once it is unscheduled. */
    private static class CountingItem extends WorkItem {
        private final AtomicInteger runs;
        private final CompletedEvent event;

        CountingItem(AtomicInteger runs, CompletedEvent event) {
            this.runs = runs;
            this.event = event;
        }

        @Override
        public void run() {
            runs.incrementAndGet();
            // Throws after counting, so the test shows that a failing item is still unscheduled
            // and counted as finished.
            throw new IllegalStateException("a failing item still counts as finished");
        }

        @Override
        public synchronized void setScheduled(boolean scheduled) {
            super.setScheduled(scheduled);
            // Only the change to unscheduled counts, so setScheduled(true) adds no part to the
            // event.
            if (!scheduled) {
                event.complete();
            }
        }
    }

    @Test
    public void runsAllWorkItemsAndReportsThemFinished() throws Exception {
        ThreadPool pool = new ThreadPool(3, "test");
        try {
            AtomicInteger runs = new AtomicInteger();
            // Built with 10 parts, one per item, so waitUntilCompleted returns true only after all
            // ten have been unscheduled.
            CompletedEvent event = new CompletedEvent(10);
            CountingItem[] items = new CountingItem[10];
            for (int i = 0; i < items.length; i++) {
                items[i] = new CountingItem(runs, event);
                pool.addWork(items[i]);
            }
            assertTrue(event.waitUntilCompleted(5000));
            assertEquals(10, runs.get());
            for (CountingItem item : items) {
                assertFalse(item.isScheduled());
            }
            // numberWorkItems may still be above 0 just after the last item is unscheduled, so it
            // is polled for up to 5 seconds.
            long deadline = System.currentTimeMillis() + 5000;
            while (pool.numberWorkItems() > 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
            }
            assertEquals(0, pool.numberWorkItems());
        } finally {
            // Shutting down in finally stops the pool threads even when an assertion fails.
            pool.shutdown();
        }
    }

    @Test
    public void completedEventTimesOutWhenPartsAreMissing() {
        CompletedEvent event = new CompletedEvent(2);
        event.complete();
        // Only one of two parts is completed, so the 50 ms wait ends with false.
        assertFalse(event.waitUntilCompleted(50));
    }
}
