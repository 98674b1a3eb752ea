/*
 * Bundles the describe progress of all adapters and collectors into one serializable result, on
 * top of the error and timeout state from ResultBase. The main constructor indexes adapter entries
 * by adapter kind and collector entries by collector id, and stores the overall status, message
 * and counter. The error-only constructor leaves both maps empty. Lookups read those maps, and the
 * list getters return fresh copies of their values.
 */
package com.galvarex.alive.common.controller;

import com.galvarex.alive.common.controller.AdapterDescribeStateInfo.DescribeStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliveSelfProgressInfo extends ResultBase
{
    private static final long                                   serialVersionUID = -6669430251407219875L;
    /**
     * Keyed by getAdapterKind(); each kind holds one entry.
     */
    private HashMap<String, AdapterDescribeStateInfo>           adapterInfoList  = new HashMap<>();
    private Map<Integer, CollectorDescribeStateInfo>            collectorInfoMap = new HashMap<>();
    // describeStatus is the overall state of describe task of all adapters and collectors
    private String                                              describeStateMessage = null;
    private DescribeStatus                                      describeStatus   = DescribeStatus.DS_Unknown;
    private int                                                 describeCounter  = 0;
    
    /**
     * If two entries share an adapter kind or a collector id, the later one replaces the earlier.
     * A null list throws NullPointerException in the for-each loop.
     */
    public AliveSelfProgressInfo(List<AdapterDescribeStateInfo> adapterInfoList, List<CollectorDescribeStateInfo> collectorInfoList,
            DescribeStatus describeStatus, String describeStateMessage, int describeCounter)
    {
        super();
        
        for (AdapterDescribeStateInfo adapterInfo : adapterInfoList)
        {
            this.adapterInfoList.put(adapterInfo.getAdapterKind(), adapterInfo);
        }
        for (CollectorDescribeStateInfo collectorInfo : collectorInfoList)
        {
            this.collectorInfoMap.put(collectorInfo.getCollectorId(), collectorInfo);
        }
        this.describeStatus = describeStatus;
        this.describeStateMessage = describeStateMessage;
        this.describeCounter = describeCounter;
    }
    
    /**
     * Only the error is set: the maps stay empty, the status stays DS_Unknown and the counter
     * stays 0.
     */
    public AliveSelfProgressInfo(String errMsg)
    {
        super(errMsg);
    }

    public String getDescribeStateMessage()
    {
        return describeStateMessage;
    }
    
    /**
     * @param collectorId
     * @return null if not found
     */
    public CollectorDescribeStateInfo getCollectorInfo(Integer collectorId)
    {
        return collectorInfoMap.get(collectorId);
    }
    
    /**
     * @return all adapters
     */
    public List<AdapterDescribeStateInfo> getAdapterInfoList()
    {
        // A new list is returned, so changing it does not change this object. Its order follows
        // HashMap iteration, not the order given to the constructor.
        return new ArrayList<>(this.adapterInfoList.values());
    }
    
    public List<CollectorDescribeStateInfo> getCollectorsInfo()
    {
        Collection<CollectorDescribeStateInfo> collectorSet = collectorInfoMap.values();
        List<CollectorDescribeStateInfo> collectors = new ArrayList<>();
        collectors.addAll(collectorSet);
        return collectors;
    }
    
    public DescribeStatus getDescribeStatus()
    {
        return describeStatus;
    }
    
    public int getDescribeCounter()
    {
        return describeCounter;
    }

    /**
     * Only adapter entries are checked, and only for DS_DescribeFailed. With no adapters this
     * returns true, and neither collectors nor errMsg change the answer.
     */
    public boolean isSuccessful()
    {
        for (AdapterDescribeStateInfo adapterDescribeStateInfo : adapterInfoList.values())
        {
            if (adapterDescribeStateInfo.getDescribeStatus() == DescribeStatus.DS_DescribeFailed)
                return false;
        }
        
        return true;
    }
    
}
