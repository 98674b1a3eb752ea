/*
 * Carries a collector's heartbeat: its id, type, name, instance id, address, time, sleep time
 * before the next heartbeat, down flag, lifecycle status and exit code. Callers fill it through
 * the setters. The status is stored as an enum ordinal in a volatile int and turned back into a
 * CollectorStatus on read.
 */
package com.galvarex.alive.common.controller;

import com.vmware.vrops.collector.CollectorType;

import java.io.Serializable;
import java.net.InetAddress;

public class HeartbeatParam implements Serializable
{
    public static enum CollectorStatus
    {
        INITIALIZING, // the collector process is starting up
        RUNNING,      // the process is running
        STOPPING,     // the process is shutting down
        STOPPED;      // the process has just terminated
        /**
         * Cached because values() builds a new array on every call.
         */
        private final static CollectorStatus values[] = values();
        /**
         * The ordinal must be 0 to 3, or an ArrayIndexOutOfBoundsException is thrown. For example,
         * 1 gives RUNNING.
         */
        public static CollectorStatus getCollectorStatus(int ordinal)
        {
            return values[ordinal];
        }
    };
    
    private static final long serialVersionUID = -6807526850491130728L;
    /**
     * A primitive, so it reads 0 until set.
     */
    private int               collectorId;
    private CollectorType     collectorType;
    private String            collectorName;
    /** unique id for this instance of the original collector (when starting, e.g.) */
    private String            collectorInstanceId;
    private InetAddress       collectorInetAddress;
    private long              collectorTime;      
    private Integer           heartbeatSleepTime; // the time to sleep before sending next heartbeat
    private Boolean           isDown            = false;
    /**
     * Volatile, so a status written by one thread is seen by another thread calling getStatus. It
     * starts at the INITIALIZING ordinal, 0.
     */
    private volatile int      status            = CollectorStatus.INITIALIZING.ordinal();
    /**
     * Stays null until setExitCode is called.
     */
    private Integer           exitCode          = null;
    
    public void setCollectorId(int collectorId)
    {
        this.collectorId = collectorId;
    }
    
    public int getCollectorId()
    {
        return collectorId;
    }


    public void setCollectorName(String collectorName)
    {
        this.collectorName = collectorName;
    }
    
    public String getCollectorName()
    {
        return collectorName;
    }
    
    public void setCollectorInstanceId(String collectorInstanceId)
    {
        this.collectorInstanceId = collectorInstanceId;
    }
    
    public String getCollectorInstanceId()
    {
        return collectorInstanceId;
    }
    
    public void setCollectorInetAddress(InetAddress collectorInetAddress)
    {
        this.collectorInetAddress = collectorInetAddress;
    }
    
    public InetAddress getCollectorInetAddress()
    {
        return collectorInetAddress;
    }
    
    public void setCollectorType(CollectorType collectorType)
    {
        this.collectorType = collectorType;
    }
    
    public CollectorType getCollectorType()
    {
        return collectorType;
    }
    
    public void setCollectorTime(long collectorTime)
    {
        this.collectorTime = collectorTime;
    }
    
    public long getCollectorTime()
    {
        return collectorTime;
    }
    
    public void setHeartbeatSleepTime(Integer heartbeatSleepTime)
    {
        this.heartbeatSleepTime = heartbeatSleepTime;
    }
    
    public Integer getHeartbeatSleepTime()
    {
        return heartbeatSleepTime;
    }
    
    public Boolean isDown()
    {
        return isDown;
    }
    
    public void setDown(Boolean isDown)
    {
        // The assert runs only with assertions enabled. Without them a null is stored, and
        // isDown() then returns null.
        assert isDown != null;
        this.isDown = isDown;
    }
    
    public CollectorStatus getStatus()
    {
        // Maps the stored ordinal back through the cached array; for example, 2 gives STOPPING.
        return CollectorStatus.getCollectorStatus(status);
    }
    
    public void setStatus(CollectorStatus collectorStatus)
    {
        // A null argument throws NullPointerException when ordinal() is called.
        this.status = collectorStatus.ordinal();
    }

    public Integer getExitCode()
    {
        return exitCode;
    }
    
    public void setExitCode(Integer exitCode)
    {
        this.exitCode = exitCode;
    }


}
