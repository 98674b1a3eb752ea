package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.event.common.PlatformEvent;
import com.vmware.vcops.platform.api.event.common.PlatformEventEnum;
import com.vmware.vcops.platform.api.model.common.result.MapResult;
import com.vmware.vcops.platform.api.model.service.Service;
import com.vmware.vcops.platform.api.model.service.ServiceType;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.gemfire.GemfireFunctionHandler;
import com.vmware.vcops.platform.gemfire.regionkeys.RegionKeyConstants;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Properties;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionShortcut;
import org.apache.geode.cache.server.CacheServer;

/**
 * Test server run in its own JVM (a Geode client cache and a server cache cannot share one): a
 * locator and a cache server on 127.0.0.1 in the controller groups, with a PlatformInterface
 * handler registered the way a controller registers its handlers, and a CUSTOM platform event put
 * into the event region every 100 ms. Prints "PORT n" with the
 * locator's port and runs until its standard input closes.
 */
public class PlatformTestServer {

    public static final String HOME_LDU = "ldu-test";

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
        props.setProperty("locators", "127.0.0.1[" + locatorPort + "]");
        props.setProperty("start-locator", "127.0.0.1[" + locatorPort + "]");
        props.setProperty("log-level", "error");
        props.setProperty("bind-address", "127.0.0.1");
        props.setProperty("jmx-manager", "false");
        props.setProperty("enable-cluster-configuration", "false");
        props.setProperty("http-service-port", "0");
        props.setProperty("groups", "CONTROLLER_GROUP,CONTROLLER_QUERY_GROUP");
        Cache cache = new CacheFactory(props).create();
        CacheServer server = cache.addCacheServer();
        server.setPort(0);
        server.setBindAddress("127.0.0.1");
        server.setHostnameForClients("127.0.0.1");
        server.start();

        Object handler = Proxy.newProxyInstance(PlatformInterface.class.getClassLoader(),
                new Class<?>[] { PlatformInterface.class }, (proxy, method, margs) -> {
                    switch (method.getName()) {
                    case "getHomeLDU":
                        return new LDUID(HOME_LDU);
                    case "getSupportedServices":
                        if (margs[0] == null) {
                            throw new IllegalArgumentException("service type is required");
                        }
                        // answers with the name of the user the call was made for
                        String user = UserContextHolder.get() == null ? null : UserContextHolder.get().getUserName();
                        return new MapResult<String, Service>(Collections.singletonMap(margs[0].toString(),
                                new Service(margs[0].toString(), user)));
                    case "toString":
                        return "PlatformInterface test handler";
                    case "hashCode":
                        return 1;
                    case "equals":
                        return proxy == margs[0];
                    default:
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
        GemfireFunctionHandler.getInstance().registerHandler(handler);
        GemfireFunctionHandler.getInstance().setReady(true);

        // a CUSTOM platform event every 100 ms, keyed the way RegionKeyEvent keys events
        Region<String, PlatformEvent> events = cache.<String, PlatformEvent>createRegionFactory(RegionShortcut.REPLICATE)
                .create("PLATFORM_EVENT_REGION");
        Thread publisher = new Thread(() -> {
            for (long n = 0; !Thread.currentThread().isInterrupted(); n++) {
                events.put(RegionKeyConstants.Event + ":" + PlatformEventEnum.CUSTOM + ":server:" + n + ":"
                        + System.currentTimeMillis(), new PlatformEvent(PlatformEventEnum.CUSTOM));
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        publisher.setDaemon(true);
        publisher.start();

        System.out.println("PORT " + locatorPort);
        System.out.flush();
        while (System.in.read() >= 0) {
            // wait for the test to close our input
        }
        cache.close();
        System.exit(0);
    }

    static ServiceType anyServiceType() {
        return ServiceType.values()[0];
    }
}
