/*
 * Collects a named set of per-thread dump entries, each keyed by a Long thread id. Each
 * ThreadDumpData holds a thread's state, stack trace, locker name and thread name. Callers create
 * the holder with a name and then call addThreadData once per thread; a null entry is logged and
 * rejected with IllegalArgumentException.
 */
package com.vmware.vcops.platform.api.model.common.info;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds thread dump data, keyed by thread id.
 */
public class ThreadDumpInfo implements Serializable {

    /**
     * All fields are final, but stackTrace is stored as passed, so later changes the caller makes
     * to that array show through here.
     */
    public static class ThreadDumpData implements Serializable {

        private static final long serialVersionUID = -925878374308709615L;

        public final Thread.State state;
        public final StackTraceElement[] stackTrace;
        public final String lockerName;
        public final String threadName;

        public ThreadDumpData(final Thread.State state, final StackTraceElement[] stackTrace, final String lockerName,
                final String threadName) {

            this.state = state;
            this.stackTrace = stackTrace;
            this.lockerName = lockerName;
            this.threadName = threadName;
        }

        /**
         * Sets the thread name to an empty string rather than null.
         */
        public ThreadDumpData(final Thread.State state, final StackTraceElement[] stackTrace, final String lockerName) {

            this(state, stackTrace, lockerName, "");
        }

    }

    private static final long serialVersionUID = 1690172295907364355L;
    private static final Logger logger = LogManager.getLogger(ThreadDumpInfo.class);

    public final String name;
    /**
     * A HashMap, so adding a second entry with the same id replaces the first, and one null id is
     * accepted as a key.
     */
    public final Map<Long, ThreadDumpData> threadDatas;

    public ThreadDumpInfo(final String name) {
        this.name = name;
        threadDatas = new HashMap<Long, ThreadDumpData>();

    }

    /**
     * Only the data is checked; a null id goes straight into the map.
     */
    public void addThreadData(final Long id, final ThreadDumpInfo.ThreadDumpData threadData) {
        if (threadData == null) {
            final String message = "threadData is null";
            logger.error(message);
            throw new IllegalArgumentException(message);
        } else {
            threadDatas.put(id, threadData);
        }
    }

}
