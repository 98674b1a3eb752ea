/*
 * Starts a standalone embedded Geode cache for each test and sends platform events through a
 * PlatformEventSender built on it. Handlers are registered per event kind. The test checks that an
 * event reaches only the handler for its kind, that it is counted locally, and that an
 * unregistered handler gets no more events.
 */
package com.vmware.vcops.platform.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.api.event.common.PlatformEvent;
import com.vmware.vcops.platform.api.event.common.PlatformEventEnum;
import com.vmware.vcops.platform.api.event.common.PlatformEventHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Platform events go through a partitioned region of an embedded Geode member to the handlers
 * registered for their kind.
 */
public class PlatformEventSenderTest {

    private Cache cache;

    @Before
    public void startGeode() {
        // mcast-port 0 and an empty locators list keep the member from joining any other member.
        // The JMX manager and cluster configuration are turned off.
        cache = new CacheFactory().set("mcast-port", "0").set("locators", "").set("log-level", "warn")
                .set("jmx-manager", "false").set("enable-cluster-configuration", "false").create();
    }

    @After
    public void stopGeode() {
        // The cache is closed after each test so the next @Before can create a new one.
        cache.close();
    }

    @Test
    public void deliversEventsToHandlersOfTheirKind() {
        PlatformEventSender sender = new PlatformEventSender(cache);
        List<PlatformEvent> installs = new CopyOnWriteArrayList<>();
        List<PlatformEvent> others = new CopyOnWriteArrayList<>();
        // The handler is kept in a variable because unregisterHandler is given this same instance
        // later.
        PlatformEventHandler installHandler = installs::add;
        sender.registerHandler(PlatformEventEnum.ADAPTER_INSTALL, installHandler);
        sender.registerHandler(PlatformEventEnum.SHARD_REBALANCE, others::add);

        PlatformEvent event = new PlatformEvent(PlatformEventEnum.ADAPTER_INSTALL);
        // The assertions run right after send, so the handler is expected to have run by the time
        // send returns.
        assertTrue(sender.send(event).isSucceeded());

        assertEquals(1, installs.size());
        assertEquals(event.getEventEnum(), installs.get(0).getEventEnum());
        assertTrue(others.isEmpty());
        assertEquals(1, sender.getLocalPlatformEventsCount());

        sender.unregisterHandler(PlatformEventEnum.ADAPTER_INSTALL, installHandler);
        sender.send(new PlatformEvent(PlatformEventEnum.ADAPTER_INSTALL));
        // The count stays at 1: the second event reaches no handler.
        assertEquals(1, installs.size());
    }
}
