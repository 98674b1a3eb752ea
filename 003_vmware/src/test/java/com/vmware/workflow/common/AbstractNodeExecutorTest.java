/*
 * Waits for a SET status that nothing ever gives a new DefaultEvent. The JUnit timeout fails the
 * test if waitForCondition never returns by itself.
 */
package com.vmware.workflow.common;

import org.junit.Test;

/**
 * Waiting for an event's status.
 */
public class AbstractNodeExecutorTest {

    @Test(timeout = 10000)
    public void waitForAStatusThatNeverComesEndsAtTheTimeout() {
        AbstractNodeExecutor.waitForCondition(new DefaultEvent(), Event.EventStatus.SET, 100);
    }
}
