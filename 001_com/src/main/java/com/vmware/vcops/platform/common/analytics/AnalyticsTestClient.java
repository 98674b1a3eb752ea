/*
 * Client side of the test functions, which runs them on a single named analytics member through
 * the base class's Gemfire function execution.
 */
package com.vmware.vcops.platform.common.analytics;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import org.apache.geode.cache.Cache;

/**
 * Analytics test functions
 * 
 */
public class AnalyticsTestClient extends AnalyticsClientBase
{
    protected final static Logger logger = LogManager.getLogger(AnalyticsTestClient.class);
    
    public AnalyticsTestClient(Cache gemfireCache)
    {
        super(gemfireCache, AnalyticsTestInterface.class, AnalyticsTestClient.class);
    }
    
    public PlatformResult verifyDTObjects(String memberName, Integer resourceId, Integer attrId)
    {
        // Runs the function registered as AnalyticsTestInterface.verifyDTObjects; a null or empty
        // memberName makes the base class throw IllegalArgumentException.
        return executeOnSpecifiedMember("verifyDTObjects", memberName, PlatformResult.class, resourceId, attrId);
    }
}
