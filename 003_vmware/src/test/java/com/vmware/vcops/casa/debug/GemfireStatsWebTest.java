/*
 * Writes a short Geode statistics archive into the running service's log directory under the name
 * the service looks for. It then fetches the VMStats threads series over HTTP and expects at least
 * one timestamp. The archive name takes the slice id with '-' turned into '_', so slice-1 becomes
 * slice_1.
 */
package com.vmware.vcops.casa.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.http.HttpResponse;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.junit.Test;

import com.vmware.vcops.casa.deployment.RoleStatusService;
import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The debug statistics of the started service, read from a statistics archive of this slice.
 */
public class GemfireStatsWebTest extends CasaWebTestBase {

    @Test
    public void readsThisSlicesStatisticsArchive() throws Exception {
        String sliceId = rootContext().getBean(RoleStatusService.class).retrieveSliceInstanceId();
        File logDir = new File(rootContext().getBean(GemfireStatsService.class).getLogDir());
        File archive = new File(logDir, "gemfire_vRealize Ops Analytics_" + sliceId.replace('-', '_') + ".gfs");
        // A standalone member sampling every 100 ms. 1.5 seconds gives several samples before
        // close.
        Cache cache = new CacheFactory().set("mcast-port", "0").set("locators", "")
                .set("statistic-sampling-enabled", "true").set("statistic-sample-rate", "100")
                .set("statistic-archive-file", archive.getAbsolutePath()).create();
        try {
            Thread.sleep(1500);
        } finally {
            cache.close();
        }

        HttpResponse<String> stats = send("GET", "/debug/gfsStats/Analytics?resourceType=VMStats&statType=threads",
                null, "Authorization", bearer(SecurityRole.ADMIN_USER));
        assertEquals(200, stats.statusCode());
        // (?s) lets . match across lines. The regex only checks that the timestamps array opens
        // with a number, so the body is not parsed as JSON.
        assertTrue(stats.body(), stats.body().matches("(?s).*\"timestamps\"\\s*:\\s*\\[\\s*\\d+.*"));
    }
}
