/*
 * Drives an AvailabilityChecker subclass that records each availability event it is asked to send,
 * and checks when setAvailability reports. A state is reported only after it repeats for a set
 * number of consecutive calls and differs from the last reported state. A failed send is tried
 * again on the next call, and actImmediately sends without waiting.
 */
package com.galvarex.alive.common.availability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.dataobject.events.EventBase;
import com.galvarex.alive.common.email.Email;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AvailabilityCheckerTest {

    /**
     * Records every send attempt, failed ones included, and lets a test make sends fail.
     */
    private static class Recorder extends AvailabilityChecker {
        final List<Boolean> events = new ArrayList<>();
        boolean sendSucceeds = true;

        Recorder(int waitCycle, int cancelCycle) {
            super(waitCycle, cancelCycle);
        }

        @Override
        protected boolean sendAvailabilityEvent(boolean available) {
            events.add(available);
            return sendSucceeds;
        }

        @Override
        public EventBase getEvent(boolean available) {
            return getDefaultEvent(1, "state", available);
        }

        @Override
        public Email getEmail(boolean available) {
            return null;
        }
    }

    @Test
    public void reportsOnlyAfterConsecutiveCyclesAndOnlyOnChange() {
        // As the traces show, the first argument is the streak length for unavailable reports and
        // the second for available ones; here both need two in a row.
        Recorder checker = new Recorder(2, 2);
        assertFalse(checker.setAvailability(false));
        assertFalse(checker.setAvailability(true));   // breaks the violation streak
        assertFalse(checker.setAvailability(false));
        assertTrue(checker.setAvailability(false));   // second consecutive: reported
        assertFalse(checker.setAvailability(false));  // no change: not reported again
        assertFalse(checker.setAvailability(true));
        assertTrue(checker.setAvailability(true));
        assertEquals(List.of(false, true), checker.events);
    }

    @Test
    public void anAvailableReportLikeTheLastReportedStateStillBreaksTheOutageStreak() {
        // Available needs one call and unavailable needs two. true is reported at once; after
        // that, each false is followed by a true that restarts the count, so the last false stands
        // alone.
        Recorder checker = new Recorder(2, 1);
        assertTrue(checker.setAvailability(true));
        assertFalse(checker.setAvailability(false));
        assertFalse(checker.setAvailability(true));
        assertFalse(checker.setAvailability(false));  // one unavailable report since the last available one
        assertEquals(List.of(true), checker.events);
    }

    @Test
    public void failedSendIsRetriedAndActImmediatelySkipsTheWait() {
        Recorder checker = new Recorder(1, 3);
        checker.sendSucceeds = false;
        // This records false, but the send fails, so nothing counts as reported; the next false
        // sends again and succeeds.
        checker.setAvailability(false);
        checker.sendSucceeds = true;
        assertTrue(checker.setAvailability(false));
        // Sends true at once, although the available streak length is three.
        checker.actImmediately(true);
        assertEquals(List.of(false, false, true), checker.events);
    }
}
