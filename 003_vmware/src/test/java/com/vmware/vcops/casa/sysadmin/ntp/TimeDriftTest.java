package com.vmware.vcops.casa.sysadmin.ntp;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The time drift across the cluster is the spread between the earliest and the latest node time.
 */
public class TimeDriftTest {

    private static NtpCurrentTimeResponse time(long ms) {
        NtpCurrentTimeResponse response = new NtpCurrentTimeResponse();
        response.setCurrentTime(ms);
        return response;
    }

    @Test
    public void driftIsTheSpreadOfTheNodeTimes() {
        TimeDrift timeDrift = new TimeDrift();
        Map<String, NtpCurrentTimeResponse> times = new HashMap<>();
        times.put("node-a", time(1_000L));
        assertEquals(0L, timeDrift.maxTimeDriftAcrossClusterMs(times));

        times.put("node-b", time(1_250L));
        times.put("node-c", time(900L));
        assertEquals(350L, timeDrift.maxTimeDriftAcrossClusterMs(times));
    }
}
