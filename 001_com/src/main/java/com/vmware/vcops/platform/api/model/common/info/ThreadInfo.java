/*
 * Records a time-stamped list of thread entries, each with name, id and state. Callers build it
 * with a time value and then call addThreadData for each thread; a null entry is logged as an
 * error and rejected with IllegalArgumentException.
 */
package com.vmware.vcops.platform.api.model.common.info;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances of this class contain data about the VM's threads at some
 * point in time. 
 */
public class ThreadInfo implements Serializable {

    /**
     * Basic data about a single thread. 
     */
    public static class ThreadData implements Serializable {
        
        private static final long serialVersionUID = 6097213603538158577L;

        public final String threadName;
        public final long threadId;
        public final Thread.State threadState;
        
        public ThreadData(final String threadName, 
                          final long threadId, 
                          final Thread.State threadState) {
            this.threadName = threadName;
            this.threadId = threadId;
            this.threadState = threadState;
        }
        
    }

    private static final long serialVersionUID = 2722509146854102470L;
    private static final Logger logger = LogManager.getLogger(ThreadInfo.class);
    
    public final long time;
    /**
     * An ArrayList keeps insertion order and keeps duplicates, so two entries with the same
     * threadId are both kept.
     */
    public final List<ThreadData> threadDatas;
    
    public ThreadInfo(final long time) {
        this.time = time;
        threadDatas = new ArrayList<ThreadInfo.ThreadData>();
    }

    /**
     * The entry is logged before the exception is thrown, so a rejected call leaves a log line as
     * well as the exception.
     */
    public void addThreadData(final ThreadData threadData) {
        if (threadData == null) {
            final String message = "threadData is null";
            logger.error(message);
            throw new IllegalArgumentException(message);
        } else {
            threadDatas.add(threadData);
        }
    }
    
}
