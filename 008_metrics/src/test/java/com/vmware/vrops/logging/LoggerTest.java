/*
 * Captures the events of the log4j logger named after this class with an in-memory appender. It
 * checks that the project's Logger for the same class fills both {} and %s placeholders, keeps a
 * trailing throwable as the cause, and drops debug messages below INFO.
 */
package com.vmware.vrops.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class LoggerTest {

    @Test
    public void formatsPlaceholdersAndTakesATrailingThrowableAsCause() {
        List<LoggingEvent> events = new ArrayList<>();
        org.apache.log4j.Logger target = org.apache.log4j.Logger.getLogger(LoggerTest.class);
        // INFO filters out the debug call, so exactly three events are expected.
        target.setLevel(org.apache.log4j.Level.INFO);
        AppenderSkeleton appender = new AppenderSkeleton() {
            @Override
            protected void append(LoggingEvent event) {
                events.add(event);
            }

            @Override
            public void close() {
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }
        };
        target.addAppender(appender);
        try {
            Logger logger = LogManager.getLogger(LoggerTest.class);
            IllegalStateException cause = new IllegalStateException("boom");

            logger.information("{} of {} slices", 2, 3);
            logger.warn("Browsing logs for %s is disabled.", "node1");
            // Two arguments for one placeholder: x fills it and the exception becomes the event's
            // throwable.
            logger.error("failed for {}", "x", cause);
            logger.debug("not logged {}", 1);

            assertEquals(3, events.size());
            assertEquals("2 of 3 slices", events.get(0).getRenderedMessage());
            assertNull(events.get(0).getThrowableInformation());
            assertEquals("Browsing logs for node1 is disabled.", events.get(1).getRenderedMessage());
            assertEquals("failed for x", events.get(2).getRenderedMessage());
            assertSame(cause, events.get(2).getThrowableInformation().getThrowable());
        } finally {
            // Removed so the shared logger stops feeding this list in later tests.
            target.removeAppender(appender);
        }
    }
}
