package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.IParent;

import java.util.Set;

/**
 * A task that finishes once its time-out (milliseconds) has passed: the retry time-out when one
 * was set, otherwise the document property DOCUMENT_KEY_FOR_TIMEOUT. The wait can be restarted,
 * given a new time-out, or ended early with stop().
 */
public class TimerTask extends CommonTask {

    public static final String DOCUMENT_KEY_FOR_TIMEOUT = "timerTaskTimeout";

    private static final long POLL_MS = 100L;

    private volatile long startTime = 0L;
    private volatile Integer retryTimeout = null;
    private volatile boolean stopped = false;

    public TimerTask() {
    }

    public <T extends AbstractCommon & IParent> TimerTask(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }

    public <T extends AbstractCommon & IParent> TimerTask(T parent, String uuid, String version,
            Set<AbstractNode> nodes) throws Exception {
        super(parent, uuid, version, nodes);
    }

    @Override
    public Boolean run() {
        stopped = false;
        startTime = System.currentTimeMillis();
        logger().info("Timer " + getNodeSpecUuid() + " started, time-out " + currentTimeout() + " ms");
        while (!stopped && System.currentTimeMillis() - startTime < currentTimeout()) {
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        logger().info("Timer " + getNodeSpecUuid() + (stopped ? " stopped" : " expired"));
        return true;
    }

    /**
     * Starts the wait over from now.
     */
    public void restart() {
        stopped = false;
        startTime = System.currentTimeMillis();
    }

    /**
     * Starts the wait over from now with a new time-out.
     */
    public void restart(Integer timeout) {
        setRetryTimeout(timeout);
        restart();
    }

    /**
     * Ends the wait now.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * Changes the time-out of the running wait, counted from its start.
     */
    public void setRetryTimeout(Integer retryTimeout) {
        this.retryTimeout = retryTimeout;
    }

    private long currentTimeout() {
        if (retryTimeout != null) {
            return retryTimeout;
        }
        Object timeout = getProperty(DOCUMENT_KEY_FOR_TIMEOUT);
        if (timeout instanceof Number) {
            return ((Number) timeout).longValue();
        }
        if (timeout != null) {
            try {
                return Long.parseLong(timeout.toString());
            } catch (NumberFormatException e) {
                logger().warn("Bad time-out " + timeout + " of timer " + getNodeSpecUuid());
            }
        }
        return 0L;
    }
}
