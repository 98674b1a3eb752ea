/*
 * Base for tasks that an executor runs and that can be serialized and handed between executors.
 * The name and a DistributedTaskState travel with the task. The executor, the rebalance event and
 * the listener over the task's events are transient and must be rebuilt. setExecutor attaches the
 * executor, then initialize records the start time and builds the listener, after which the wait
 * methods work. Subclasses implement run and report changes through update or updateTaskStatus,
 * and finish records the duration.
 */
package com.vmware.vcops.platform.distributedtask;

import com.galvarex.alive.common.util.MultiEventListener;
import com.galvarex.alive.common.util.SyncEvent;
import com.vmware.vcops.platform.api.model.common.result.DistributedTasksResult;

import java.io.Serializable;

public abstract class DistributedTask implements Serializable {
    private static final long serialVersionUID = -4883810788114031803L;

    private final String name;
    
    private final DistributedTaskState state;

    /**
     * Transient fields are null after deserialization until setExecutor and initialize set them
     * again.
     */
    private transient DistributedTaskExecutor executor;

    protected transient SyncEvent rebalanceEvent = null;
    private transient MultiEventListener multiEventListener = null;
    
    public DistributedTask(String taskName) {
    	if (taskName == null) {
    		throw new IllegalArgumentException("Task name cannot be null");
    	}
        this.name = taskName;
        this.state = new DistributedTaskState(DistributedTaskState.Status.INITIAL, 0);
    }

    /**
     * Must follow setExecutor, because building the listener reads the executor's stop event.
     */
    protected void initialize() {
    	state.setStartTime(System.currentTimeMillis());
        initNonSerializableFields();
    }
    
    public boolean isSliceReadyForThisTask() {
        return true;
    }
    
    protected abstract void run();

    /**
     * Duration is the current time minus the start time recorded by initialize.
     */
    protected void finish() {
    	state.setDuration(System.currentTimeMillis() - state.getStartTime());
    }

    private void initNonSerializableFields() {
        // Each object is created only if missing, so calling initialize again keeps the existing
        // event and listener.
        if (rebalanceEvent == null) {
            rebalanceEvent = new SyncEvent();
        }
        if (multiEventListener == null) {
            assert (executor != null);
            assert (executor.getStopEvent() != null);
            SyncEvent[] events = getEvents();
            multiEventListener = new MultiEventListener(events);
        }
    }

    /**
     * The array is handed once to the listener, with the stop event first and the rebalance event
     * second; subclasses may override this to watch more events.
     */
    protected SyncEvent[] getEvents() {
        return new SyncEvent[] { executor.getStopEvent(), rebalanceEvent };
    }
    
    public boolean checkStopEvent() {
        assert (executor != null);
        return executor.checkStopEvent();
    }

    public boolean waitForStopEvent(long timeout) {
        assert (executor != null);
        return executor.waitForStopEvent(timeout);
    }

    /**
     * Valid only after initialize has built the listener; the subclasses here treat any result
     * other than -1 as an event and leave their loops.
     */
    public int waitForAnyEvent(long timeout) {
        assert (multiEventListener != null);
        return multiEventListener.waitForAnyEvent(timeout);
    }

    /**
     * Non-blocking check of the stop and rebalance events only, leaving out any extra events an
     * overridden getEvents adds.
     */
    public boolean checkForAnyEvent() {
        assert (rebalanceEvent != null);
        assert (executor != null);
        return executor.checkStopEvent() || rebalanceEvent.checkEvent();
    }

    protected void update() {
        assert (executor != null);
        executor.updateTask(this);
    }

    public String getName() {
        return name;
    }

    public DistributedTaskState getState() {
        return state;
    }

    /**
     * Also copies the executor's name into the state, so the state reports the current executor; a
     * null executor throws NullPointerException.
     */
    void setExecutor(DistributedTaskExecutor executor) {
        this.executor = executor;
        state.executorName = executor.getExecutorName();
    }

    public DistributedTaskExecutor getExecutor() {
        return executor;
    }
    
    /**
     * Sets the rebalance event that the task's wait and check methods watch.
     */
    public void stopForRebalance() {
        assert (rebalanceEvent != null);
        rebalanceEvent.setEvent();
    }
    
    /**
     * Writes the status directly and pushes the whole task to the executor through update.
     */
    protected void updateTaskStatus(DistributedTaskState.Status status) {
        getState().status = status;
        update();
    } 

    /**
     * Serializable snapshot of a task's progress; the copy constructor copies all six fields, and
     * -1 in startTime or duration means not yet recorded.
     */
    public static class DistributedTaskState implements Serializable {
        private static final long serialVersionUID = 8306905110125161383L;

        public enum Status {
        	INITIAL,
            PENDING,
            STARTED,
            FINISHED,
            FAILED,
        }
        
        private Status status;
        private int progress;
        private String executorName;
        private boolean reinitialized = false;
        private long startTime = -1;
        private long duration = -1;
        
        public DistributedTaskState(Status _status, int _progress) {
        	status = _status;
        	progress = _progress;
        }
        
        public DistributedTaskState(DistributedTaskState s) {
        	status = s.status;
        	progress = s.progress;
        	executorName = s.executorName;
        	reinitialized = s.reinitialized;
        	startTime = s.startTime;
        	duration = s.duration;
        }

        public Status getStatus() {
            return status;
        }
        
        void setStatus(Status _status) {
        	status = _status;
        }

        public int getProgress() {
            return progress;
        }
        
        public void setProgress(int _progress) {
        	progress = _progress;
        }

        public String getExecutorName() {
            return executorName;
        }
        
        void setExecutorName(String _executorName) {
        	executorName = _executorName;
        }
        
        public boolean isReinitialized() {
        	return reinitialized;
        }        
        
        void setReinitialized() {
        	reinitialized = true;
        }

        public long getStartTime() {
            return startTime;
        }

        void setStartTime(long _startTime) {
        	startTime = _startTime;
        }
        
        public long getDuration() {
            return duration;
        }

        void setDuration(long _duration) {
        	duration = _duration;
        }
    }
    
    public DistributedTasksResult.DistributedTaskInfo getDistributedTaskInfo() {
        return new DistributedTasksResult.DistributedTaskInfo(name, state);
    }
}
