/*
 * Starts one standalone embedded Geode member for the whole class and passes its cache to
 * CounterFactory.setup, which must run before getInstance is used. The test checks that a named
 * basic counter sums its increments and resets to zero, and that looking up an unknown name gives
 * null.
 */
package com.vmware.vcops.platform.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Distributed counters kept in a replicated region of an embedded Geode member.
 */
public class CounterFactoryTest {

    private static Cache cache;

    @BeforeClass
    public static void startGeode() {
        cache = new CacheFactory().set("mcast-port", "0").set("locators", "").set("log-level", "warn")
                .set("jmx-manager", "false").set("enable-cluster-configuration", "false").create();
        CounterFactory.setup(cache);
    }

    @AfterClass
    public static void stopGeode() {
        cache.close();
    }

    @Test
    public void countsAndResetsByName() {
        CounterFactory factory = CounterFactory.getInstance();
        ICounter counter = factory.createBasicCounter("alerts");
        counter.increment();
        counter.increment(4);
        // Read back by name rather than through the held reference: one increment plus four gives
        // 5.
        assertEquals(5, factory.getCounter("alerts").getCount());
        counter.reset();
        assertEquals(0, factory.getCounter("alerts").getCount());
        assertNull(factory.getCounter("unknown"));
    }
}
