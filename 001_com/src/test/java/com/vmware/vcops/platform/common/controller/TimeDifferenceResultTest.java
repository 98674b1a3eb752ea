package com.vmware.vcops.platform.common.controller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Merged results report the spread between the earliest and the latest time of the nodes that answered.
 */
public class TimeDifferenceResultTest {

    @Test
    public void aFailedNodeDoesNotWidenTheSpread() {
        TimeDifferenceResult result = new TimeDifferenceResult(1000000L);
        result.merge(new TimeDifferenceResult("node down", null));
        result.merge(new TimeDifferenceResult(1000250L));
        assertEquals(250L, result.getTimeDifference());

        TimeDifferenceResult failedFirst = new TimeDifferenceResult("node down", null);
        failedFirst.merge(new TimeDifferenceResult(1000000L));
        failedFirst.merge(new TimeDifferenceResult(1000250L));
        assertEquals(250L, failedFirst.getTimeDifference());
    }
}
