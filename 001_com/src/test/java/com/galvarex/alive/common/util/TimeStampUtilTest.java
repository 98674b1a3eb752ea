/*
 * Checks that TimeStampUtil prefixes messages with a bracketed UTC time carrying six fractional
 * digits, and that StampedMessage parses such a string back to its text and time. It also checks
 * that stamping twice changes nothing, that a bracketed non-stamp is not taken as stamped, and
 * that a null list gives an empty list.
 */
package com.galvarex.alive.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.vmware.statsplatform.persistence.remediation.StampedMessage;

public class TimeStampUtilTest {

    @Test
    public void stampedMessageParsesBackToTextAndTime() {
        // Truncated to the whole second, for example 12345 becomes 12000, so the lower bound holds
        // even if the parsed time is less precise than milliseconds.
        long before = System.currentTimeMillis() / 1000 * 1000;
        List<String> stamped = TimeStampUtil.timeStampMessages(Arrays.asList("disk full", "retry"));
        assertEquals(2, stamped.size());
        assertTrue(stamped.get(0).matches("\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{6} UTC\\]disk full"));

        StampedMessage message = new StampedMessage(stamped.get(0));
        assertEquals("disk full", message.getMessage());
        long time = message.getTimeStamp().getTime();
        assertTrue(time >= before && time <= System.currentTimeMillis());
        assertEquals(stamped.get(0), message.getAsString());
    }

    @Test
    public void alreadyStampedOrPlainTextIsRecognized() {
        String stamped = TimeStampUtil.timeStampMessage("x");
        // Stamping an already stamped string returns it unchanged.
        assertEquals(stamped, TimeStampUtil.timeStampMessage(stamped));
        assertFalse(TimeStampUtil.isTimeStamped("[not a stamp] x"));
        assertTrue(TimeStampUtil.timeStampMessages(null).isEmpty());
    }
}
