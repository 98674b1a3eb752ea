package com.vmware.vcops.casa.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Work handed to the executor keeps the request id of the thread that handed it in.
 */
public class RequestIdExecutorServiceTest {

    @Test
    public void carriesRequestIdToWorkerThread() throws Exception {
        RequestIdManager manager = new RequestIdManager();
        RequestIdExecutorService executor = new RequestIdExecutorService();
        executor.setRequestIdManager(manager);
        try {
            CompletableFuture<String> seen = new CompletableFuture<String>();
            try (RequestIdManager.RequestIdScope scope = manager.createRequestIdScope("req-42")) {
                executor.execute(() -> seen.complete(manager.getCurrentRequestId()));
            }
            assertEquals("req-42", seen.get(5, TimeUnit.SECONDS));
            assertNull(manager.getCurrentRequestId());

            // A pooled thread does not keep the id of its previous task.
            CompletableFuture<String> next = new CompletableFuture<String>();
            executor.execute(() -> next.complete(String.valueOf(manager.getCurrentRequestId())));
            assertEquals("null", next.get(5, TimeUnit.SECONDS));
        } finally {
            executor.shutdown();
        }
    }
}
