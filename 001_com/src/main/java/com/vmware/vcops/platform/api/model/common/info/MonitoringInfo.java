/*
 * One sample of runtime measurements taken at a given time, made of four nested records for CPU
 * usage, memory, thread counts and class loading. All fields are final and set only in
 * constructors, so a sample cannot change once built. The constructor does not check the nested
 * records, so any of them may be null.
 */
package com.vmware.vcops.platform.api.model.common.info;

import java.io.Serializable;

public class MonitoringInfo implements Serializable {
    
    private static final long serialVersionUID = -4416299391550581715L;
    
    public static class CPUInfo implements Serializable {

        private static final long serialVersionUID = 7671905541652704654L;
        /**
         * Stored as given; the class fixes neither a range nor a unit for this value.
         */
        public final double cpuUsage;
        
        public CPUInfo(double cpuUsage) {
            this.cpuUsage = cpuUsage;
        }
        
    }
    public static class MemoryInfo implements Serializable {

        private static final long serialVersionUID = 8687210189637557097L;
        /**
         * Both values are stored exactly as passed, with no unit fixed here.
         */
        public final long totalMemory;
        public final long usedMemory;
        
        
        public MemoryInfo(long totalMemory, long usedMemory) {
            this.totalMemory = totalMemory;
            this.usedMemory = usedMemory;
        }

    }
    public static class ThreadCountInfo implements Serializable {
        private static final long serialVersionUID = 3377245917913284778L;
        
        /**
         * The total started count is a long, while the live, peak and daemon counts are ints,
         * matching the widths the constructor takes.
         */
        public final long totalStartedThreadCount;
        public final int liveThreadCount;
        public final int livePeakThreadCount;
        public final int daemonThreadCount;

        public ThreadCountInfo(long totalStartedThreadCount, int liveThreadCount,
                        int livePeakThreadCount, int daemonThreadCount) {
            this.totalStartedThreadCount = totalStartedThreadCount;
            this.liveThreadCount = liveThreadCount;
            this.livePeakThreadCount = livePeakThreadCount;
            this.daemonThreadCount = daemonThreadCount;
        }
    }
    public static class ClassInfo implements Serializable {

        private static final long serialVersionUID = -86307138028406888L;
        public final long loadedClassCount;
        public final long unloadedClassCount;

        
        public ClassInfo(long loadedClassCount, long unloadedClassCount) {
            this.loadedClassCount = loadedClassCount;
            this.unloadedClassCount = unloadedClassCount;
        }
    }
   
    /**
     * Time of the sample as supplied by the caller; no clock is read here.
     */
    public final long time;
    public final CPUInfo cpuInfo;
    public final MemoryInfo memoryInfo;
    public final ThreadCountInfo threadInfo;
    public final ClassInfo classInfo; 
    
    public MonitoringInfo(long time, CPUInfo cpuInfo, MemoryInfo memoryInfo, ThreadCountInfo threadInfo, ClassInfo classInfo) {
        this.time = time;
        this.cpuInfo = cpuInfo;
        this.memoryInfo = memoryInfo;
        this.threadInfo = threadInfo;
        this.classInfo = classInfo;
    }
    
}
