/*
 * start brings up a standalone Geode cache, a cluster coordinator built as a proxy, and an
 * executor for ANALYTICS_GROUP, then calls init with the shared function handler. stop clears the
 * user context, stops the executor and then closes the cache. The test submits one succeeding and
 * one throwing function as one user and polls both by task id until they end. It then looks one of
 * them up as another user.
 */
package com.vmware.vcops.platform.asyncfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.api.model.asyncfunction.AsyncFunctionExecutionParam;
import com.vmware.vcops.platform.api.model.asyncfunction.AsyncFunctionExecutionResult;
import com.vmware.vcops.platform.api.model.asyncfunction.AsyncFunctionExecutionResult.FunctionExecutionStatus;
import com.vmware.vcops.platform.api.model.asyncfunction.AsyncFunctionSubmitParam;
import com.vmware.vcops.platform.common.InitParam;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.cluster.ClusterCoordinator;
import com.vmware.vcops.platform.gemfire.GemfireFunctionHandler;

import java.lang.reflect.Proxy;
import java.util.UUID;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Functions submitted to run asynchronously on an embedded Geode member, polled by request id.
 */
public class AsyncFunctionExecutorTest {

    private Cache cache;
    private AsyncFunctionExecutor executor;

    @Before
    public void start() {
        PlatformEnvironment.initialize("1");
        // An mcast-port of 0 and no locators make a member that joins no other member. The JMX
        // manager and the cluster configuration service are off.
        cache = new CacheFactory().set("mcast-port", "0").set("locators", "").set("log-level", "warn")
                .set("jmx-manager", "false").set("enable-cluster-configuration", "false").create();
        // The cluster is always ready: waitForReadyState returns at once.
        ClusterCoordinator ready = (ClusterCoordinator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ClusterCoordinator.class}, (proxy, method, args) -> method.getReturnType() == boolean.class);
        executor = new AsyncFunctionExecutor(new InitParam(ready, false, null, cache, null, GemfireFunctionHandler.getInstance(),
                null, null, null, null, null, null, null, null, false, false), "ANALYTICS_GROUP");
        // Called with the same handler instance given in the InitParam, before any function is
        // submitted.
        executor.init(GemfireFunctionHandler.getInstance());
    }

    @After
    public void stop() {
        // Clears the user set by the test before the executor and cache shut down.
        UserContextHolder.remove();
        // Stops the executor before closing the cache it was built on.
        executor.signalStopAndWait();
        cache.close();
    }

    private AsyncFunctionExecutionResult<String> waitForEnd(UUID id) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, for about 5 seconds in all, and returns the first
        // status other than IN_PROGRESS.
        for (int i = 0; i < 100; i++) {
            AsyncFunctionExecutionResult<String> result = executor.getExecutionResult(new AsyncFunctionExecutionParam(id));
            if (result.getStatus() != FunctionExecutionStatus.IN_PROGRESS) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("function did not end");
    }

    @Test
    public void runsSubmittedFunctionsAndKeepsResultsPerUser() throws Exception {
        // The submissions below are recorded for this user.
        UserContextHolder.set(new UserContext("s1", "u1", "alice"));
        UUID ok = executor.execute(new AsyncFunctionSubmitParam<String>(() -> "report ready")).getTaskID();
        // The thrown exception ends the function as FAILED, and its message is kept in the failure
        // message.
        UUID failing = executor.execute(new AsyncFunctionSubmitParam<String>(() -> {
            throw new IllegalStateException("no data");
        })).getTaskID();

        AsyncFunctionExecutionResult<String> done = waitForEnd(ok);
        assertEquals(FunctionExecutionStatus.COMPLETED, done.getStatus());
        assertEquals("report ready", done.getResult());
        AsyncFunctionExecutionResult<String> failed = waitForEnd(failing);
        assertEquals(FunctionExecutionStatus.FAILED, failed.getStatus());
        assertTrue(failed.getFailureMessage(), failed.getFailureMessage().contains("no data"));

        // As another user, the first user's task id is answered with INVALID_REQUEST_ID instead of
        // the result.
        UserContextHolder.set(new UserContext("s2", "u2", "bob"));
        assertEquals("another user's request is not visible", FunctionExecutionStatus.INVALID_REQUEST_ID,
                executor.getExecutionResult(new AsyncFunctionExecutionParam(ok)).getStatus());
    }
}
