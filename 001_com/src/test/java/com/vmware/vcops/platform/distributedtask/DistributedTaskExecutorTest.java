/*
 * Each test starts a fresh standalone Geode member and a DistributedTaskExecutor for
 * ANALYTICS_GROUP. It runs CountingTask instances through the executor's synchronous calls, then
 * checks how often run was entered and the status and executor name recorded under each task's
 * name. The executor is stopped before its cache is closed.
 */
package com.vmware.vcops.platform.distributedtask;

import static org.junit.Assert.assertEquals;

import com.vmware.vcops.platform.common.InitParam;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.cluster.ClusterCoordinator;
import com.vmware.vcops.platform.distributedtask.DistributedTask.DistributedTaskState.Status;
import com.vmware.vcops.platform.gemfire.GemfireFunctionHandler;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tasks claimed and run by one member of a group through a replicated region and a distributed
 * lock, on an embedded Geode member.
 */
public class DistributedTaskExecutorTest {

    /**
     * Static, so every CountingTask instance increments one count that the test can read; start
     * resets it to zero.
     */
    static final AtomicInteger runs = new AtomicInteger();

    static class CountingTask extends DistributedTask {
        private static final long serialVersionUID = 1L;
        private final boolean fail;

        CountingTask(String name, boolean fail) {
            super(name);
            this.fail = fail;
        }

        @Override
        protected void run() {
            // Counted before the failure check, so a failing run still adds one.
            runs.incrementAndGet();
            if (fail) {
                throw new IllegalStateException("task failed");
            }
        }
    }

    private Cache cache;
    private DistributedTaskExecutor executor;

    @Before
    public void start() {
        PlatformEnvironment.initialize("1");
        cache = new CacheFactory().set("mcast-port", "0").set("locators", "").set("log-level", "warn")
                .set("jmx-manager", "false").set("enable-cluster-configuration", "false").create();
        // Methods returning boolean answer true.
        ClusterCoordinator ready = (ClusterCoordinator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ClusterCoordinator.class}, (proxy, method, args) -> method.getReturnType() == boolean.class);
        executor = new DistributedTaskExecutor(new InitParam(ready, false, null, cache, null,
                GemfireFunctionHandler.getInstance(), null, null, null, null, null, null, null, null, false, false),
                "ANALYTICS_GROUP");
        executor.start();
        runs.set(0);
    }

    @After
    public void stop() {
        executor.signalStopAndWait();
        cache.close();
    }

    @Test
    public void runsTaskOnceAndRecordsItsEnd() {
        executor.executeAndWait(new CountingTask("rollup", false));
        assertEquals(1, runs.get());
        assertEquals(Status.FINISHED, executor.getTaskState("rollup").getStatus());
        assertEquals(executor.getExecutorName(), executor.getTaskState("rollup").getExecutorName());

        // The same name with a FINISHED state is not run again, so the count stays at 1.
        executor.executeOnlyOnceAndWait(new CountingTask("rollup", false));
        assertEquals("a finished task is not run again", 1, runs.get());

        // The thrown IllegalStateException is recorded as FAILED for "purge".
        executor.executeAndWait(new CountingTask("purge", true));
        assertEquals(Status.FAILED, executor.getTaskState("purge").getStatus());
        // With a FAILED state, executeOnlyOnceAndWait runs the task again, and this time it ends
        // FINISHED.
        executor.executeOnlyOnceAndWait(new CountingTask("purge", false));
        assertEquals("a failed task runs again", Status.FINISHED, executor.getTaskState("purge").getStatus());
    }
}
