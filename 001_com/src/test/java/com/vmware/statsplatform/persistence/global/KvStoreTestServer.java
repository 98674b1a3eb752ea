/*
 * Starts a locator with its distributed system and adds a cache server on a free port. It then
 * registers two dynamic-proxy handlers with GemfireFunctionHandler and marks that handler ready.
 * The GlobalKvStore handler answers calls from two maps its lambda captures, and the
 * PlatformInterface handler answers only the home-LDU lookup. The port line goes out only after
 * the handlers are in place, and the process then blocks on its input, so the parent controls how
 * long it lives.
 */
package com.vmware.statsplatform.persistence.global;

import com.vmware.statsplatform.persistence.exception.GlobalDataPersistenceException;
import com.vmware.vcops.platform.api.PlatformInterface;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.gemfire.GemfireFunctionHandler;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.apache.geode.cache.server.CacheServer;
import org.apache.geode.distributed.Locator;

/**
 * Test server run in its own JVM: a locator and a cache server on 127.0.0.1 with an in-memory
 * GlobalKvStore handler registered the way a persistence node registers its handlers. Prints
 * "PORT n" with the locator's port and runs until its standard input closes.
 */
public class KvStoreTestServer {

    public static void main(String[] args) throws Exception {
        Properties props = new Properties();
        // A multicast port of 0 turns off multicast discovery, so members are found only through
        // the locator started below.
        props.setProperty("mcast-port", "0");
        props.setProperty("log-level", "error");
        props.setProperty("bind-address", "127.0.0.1");
        props.setProperty("jmx-manager", "false");
        props.setProperty("enable-cluster-configuration", "false");
        // An HTTP service port of 0 and jmx-manager off keep the process from opening listeners
        // beyond the locator and the cache server.
        props.setProperty("http-service-port", "0");
        // PlatformExecutor's pools reach the servers of the controller groups.
        props.setProperty("groups", "CONTROLLER_GROUP,CONTROLLER_QUERY_GROUP");
        // Port 0 lets the locator take any free port; that port is the one printed later for the
        // parent.
        Locator locator = Locator.startLocatorAndDS(0, new File("locator.log"), InetAddress.getByName("127.0.0.1"), props);
        Cache cache = CacheFactory.getAnyInstance();
        CacheServer server = cache.addCacheServer();
        // Port 0 picks a free port for the cache server; clients reach it through the locator, so
        // it is never printed.
        server.setPort(0);
        server.setBindAddress("127.0.0.1");
        // Clients are given the loopback host, the same address the server binds, so connections
        // stay on the local machine.
        server.setHostnameForClients("127.0.0.1");
        server.start();

        // Both maps use the key namespace + "/" + unique key, and the handler lambda below shares
        // them across calls.
        Map<String, Object> values = new HashMap<>();
        Map<String, Map<String, String>> metadata = new HashMap<>();
        Object handler = Proxy.newProxyInstance(GlobalKvStore.class.getClassLoader(), new Class<?>[] {GlobalKvStore.class},
                (proxy, method, a) -> {
                    switch (method.getName()) {
                    case "putWithMetadata":
                        // The arguments are (namespace, value, metadata, flag). The flag is
                        // ignored and the key comes from the value itself, so a put of job 42 in
                        // REMEDIATION is stored under "REMEDIATION/REMEDIATION-42".
                        IGlobalSerializable value = (IGlobalSerializable) a[1];
                        values.put(a[0] + "/" + value.getUniqueKey(), value);
                        metadata.put(a[0] + "/" + value.getUniqueKey(), (Map<String, String>) a[2]);
                        return null;
                    case "get":
                        // get and getMetadata receive the unique key directly, so an unknown key
                        // returns null rather than failing.
                        return values.get(a[0] + "/" + a[1]);
                    case "getMetadata":
                        return metadata.get(a[0] + "/" + a[1]);
                    case "storeBlob":
                        // Blob storage fails for every namespace, which gives clients a fixed
                        // server-side exception to check.
                        throw new GlobalDataPersistenceException("namespace " + a[0] + " is read-only");
                    case "toString":
                        return "GlobalKvStore test handler";
                    // Object's methods reach the same invocation handler, so they are answered
                    // here; without these cases they would fall to the default branch and throw.
                    case "hashCode":
                        return 1;
                    case "equals":
                        return proxy == a[0];
                    default:
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
        GemfireFunctionHandler.getInstance().registerHandler(handler);
        // A client asks for the home LDU when it connects.
        GemfireFunctionHandler.getInstance().registerHandler(Proxy.newProxyInstance(PlatformInterface.class.getClassLoader(),
                new Class<?>[] {PlatformInterface.class}, (proxy, method, a) -> {
                    switch (method.getName()) {
                    case "getHomeLDU":
                        return new LDUID("ldu-kv");
                    case "hashCode":
                        return 2;
                    case "equals":
                        return proxy == a[0];
                    case "toString":
                        return "PlatformInterface test handler";
                    default:
                        throw new UnsupportedOperationException(method.getName());
                    }
                }));
        // Ready is set only after both handlers are registered, and the port is printed after
        // that, so a parent that waits for the port line finds both handlers in place.
        GemfireFunctionHandler.getInstance().setReady(true);

        System.out.println("PORT " + locator.getPort());
        System.out.flush();
        // read returns -1 only at end of stream, so the loop ends when the parent closes the pipe
        // or exits; any bytes it receives are discarded.
        while (System.in.read() >= 0) {
            // wait for the test to close our input
        }
        cache.close();
        // exit ends the JVM even when threads started by the distributed system are still running.
        System.exit(0);
    }
}
