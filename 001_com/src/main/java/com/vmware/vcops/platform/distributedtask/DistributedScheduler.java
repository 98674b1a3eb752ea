/*
 * Runs a subclass's doRun at a set time and then every period milliseconds under a distributed
 * task executor. run first rolls a past execution time forward to the next slot, then loops. When
 * the time is due it calls doRun, sends an event if the executor has a sender, moves executionTime
 * past the current slot and pushes the state through update. The loop ends after one run when
 * period is zero, when cancelTimer is set, or when the timed wait reports an event.
 */
package com.vmware.vcops.platform.distributedtask;

import com.vmware.vcops.platform.api.event.common.PlatformSchedulerEvent;
import com.vmware.vcops.platform.common.PlatformEventSender;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Calendar;
import java.util.Date;

public abstract class DistributedScheduler extends DistributedTask {
    private static final long serialVersionUID = 1389473680769354092L;
    private static final Logger logger = LogManager.getLogger(DistributedScheduler.class);
    protected volatile long period;
    protected volatile long executionTime;
    protected volatile long checkInterval;
    protected volatile boolean cancelTimer = false;

    public DistributedScheduler(String taskName) {
        super(taskName);
    }

    public DistributedScheduler(String taskName, Date executionDate, long period) {
        super(taskName);
        if (executionDate == null) {
            throw new IllegalArgumentException("execution date should not be null");
        }
        if (period < 0) {
            throw new IllegalArgumentException("period should not be negative");
        }
        this.period = period;
        this.executionTime = executionDate.getTime();
        calculateCheckInterval();
    }

    /**
     * The time of day is applied to today's date in the default Calendar time zone; see
     * getExecutionTime.
     */
    public DistributedScheduler(String taskName, int hour, int minute, int second, long period) {
        super(taskName);
        if (period < 0) {
            throw new IllegalArgumentException("period should not be negative");
        }
        this.period = period;
        this.executionTime = getExecutionTime(hour, minute, second);
        calculateCheckInterval();
    }

    /**
     * Keeps today's date from getCurrentTimeMillis and replaces only hour, minute and second, so a
     * time already past today gives a past instant; run later rolls it forward by whole periods.
     */
    private long getExecutionTime(int hour, int minute, int second) {
        if (hour < 0 || minute < 0 || second < 0) {
            throw new IllegalArgumentException("Arguments should not be negative");
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getCurrentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        return cal.getTimeInMillis();
    }

    /**
     * Sets the flag at most once and pushes the change through update; run reads the flag at its
     * start and after each pass.
     */
    protected void cancelTimer() {
        if (!cancelTimer) {
            cancelTimer = true;
            update();
        }
    }

    /**
     * Caps the wait between checks: a period of 90000 gives 60000, 5000 gives 1000 and 500 gives
     * 500, so short periods are checked as often as they recur.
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

    protected long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public void setPeriod(long period) {
        this.period = period;
        calculateCheckInterval();
        update();
    }

    public void setExecutionTime(int hour, int minute, int second) {
        this.executionTime = getExecutionTime(hour, minute, second);
        update();
    }

    public void setExecutionTime(Date executionDate) {
        if (executionDate == null) {
            throw new IllegalArgumentException("execution date should not be null");
        }
        this.executionTime = executionDate.getTime();
        update();
    }

    /**
     * Skips the push while no executor is set, so the setters can be called before the task is
     * handed to one.
     */
    @Override
    protected void update() {
        if (getExecutor() != null) {
            super.update();
        }
    }

    @Override
    protected void run() {
        if (logger.isDebugEnabled()) {
            logger.debug("Start DistributedScheduler '" + getName() + "'.");
        }
        if (cancelTimer) {
            logger.info("DistributedScheduler '" + getName() + "' was canceled.");
            return;
        }
        // Missed slots are skipped, not run: with executionTime 1000, now 3500 and period 1000,
        // factor is 2500/1000+1 = 3 and executionTime becomes 4000, the first slot after now.
        long currentTime = getCurrentTimeMillis();
        if (executionTime <= currentTime && period > 0) {
            long factor = (currentTime - executionTime) / period + 1;
            executionTime += factor * period;
            update();
        }
        while (true) {
            currentTime = getCurrentTimeMillis();
            if (executionTime <= currentTime) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Invoking doRun() for DistributedScheduler '" + getName() + "'.");
                }
                doRun();
                
                // The reported duration runs from currentTime, read before doRun, to after it.
                if (getExecutor().getPlatformEventSender() != null) {
	                long time = getCurrentTimeMillis();
	                PlatformEventSender eventSender = getExecutor().getPlatformEventSender();
	                eventSender.send(new PlatformSchedulerEvent(getName(),
	                		(time - currentTime), executionTime, period, getExecutor().getExecutorName()));
                }
                
                if (period <= 0) {
                    break;
                }
                // Uses currentTime from before doRun, so the next slot is the first one after that
                // moment; an equal time gives factor 1 and one period forward.
                long factor = (currentTime - executionTime) / period + 1;
                executionTime += factor * period;
                update();
            }
            if (cancelTimer) {
                logger.info("DistributedScheduler '" + getName() + "' was canceled, exit the loop.");
                break;
            }
            // A result other than -1 from the wait on the task's events ends the loop.
            if (waitForAnyEvent(checkInterval) != -1) {
                break;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("End DistributedScheduler '" + getName() + "'.");
        }
    }

    protected abstract void doRun();
}
