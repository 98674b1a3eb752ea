package com.galvarex.alive.common.controller;

import java.io.Serializable;

/**
 * Each accessor locks the instance, so a status or message written by one thread is seen by
 * another reading through these methods.
 */
public class CollectorDescribeStateInfo implements Serializable
{
    private static final long              serialVersionUID = 3687736050902399671L;
    private String                         collectorName    = null;
    private Integer                        collectorId      = null;
    private CollectorSynchronizationStatus syncStatus       = null;
    private CollectorDescribeStatus        describeStatus   = null;
    private String                         message          = null;
    
    public CollectorDescribeStateInfo(String collectorName, Integer collectorId)
    {
        super();
        this.collectorName = collectorName;
        this.collectorId = collectorId;
        
        // Both statuses start as Unknown rather than null, so the getters return null only if a
        // setter was passed null.
        syncStatus = CollectorSynchronizationStatus.CSS_Unknown;
        describeStatus = CollectorDescribeStatus.CDS_Unknown;
    }
    
    public synchronized String getMessage()
    {
        return message;
    }
    
    public synchronized void setMessage(String message)
    {
        this.message = message;
    }
    
    public synchronized CollectorSynchronizationStatus getSyncStatus()
    {
        return syncStatus;
    }
    
    public synchronized void setSyncStatus(CollectorSynchronizationStatus syncStatus)
    {
        this.syncStatus = syncStatus;
    }

    public synchronized Integer getCollectorId()
    {
        return collectorId;
    }
    
    public synchronized String getCollectorName()
    {
        return collectorName;
    }
    
    public synchronized CollectorDescribeStatus getDescribeStatus()
    {
        return describeStatus;
    }

    public synchronized void setDescribeStatus(CollectorDescribeStatus describeStatus)
    {
        this.describeStatus = describeStatus;
    }
    
    /**
     * The third value marks the outcome: -1 failed, 1 succeeded, 0 still idle or in progress.
     */
    public static enum CollectorSynchronizationStatus
    {
        CSS_Unknown(0, "", 0), // used when no synchronization is in progress
        CSS_Started(1, "Syncing...", 0), // used when synchronization has not ended or started yet
        CSS_Controler_Failed(2, "Collector synchronization failed", -1), // used when synchronization failed or timed out on controller side
        /**
         * Result 0 because the sync only counts as succeeded once the collector side has ended
         * too.
         */
        CSS_Controler_Succeeded(3, "Collector synchronization done", 0),  // used when synchronization has ended on controller side
        CSS_Collector_Failed(4, "Collector ask for config failed", -1), // used when the collector's request for its config has failed or timed out
        CSS_Succeeded(5,  "Sync. done", 1); // used when synchronization has ended on collector side.
        
        /**
         * In every constant shown, state equals the ordinal, from 0 to 5.
         */
        private final int state;
        private final String operation;
        private final int result;
        CollectorSynchronizationStatus(int state, String operation, int result)
        {
            this.state = state;
            this.operation = operation;
            this.result= result;
        }

        /**
         * The fields are final, so these values never change after the enum is initialised; the
         * lock is taken on the shared constant.
         */
        public synchronized String getOperation()
        {
            return operation;
        }
        public synchronized int getState()
        {
            return state;
        }
        
        public synchronized boolean isFailed()
        {
            return result == -1;
        }

        public synchronized boolean isSucceeded()
        {
            return result == 1;
        }
        
    }
    
    /**
     * Uses the same result scheme as CollectorSynchronizationStatus: -1 failed, 1 succeeded, 0
     * neither.
     */
    public static enum CollectorDescribeStatus
    {
        CDS_Unknown(0, "", 0), // used when no describe is in progress
        CDS_Started(1, "Describing...", 0), // used when describe has not ended or started yet
        CDS_Failed(2, "Describre failed", -1), // used when describe failed or timed out on collector side
        CDS_Succeeded(3, "Describre done", 1);  // used when describe has ended on collector side
        
        private final int state;
        private final String operation;
        private final int result;
        CollectorDescribeStatus(int state, String operation, int result)
        {
            this.state = state;
            this.operation = operation;
            this.result= result;
        }

        public synchronized String getOperation()
        {
            return operation;
        }
        public synchronized int getState()
        {
            return state;
        }
        
        public synchronized boolean isFailed()
        {
            return result == -1;
        }

        public synchronized boolean isSucceeded()
        {
            return result == 1;
        }
        
    }
}
