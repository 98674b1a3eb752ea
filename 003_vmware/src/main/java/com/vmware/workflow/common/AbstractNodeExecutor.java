/*
 * Adds run scheduling to Handler. A call to callForConditions or startTask spawns a thread that
 * polls eventsInExpectedState once per second, optionally under a timeout that sets the TIMEOUT
 * event, and then calls updateEventsIt and the subclass's execute. The atomic waitingForConditions
 * flag lets only one wait started through callForConditions be pending at a time, and the
 * multi-exec strategy can refuse a start while EXECUTION_IN_PROGRESS is SET. Before a repeat run,
 * applyEventRerunStartegy applies the rerun strategy, which either fails or resets the events and,
 * optionally, the document.
 */
package com.vmware.workflow.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractNodeExecutor extends Handler {

    private final static Logger logger = LoggerFactory.getLogger(AbstractNodeExecutor.class);

    /**
     * Chosen by applyEventRerunStartegy once a run has already begun: notAllowed makes it throw,
     * and the other two reset state first.
     */
    public enum TaskRerunStrategy{
        notAllowed,
        resetAndRun, // all values will be reset and started after
        clearEventsAndRerun // only events are cleared

    }

    /**
     * Read only by callForConditions, which with notAllowed refuses to start while
     * EXECUTION_IN_PROGRESS is SET.
     */
    public enum TaskMultiExecStrategy{
        notAllowed, // only one local run is allowed
        allowed   // current run is allowed

    }

    @JsonIgnore
    private final transient String EXCEPTION_EXECUTION_NOT_ALLOWED = "task rerunning is not allowed";
    /**
     * Poll interval in milliseconds for every waiting loop in this class.
     */
    @JsonIgnore
    private final static transient long SLEEP_DURATION = 1000;
    /**
     * Volatile so the polling thread and the timer thread see each other's writes; the timer
     * raises TIMEOUT only while this is still false.
     */
    @JsonIgnore
    private transient volatile  boolean waitforConditionFinished = false;

    protected Boolean multiNodeExecution = false;
    @JsonIgnore
    private TaskRerunStrategy rerunStartegy  = TaskRerunStrategy.resetAndRun;
    @JsonIgnore
    private TaskMultiExecStrategy multiExecStartegy  = TaskMultiExecStrategy.notAllowed;
    /**
     * Extra pause in milliseconds after the conditions hold in an untimed wait, before execution
     * goes on.
     */
    @JsonIgnore
    private long taskRerunTimeout = 1000;
    /**
     * Delay in milliseconds that callForConditions sleeps before its checks; -1 skips the delay.
     */
    @JsonIgnore
    private long waitBeforeRun = -1;  // no wait by default

    @JsonIgnore
    private transient Timer eventWaitingTimer = null;

    /**
     * Guards only eventWaitingTimer; the other fields are read and written without it.
     */
    @JsonIgnore
    private transient ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    @JsonIgnore
    private transient int eventWaitingTimeout = 10000; // defaults to 10 seconds


    /**
     * True while a wait is pending; callForConditions claims it atomically, so a second call
     * during the wait returns early.
     */
    @JsonIgnore
    private transient volatile AtomicBoolean waitingForConditions = new AtomicBoolean(false);


    public  AbstractNodeExecutor(){};

    public AbstractNodeExecutor(String uuid, String nodeUuid, String version)
    {
        super(uuid, nodeUuid, version);
    }

    public void waitForConditions(){
        waitForConditions(null);

    }

    public void waitForConditions(Integer timeout){

        // Raised here as well, so a wait started through startTask also makes callForConditions
        // return early.
        waitingForConditions.set(true);
        // Untimed wait: polls until the conditions hold, with no upper bound.
        if (timeout == null){
           while(!eventsInExpectedState()){
                try {
                    Thread.sleep(SLEEP_DURATION);
                } catch (InterruptedException e) {
                    // An interrupt abandons the wait and clears the flag here; waitAndExec still
                    // goes on to execute.
                    waitingForConditions.set(false);
                    logger().error(e.toString());
                    return;
                }
            }
            try {
                // After the conditions hold, waits taskRerunTimeout longer, which is 1000 ms by
                // default.
                Thread.sleep(taskRerunTimeout);
            } catch (InterruptedException ex) {
                logger().error(ex.toString());
            }
        }
        else{
            AbstractNodeExecutor current = this;
            waitforConditionFinished = false;
            // Timed wait: a one-shot timer marks the wait finished and sets TIMEOUT to SET after
            // timeout ms. With a timeout of 2500, the timer fires at 2500 ms, and the loop, which
            // polls at 0, 1000 and 2000 ms, sees the flag at about 3000 ms.
            Timer timer = new Timer();
            TimerTask tasknew = new TimerTask() {
                @Override
                public void run() {
                    if (!waitforConditionFinished){
                        waitforConditionFinished = true;
                        current.getEventByType(Event.EventType.TIMEOUT).setStatus(Event.EventStatus.SET);
                    }
                }
            };
            timer.schedule(tasknew, timeout);
            while(!eventsInExpectedState() && !waitforConditionFinished){
                try {
                    Thread.sleep(SLEEP_DURATION);
                } catch (InterruptedException e) {
                    // Unlike the untimed branch, an interrupt here is only logged and polling
                    // continues.
                    logger().error(e.toString());
                }
            }
            // Marks the wait as over before cancelling, so a timer run that comes late leaves the
            // TIMEOUT event alone.
            waitforConditionFinished = true;
            timer.cancel();

        }
            // Reached on the timed path and on the untimed success path; the interrupted untimed
            // path has already cleared the flag.
            waitingForConditions.set(false);

    }


    public static void waitForCondition(Event e, Event.EventStatus es){
        waitForCondition(e, es, null);

    }

    public static void waitForCondition(Event e, Event.EventStatus es, Integer timeout){
        // Blocks the caller, polling once per second until the status matches or, when timeout is
        // given, timeout ms have passed (noticed up to 1000 ms late). With no timeout there is no
        // upper bound. An interrupt is logged and polling continues.
        long deadline = (timeout == null) ? Long.MAX_VALUE : System.currentTimeMillis() + timeout;
        while(!e.getStatus().equals(es) && System.currentTimeMillis() < deadline){
            try {
                Thread.sleep(SLEEP_DURATION);
            } catch (InterruptedException ex) {
                logger.error(ex.toString());
            }
        }
    }

    /**
     * Runs on the spawned thread. Execute is called however the wait ended, whether the conditions
     * held, the timeout fired or the thread was interrupted. updateEventsIt runs first, and any
     * exception from execute is only logged.
     */
    private void waitAndExec(Integer timeout){
        waitForConditions(timeout);
        updateEventsIt();
        try {
            execute();
        } catch (Exception e){
            logger().error(e.toString());
        }
    }

    public void callForConditions(){
        callForConditions(null);
    }

    public void callForConditions(Integer timeout){
        // Pre-start delay; an interrupt is logged and the start continues.
        if (getWaitBeforeRun() != -1){
            try {
                Thread.sleep(getWaitBeforeRun());
            } catch (InterruptedException e) {
                logger().error(e.toString());
            }
        }
        // Multi-run guard: with notAllowed, an EXECUTION_IN_PROGRESS event that is SET rejects the
        // call, while a missing event lets it through.
        if (TaskMultiExecStrategy.notAllowed == getMultiExecStartegy()){
            Event ev = getEventByType(Event.EventType.EXECUTION_IN_PROGRESS);
            if ((null != ev) && (ev.getStatus() == Event.EventStatus.SET)){
                logger.info("Rejecting multi-run " + getNodeSpecUuid());
                return;
            }
        }
        // Claiming the flag in the calling thread, rather than in the new thread, means two
        // callers cannot both see it as false and both start a wait.
        if (!waitingForConditions.compareAndSet(false, true)){
            logger().info("Already waiting for conditions");
            return;
        }

        // Returns at once; the wait and the execution run on a new thread.
        new Thread(() -> {

            waitAndExec(timeout);
        }).start();
    }

    /**
     * Starts waiting and execution in a new thread
     * without the multi-run checks of callForConditions
     */
    public void startTask(){
        startTask(null);
    }

    public void startTask(Integer timeout){
        new Thread(() -> {

            waitAndExec(timeout);
        }).start();
    }
    /*Method apply match to taskRerunStrategy and set requested events or context values*/
    public void applyEventRerunStartegy() throws Exception {
        // Acts only on a repeat run, as detected by isRerunning; a first run passes through
        // untouched.
        if(!isRerunning())
            return;
        switch (rerunStartegy )
        {
            case notAllowed:
                throw new  Exception(EXCEPTION_EXECUTION_NOT_ALLOWED);
            case resetAndRun:
                // Replaces the document with an empty one and then resets the events.
                resetAll();
                break;
            case clearEventsAndRerun:
                // Keeps the document values and resets only the events and the completion records.
                resetEvents();
                break;
        }
    }
    /*Method return true if task already been processed*/
    private boolean isRerunning(){
        Event evip = getEventByType(Event.EventType.EXECUTION_IN_PROGRESS);
        // True once EXECUTION_IN_PROGRESS has left NOT_SET, whatever status it holds now.
        return Event.EventStatus.NOT_SET != evip.getStatus();
    }
    private void resetAll(){
        resetDocument();
        resetEvents();
    }
    private void resetEvents(){

        Set<Event> events = getEvents();
        Iterator<Event> it = events.iterator();

        while (it.hasNext()){
            Event e = it.next();
            // Restores each event to its default status, or to NOT_SET when it has none.
            e.setLocalStatus(null != e.getDefaultStatus() ? e.getDefaultStatus() : Event.EventStatus.NOT_SET);
        }
        // Also empties the collection returned by getTaskCompletedOn.
        getTaskCompletedOn().clear();
    }
    private void resetDocument(){setDocument( new GeneralDocument() );}

    @JsonIgnore
    public TaskRerunStrategy getRerunStartegy() {
        return rerunStartegy;
    }

    @JsonIgnore
    public void setRerunStartegy(TaskRerunStrategy rerunStartegy) {
        this.rerunStartegy = rerunStartegy;
    }

    public abstract ExecuteResult execute() throws Exception;


    public boolean isMultiNodeExecution(){
        return multiNodeExecution;
    }

    public void setMultiNodeExecution( boolean multiNodeExecution){
        this.multiNodeExecution = multiNodeExecution;
    }

    public long getTaskRerunTimeout() {
        return taskRerunTimeout;
    }

    public void setTaskRerunTimeout(long taskRerunTimeout) {
        this.taskRerunTimeout = taskRerunTimeout;
    }

    public int getEventWaitingTimeout() {
        return eventWaitingTimeout;
    }

    public void setEventWaitingTimeout(int eventWaitingTimeout) {
        this.eventWaitingTimeout = eventWaitingTimeout;
    }

    public Timer getEventWaitingTimer() {

        // Read under the shared read lock; setEventWaitingTimer writes it under the exclusive
        // write lock.
        lock.readLock().lock();
        try{
            return eventWaitingTimer;
        }
        finally {
            lock.readLock().unlock();
        }
    }

    public void setEventWaitingTimer(Timer eventWaitingTimer) {
        lock.writeLock().lock();
        try{
            this.eventWaitingTimer = eventWaitingTimer;
        }
        finally {
            lock.writeLock().unlock();
        }
    }

    public TaskMultiExecStrategy getMultiExecStartegy() {
        return multiExecStartegy;
    }

    public void setMultiExecStartegy(TaskMultiExecStrategy multiExecStartegy) {
        this.multiExecStartegy = multiExecStartegy;
    }

    public long getWaitBeforeRun() {
        return waitBeforeRun;
    }

    public void setWaitBeforeRun(long waitBeforeRun) {
        this.waitBeforeRun = waitBeforeRun;
    }
}
