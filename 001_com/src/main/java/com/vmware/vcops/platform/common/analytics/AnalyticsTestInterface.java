/*
 * Declares test functions invoked on analytics members; the client builds each function name from
 * this interface's simple name plus the method name.
 */
package com.vmware.vcops.platform.common.analytics;

import com.galvarex.alive.common.dataobject.events.ValueEvent;
import com.vmware.vcops.platform.api.PlatformResult;

/**
 * Test / exploratory / dev functions for the analytics cluster.
 * 
 */
public interface AnalyticsTestInterface
{
    PlatformResult verifyDTObjects();
    
    PlatformResult verifyDTObjects(Integer resourceId, Integer attrId);

    PlatformResult createTestAlarm(int alertType, ValueEvent event, Integer resourceId, String message);
}
