/*
 * Runs each submitted task on a pool thread under the request id its submitter had when it called
 * execute. The pool thread opens a scope with that id around the task, and closing the scope
 * restores the pool thread's previous id, so reused threads keep no stale id. The request id
 * manager must be set before execute is first called.
 */
package com.vmware.vcops.casa.support;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.beans.factory.annotation.Required;

/**
 * Runs tasks on a thread pool under the request id of the thread that handed them in.
 */
public class RequestIdExecutorService implements Executor {

    private RequestIdManager requestIdManager;
    private ExecutorService executorService = Executors.newCachedThreadPool();

    @Override
    public void execute(final Runnable command) {
        // Read here on the caller's thread, since the id is held per thread; a null id runs the
        // task with none.
        final String requestId = requestIdManager.getCurrentRequestId();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try (RequestIdManager.RequestIdScope unused = requestIdManager.createRequestIdScope(requestId)) {
                    command.run();
                }
            }
        });
    }

    /**
     * Stops the pool; running tasks are interrupted.
     */
    public void shutdown() {
        executorService.shutdownNow();
    }

    public RequestIdManager getRequestIdManager() {
        return requestIdManager;
    }

    @Required
    public void setRequestIdManager(RequestIdManager requestIdManager) {
        this.requestIdManager = requestIdManager;
    }

    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }
}
