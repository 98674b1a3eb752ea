/*
 * Creates an embedded Geode cache that samples its own statistics every 100 ms into an archive in
 * a temporary folder, then closes it after two seconds. One shared GemfireStatsService is pointed
 * at that folder, with its slice id fixed by an anonymous RoleStatusService. The tests read series
 * from the archive, list its resource types, run threshold checks over sub-intervals, and resolve
 * problem 1 through a ProblemSolverController backed by the same service. The archive is written
 * once in writeArchive, so the tests only read it.
 */
package com.vmware.vcops.casa.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.adminui.gemfirestats.GemfireStatsDTO;
import com.vmware.vcops.casa.debug.reader.SimpleValue;
import com.vmware.vcops.casa.deployment.RoleStatusService;
import com.vmware.vcops.common.problems.bean.QueryResult;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads a statistics archive that an embedded GemFire (Geode) member writes, through the debug
 * statistics service and the problem solver.
 */
public class GemfireStatsServiceTest {

    /**
     * Holds the archive and also serves as the service's log directory. It is deleted after all
     * tests of the class.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built once before the tests, shared by all of them, and cleared afterwards.
     */
    private static GemfireStatsService service;

    @BeforeClass
    public static void writeArchive() throws Exception {
        // The name carries the file type and slice number that the service matches. A lookup for
        // another type, such as Collector below, finds nothing.
        File archive = new File(folder.getRoot(), "gemfire_vRealize Ops Analytics_slice_1.gfs");
        // With no multicast port and no locators, the member stays standalone. Sampling every 100
        // ms writes samples to the archive file.
        Cache cache = new CacheFactory()
                .set("mcast-port", "0")
                .set("locators", "")
                .set("statistic-sampling-enabled", "true")
                .set("statistic-sample-rate", "100")
                .set("statistic-archive-file", archive.getAbsolutePath())
                .create();
        try {
            // Two seconds at 100 ms leaves room for many samples. Closing in finally releases the
            // cache even if the sleep is interrupted.
            Thread.sleep(2000);
        } finally {
            cache.close();
        }
        // A non-empty archive shows sampling worked before the service is built on it.
        assertTrue(archive.length() > 0);

        service = new GemfireStatsService();
        service.setLogDir(folder.getRoot().getAbsolutePath());
        // The fixed id slice-1 matches slice_1 in the archive name once '-' becomes '_'.
        service.setRoleStatusService(new RoleStatusService() {
            @Override
            public String retrieveSliceInstanceId() {
                return "slice-1";
            }
        });
    }

    @AfterClass
    public static void clear() {
        service = null;
    }

    @Test
    public void readsStatisticSeries() {
        // threads is read with filter FILTER_NONE, so its values are raw counts. At least two
        // increasing timestamps are expected from the roughly 20 samples taken.
        GemfireStatsDTO gauge = service.getDebugStatistics("VMStats", "threads", "Analytics", "127.0.0.1");
        assertNotNull(gauge.getTimestamps());
        assertTrue(gauge.getTimestamps().length >= 2);
        assertEquals(gauge.getTimestamps().length, gauge.getValues().length);
        assertEquals(SimpleValue.FILTER_NONE, gauge.getFilter());
        for (int i = 1; i < gauge.getTimestamps().length; i++) {
            assertTrue(gauge.getTimestamps()[i] > gauge.getTimestamps()[i - 1]);
        }
        assertTrue(gauge.getValues()[gauge.getValues().length - 1] > 0);

        GemfireStatsDTO counter = service.getDebugStatistics("VMStats", "processCpuTime", "Analytics", "127.0.0.1");
        // processCpuTime is read with FILTER_PERSEC, unlike the threads series above.
        assertEquals(SimpleValue.FILTER_PERSEC, counter.getFilter());

        // An unknown stat yields an empty values array rather than an exception.
        assertEquals(0, service.getDebugStatistics("VMStats", "noSuchStat", "Analytics", "127.0.0.1").getValues().length);

        // Only archives of this node's slice and file type are read.
        assertEquals(null, service.getDebugStatistics("VMStats", "threads", "Collector", "127.0.0.1").getTimestamps());
    }

    @Test
    public void listsResourceTypesButExcluded() {
        // LinuxProcessStats must be left out of the list, and the first resource type under
        // VMStats must list threads.
        List<ResourceTypeCategoryDTO> categories = service.getResourceTypeCategoriesList("Analytics");
        boolean vmStats = false;
        for (ResourceTypeCategoryDTO category : categories) {
            assertFalse(category.getResourceTypeCategory().equals("LinuxProcessStats"));
            if (category.getResourceTypeCategory().equals("VMStats")) {
                vmStats = category.getResourceType().get(0).getStatTypes().contains("threads");
            }
        }
        assertTrue(vmStats);
    }

    @Test
    public void checksThresholdOverSubIntervals() {
        // One request is run twice. Between the runs only the operator and the lower threshold
        // change: the first run must fail, the second must pass.
        StatAverageRequest request = new StatAverageRequest();
        request.setFileType("Analytics");
        request.setResourceType("VMStats");
        request.setStatType("threads");
        request.setInterval(60);
        request.setSubInterval(1);
        request.setThreshold(-1);
        request.setThresholdMax(0);
        request.setOperator("greaterThan");
        QueryResult failed = service.getStatThresholds(request);
        assertFalse(failed.isPassed());
        // A failed result's text ends with the sentence counting the intervals that failed.
        assertTrue(failed.getResultText(), failed.getResultText().endsWith("intervals failed desired threshold check"));

        request.setOperator("lessThan");
        request.setThreshold(0);
        QueryResult passed = service.getStatThresholds(request);
        assertTrue(passed.isPassed());
        assertEquals("Passed", passed.getResultText());
    }

    @Test
    public void solvesProblemFromCatalogue() {
        ProblemSolverController controller = new ProblemSolverController();
        controller.setGemfireStatsService(service);
        // A dynamic proxy stands in for the servlet request. getLocalName answers localhost and
        // every other method returns null, and the results below show the node address comes from
        // getLocalName.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getLocalName") ? "localhost" : null);

        List<QueryResult> results = controller.getProblemRootCauseResult(1, request);
        // Problem 1 yields five results, one per root cause, each stamped with the node name from
        // the request.
        assertEquals(5, results.size());
        for (QueryResult result : results) {
            assertNotNull(result.getRootCause());
            assertEquals("localhost", result.getNodeIp());
            assertNotNull(result.getResultText());
        }
        // The sampler of a healthy member is not delayed, and this JVM has no blocked threads.
        assertTrue(results.get(0).isPassed());
        assertTrue(results.get(3).isPassed());
    }
}
