package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.ExecuteResult;
import com.vmware.workflow.common.IParent;

import io.netty.handler.codec.http.HttpResponseStatus;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Entry task of the CA split-brain check (POST on the workflow's entry end point). A run takes the
 * workflow lock, so that one decision is made at a time, and clears the previous decision; its
 * local finish starts the chain that collects the nodes, pings them and lets DecisionMakerTask
 * write the new decision and release the lock. The HTTP caller is answered only once that chain
 * is over: with the decision, or with an error when none was made in time. A run nobody asked for
 * (the task's start when the engine boots) decides nothing.
 */
public class SplitBrainCheckerTask extends CommonTask {

    /** A held workflow lock releases itself after five minutes; the caller waits a little longer. */
    static final long DECISION_WAIT_MS = 6 * 60 * 1000L;

    private static final long POLL_MS = 200L;

    private final AtomicInteger runs = new AtomicInteger();
    private volatile int awaitedRun = 0;

    public SplitBrainCheckerTask() {
    }

    public <T extends AbstractCommon & IParent> SplitBrainCheckerTask(T parent, String uuid, String version)
            throws Exception {
        super(parent, uuid, version);
    }

    @Override
    public ExecuteResult execute() throws Exception {
        awaitedRun = runs.get() + 1;
        return super.execute();
    }

    @Override
    public Boolean run() {
        if (!(getParent() instanceof CASupportWorkflow)) {
            logger().error("Parent workflow is not an instance of " + CASupportWorkflow.class.getName());
            return false;
        }
        if (getRestBody(String.class) == null) {
            logger().info("No split-brain check requested.");
            return false;
        }
        CASupportWorkflow workflow = (CASupportWorkflow) getParent();
        logger().info("Split-brain check requested; waiting for the CA support workflow lock.");
        workflow.getLock().lock();
        workflow.getDocument().rewriteProperty(DecisionMakerTask.GLOBAL_KEY, getNodeSpecUuid(), null);
        runs.incrementAndGet();
        return true;
    }

    /**
     * Waits for the run this request started, then for the decision chain to release the workflow
     * lock, and answers with the decision.
     */
    @Override
    public void waitForCompletion() throws Exception {
        if (!(getParent() instanceof CASupportWorkflow)) {
            setResponse(HttpResponseStatus.INTERNAL_SERVER_ERROR, "No CA support workflow");
            return;
        }
        CASupportWorkflow workflow = (CASupportWorkflow) getParent();
        long deadline = System.currentTimeMillis() + DECISION_WAIT_MS;
        while (runs.get() < awaitedRun || workflow.getLock().isLocked()) {
            if (System.currentTimeMillis() > deadline) {
                setResponse(HttpResponseStatus.REQUEST_TIMEOUT, "No decision was made in time");
                return;
            }
            Thread.sleep(POLL_MS);
        }
        Object decision = workflow.getDocument().getProperty(DecisionMakerTask.GLOBAL_KEY);
        if (decision == null) {
            setResponse(HttpResponseStatus.INTERNAL_SERVER_ERROR, "No decision was made");
        } else {
            setResponseBody(decision.toString());
        }
    }
}
