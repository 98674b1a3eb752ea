/*
 * Checks SyncEvent in manual-reset mode, the no-argument default, where a set event stays set
 * until resetEvent. It also checks auto-reset mode, built with false, where a successful wait
 * consumes the event. Further tests check that setEvent wakes a waiter in another thread, that
 * MultiEventListener returns the set event's index or -1 on timeout, and that a BaseThread loop
 * ends on signalStopAndWait.
 */
package com.galvarex.alive.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SyncEventTest {

    @Test
    public void manualResetStaysSetAutoResetIsConsumed() {
        SyncEvent manual = new SyncEvent();
        manual.setEvent();
        assertTrue(manual.waitForEvent(10));
        // In manual mode, neither the wait nor checkEvent clears the set state.
        assertTrue(manual.checkEvent());
        manual.resetEvent();
        assertFalse(manual.waitForEvent(10));

        SyncEvent auto = new SyncEvent(false);
        auto.setEvent();
        assertTrue(auto.waitForEvent(10));
        // The successful wait above consumed the auto-reset event.
        assertFalse(auto.checkEvent());
    }

    @Test
    public void setEventWakesWaiterInOtherThread() throws Exception {
        final SyncEvent event = new SyncEvent(false);
        Thread setter = new Thread(() -> {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            event.setEvent();
        });
        setter.start();
        // A timeout of 0 is expected to block until the setter fires about 50 ms later, not to
        // return at once.
        assertTrue(event.waitForEvent(0));
        setter.join();
    }

    @Test
    public void multiEventListenerReturnsIndexOfSetEventOrMinusOne() throws Exception {
        SyncEvent stop = new SyncEvent();
        final SyncEvent rebalance = new SyncEvent();
        MultiEventListener listener = new MultiEventListener(new SyncEvent[] { stop, rebalance });
        // Neither event is set, so the wait times out after 30 ms and gives -1.
        assertEquals(-1, listener.waitForAnyEvent(30));

        Thread setter = new Thread(() -> {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            rebalance.setEvent();
        });
        setter.start();
        // rebalance sits at index 1 of the array given to the listener.
        assertEquals(1, listener.waitForAnyEvent(5000));
        setter.join();
    }

    @Test
    public void baseThreadStopsItsLoopOnSignal() {
        final AtomicInteger rounds = new AtomicInteger();
        BaseThread thread = new BaseThread("loop") {
            @Override
            public void run() {
                // waitForStopEvent returns true once stop is signalled. The 10-second wait
                // outlasts the 5-second stop call, so the loop body never runs.
                while (!waitForStopEvent(10000)) {
                    rounds.incrementAndGet();
                }
            }
        };
        thread.start();
        assertTrue(thread.signalStopAndWait(5000));
        assertEquals(0, rounds.get());
    }
}
