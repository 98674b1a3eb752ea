package com.vmware.vcops.platform.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.gemfire.DisconnectionCacheListener;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.apache.geode.cache.Operation;
import org.apache.geode.cache.RegionEvent;
import org.junit.Test;

/**
 * Process stop and restart go through the Tanuki WrapperManager. Outside a native wrapper the JVM
 * ends (a wrapper would start it again), so each case runs in a child JVM.
 */
public class PlatformEnvironmentTest {

    /** Child JVM: runs the action named by args[0], then reports if the process is still alive. */
    public static class Child {
        public static void main(String[] args) throws Exception {
            switch (args[0]) {
                case "exit":
                    PlatformEnvironment.exitSystem(3);
                    break;
                case "watchdog":
                    DisconnectionCacheListener<String, String> watchdog = new DisconnectionCacheListener<>();
                    watchdog.afterRegionDestroy(event(Operation.REGION_CLOSE));
                    System.out.println("survived close");
                    watchdog.afterRegionDestroy(event(Operation.FORCED_DISCONNECT));
                    break;
                default:
                    throw new IllegalArgumentException(args[0]);
            }
            Thread.sleep(10000);
            System.out.println("still running");
            System.exit(9);
        }

        @SuppressWarnings("unchecked")
        private static RegionEvent<String, String> event(Operation operation) {
            return (RegionEvent<String, String>) Proxy.newProxyInstance(Child.class.getClassLoader(),
                    new Class<?>[] {RegionEvent.class},
                    (proxy, method, margs) -> method.getName().equals("getOperation") ? operation
                            : method.getName().equals("toString") ? "event " + operation : null);
        }
    }

    /** Runs the child to its end; returns its exit code followed by its output. */
    private static String child(String action) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), Child.class.getName(), action)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue("child did not end", p.waitFor(60, TimeUnit.SECONDS));
        return p.exitValue() + "\n" + out;
    }

    @Test
    public void exitSystemStopsTheProcessWithItsCode() throws Exception {
        String result = child("exit");
        assertTrue(result, result.startsWith("3\n"));
    }

    @Test
    public void watchdogRestartsOnlyOnForcedDisconnect() throws Exception {
        String result = child("watchdog");
        assertTrue(result, result.startsWith("0\n") && result.contains("survived close"));
        assertFalse(result, result.contains("still running"));
    }
}
