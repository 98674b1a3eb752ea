/*
 * Runs a standalone Geode cache named as persistence member 1 and drives RemoteExecutor's leader
 * election through the MEMBER_STATUS_REGION the executor uses. Writes to that region stand in for
 * other members starting and stopping. Re-election after an update runs on the injected
 * single-thread executor, so the test polls until the result settles.
 */
package com.vmware.statsplatform.persistence.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.apache.geode.cache.Region;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RemoteExecutorTest {

    private Cache cache;
    private ExecutorService serial;

    @Before
    public void startCache() {
        // The live-member set holds the number at the end of each member name, so this name yields
        // "1"; empty locators and multicast 0 keep the cache out of any cluster.
        cache = new CacheFactory().set("name", "Alive Persistence-1").set("mcast-port", "0").set("locators", "")
                .set("log-level", "error").set("bind-address", "127.0.0.1").set("jmx-manager", "false")
                .set("http-service-port", "0").create();
        // Re-elections queued on this single thread run one after another.
        serial = Executors.newSingleThreadExecutor();
    }

    @After
    public void stopCache() {
        // Shutting the executor down first means no queued re-election starts after the cache has
        // closed.
        serial.shutdownNow();
        cache.close();
    }

    @Test
    public void theLargestLiveMemberLeadsAndAStatusChangeReelects() throws Exception {
        RemoteExecutor executor = new RemoteExecutor();
        executor.setSerialExecutor(serial);
        try {
            // No leader is known before init, and the call throws rather than returning null.
            executor.getLeaderNodeName();
            fail("no leader before init");
        } catch (RuntimeException expected) {
        }

        executor.init(cache);
        // With one live member, that member is the only candidate and leads.
        assertEquals("Alive Persistence-1", executor.getLeaderNodeName());
        assertTrue(executor.isLeaderNode());

        // Another persistence member registers itself as it starts.
        Region<String, String> status = cache.getRegion("MEMBER_STATUS_REGION");
        status.put("Alive Persistence-2", "UP");
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), executor.getLiveMemberNames());
        // Member 2 takes over because the live member with the larger name wins.
        assertEquals("Alive Persistence-2", executor.getLeaderNodeName());
        // remoteNeeded is true while a member other than this one leads.
        assertTrue(executor.remoteNeeded());

        // Its going down is an update of its entry, which re-elects on the serial executor.
        status.put("Alive Persistence-2", "DOWN");
        // Re-election happens asynchronously; the loop waits up to ten seconds, checking every 20
        // ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (executor.remoteNeeded() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(executor.remoteNeeded());
        assertEquals("Alive Persistence-1", executor.getLeaderNodeName());
    }
}
