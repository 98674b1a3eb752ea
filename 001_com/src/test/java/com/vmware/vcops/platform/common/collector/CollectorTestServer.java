/*
 * Picks a free port and starts a locator and a cache server in a single Geode member, with
 * replicated regions. It then registers a proxy as the function handler's controller and blocks
 * reading standard input. "PORT n" is printed only after the regions, server and handler are
 * ready, so a reader of that line can connect at once. A failure during start-up is printed to
 * standard output and ends the JVM with code 1, so the parent sees it on the same stream as the
 * port line.
 */
package com.vmware.vcops.platform.common.collector;

import com.galvarex.alive.common.controller.HeartbeatResult;
import com.galvarex.alive.common.rmi.HeartbeatInterface;
import com.vmware.vcops.platform.common.controller.ControllerInterface;
import com.vmware.vcops.platform.gemfire.GemfireFunctionHandler;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.apache.geode.cache.RegionShortcut;
import org.apache.geode.cache.server.CacheServer;

/**
 * Test server run in its own JVM (a Geode client cache and a server cache cannot share one): a
 * locator and a cache server on 127.0.0.1 in the controller and analytics groups, with the task and
 * forward-data regions a collector uses, answering heartbeats with collector id 42. Prints
 * "PORT n" with the locator's port and runs until its standard input closes.
 */
public class CollectorTestServer {

    /**
     * Throwable is caught so that errors too end the JVM with code 1 instead of leaving the parent
     * waiting for a port line.
     */
    public static void main(String[] args) {
        try {
            run();
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            System.exit(1);
        }
    }

    private static void run() throws Exception {
        int locatorPort;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            locatorPort = probe.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("mcast-port", "0");
        // locators and start-locator name the same address, so the member starts the locator and
        // joins through it.
        props.setProperty("locators", "127.0.0.1[" + locatorPort + "]");
        props.setProperty("start-locator", "127.0.0.1[" + locatorPort + "]");
        props.setProperty("log-level", "error");
        props.setProperty("bind-address", "127.0.0.1");
        props.setProperty("jmx-manager", "false");
        props.setProperty("enable-cluster-configuration", "false");
        props.setProperty("http-service-port", "0");
        props.setProperty("groups", "CONTROLLER_GROUP,ANALYTICS_GROUP");
        Cache cache = new CacheFactory(props).create();
        for (String region : new String[] {"CONTROLLER_TASKS_REGION", "COLLECTOR_TASKS_REGION", "FORWARD_DATA_REGION",
                "FORWARD_DATA_ALT_REGION"}) {
            // This member is the only one, so each REPLICATE region holds a full copy of its
            // entries.
            cache.createRegionFactory(RegionShortcut.REPLICATE).create(region);
        }
        CacheServer server = cache.addCacheServer();
        // Port 0 lets the operating system choose the cache server's port. Clients reach the
        // server through the locator, so only the locator port is printed.
        server.setPort(0);
        server.setBindAddress("127.0.0.1");
        server.setHostnameForClients("127.0.0.1");
        server.start();

        // The proxy implements both interfaces. heartbeat returns a result with code 42, and
        // purgeObsoleteTasks does nothing. hashCode, equals and toString are answered so the
        // object can be stored and printed. Every other method throws
        // UnsupportedOperationException.
        Object controller = Proxy.newProxyInstance(CollectorTestServer.class.getClassLoader(),
                new Class<?>[] {HeartbeatInterface.class, ControllerInterface.class}, (proxy, method, margs) -> {
                    switch (method.getName()) {
                        case "heartbeat":
                            HeartbeatResult result = new HeartbeatResult();
                            result.setHBCode(42);
                            return result;
                        case "purgeObsoleteTasks":
                            return null;
                        case "hashCode":
                            return 1;
                        case "equals":
                            // equals is identity: the proxy equals only itself.
                            return proxy == margs[0];
                        case "toString":
                            return "collector test controller";
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
        GemfireFunctionHandler.getInstance().registerHandler(controller);
        // The handler is marked ready only after the controller is registered.
        GemfireFunctionHandler.getInstance().setReady(true);

        System.out.println("PORT " + locatorPort);
        System.out.flush();
        // read returns -1 at end of stream, when the parent closes the pipe or exits. Any bytes
        // read before that are discarded.
        while (System.in.read() >= 0) {
            // wait for the test to close our input
        }
        cache.close();
        // System.exit ends the JVM even if Geode threads are still alive after the cache is
        // closed.
        System.exit(0);
    }
}
