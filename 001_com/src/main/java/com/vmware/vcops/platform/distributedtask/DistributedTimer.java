/*
 * Runs a subclass's doRun after an initial delay and then whenever period milliseconds have passed
 * since the last run, under a distributed task executor. run waits out the delay once and then
 * loops. Each due pass calls doRun, pushes the state through update and sends an event if a sender
 * exists, then waits up to checkInterval on the task's events. The loop ends when cancelTimer is
 * set or the wait reports an event.
 */
package com.vmware.vcops.platform.distributedtask;

import com.vmware.vcops.platform.api.event.common.PlatformTimerEvent;
import com.vmware.vcops.platform.common.PlatformEventSender;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

public abstract class DistributedTimer extends DistributedTask {
    private static final long serialVersionUID = -6441154929719187078L;
    private static final Logger logger = LogManager.getLogger(DistributedTimer.class);
    protected volatile long delay;
    protected volatile long period;
    protected volatile long checkInterval;
    protected volatile boolean cancelTimer;    
    protected long lastExecutionTime;

    public DistributedTimer(String taskName, long delay, long period) {
        super(taskName);
        this.period = period;
        this.delay = delay;
        cancelTimer = false;
        // Zero makes the first pass due as soon as the delay ends, unless period exceeds the
        // current clock value.
        lastExecutionTime = 0;
        calculateCheckInterval();
    }

    /**
     * Caps the wait between checks: 90000 gives 60000, 5000 gives 1000 and 500 gives 500.
     */
    protected void calculateCheckInterval() {
        if (period >= 60000) {
            checkInterval = 60000;
        } else if (period >= 1000) {
            checkInterval = 1000;
        } else {
            checkInterval = period;
        }
    }
    
    public void setPeriod(long period) {
        this.period = period;
        calculateCheckInterval();
        update();
    }

    protected void cancelTimer() {
        if (!cancelTimer) {
            cancelTimer = true;
            update();
        }
    }

    @Override
    protected void run() {
        if (logger.isDebugEnabled()) {
            logger.debug("Start distributed timer '" + getName() + "'.");
        }

        if (cancelTimer) {
            logger.info("Distributed timer '" + getName() + "' was canceled.");
            return;
        }
        
        // The delay wait's result is ignored; delay is cleared so a later run of this object
        // starts at once, and only the stop event is checked before looping.
        if (delay > 0) {
            waitForAnyEvent(delay);
            delay = 0;
        }

        if (!checkStopEvent()) {
            while (true) {
                // lastExecutionTime marks when doRun starts, so the period is counted from one
                // start to the next.
                if (System.currentTimeMillis() - lastExecutionTime >= period) {
                    lastExecutionTime = System.currentTimeMillis();

                    if (logger.isDebugEnabled()) {
                        logger.debug("Invoking doRun() for distributed timer '" + getName() + "'.");
                    }

                    doRun();
                    update();
                    
                    if (getExecutor().getPlatformEventSender() != null) {
                    	long currentTime = System.currentTimeMillis();
	                    PlatformEventSender eventSender = getExecutor().getPlatformEventSender();
	                    eventSender.send(new PlatformTimerEvent(getName(), 
	                    		lastExecutionTime, (currentTime - lastExecutionTime),
	                    		period, getExecutor().getExecutorName()));
                    }
                }

                if (cancelTimer) {
                    logger.info("Distributed timer '" + getName() + "' was canceled, exit the loop.");
                    break;
                }
                if (waitForAnyEvent(checkInterval) != -1) {
                    break;
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("End distributed timer '" + getName() + "'.");
        }
    }

    protected abstract void doRun();
}
