/*
 * Alert for a business service that collects the tier alerts beneath it in a set. Type 2 tags it
 * as a business-service alert, and the caller supplies its start time.
 */
package com.galvarex.alive.common.dataobject.events;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class BusinessServiceAlert extends AlertBase {
    private static final long serialVersionUID = 8750270637258552194L;
    private final Set<TierAlert> tierAlerts= new HashSet<TierAlert>();
    
    public BusinessServiceAlert(int bussvcId, long startTime) {
        super();
        startDate = startTime;
        // Business service alert type
        type = 2;
    }

    public Set<TierAlert> getTierAlerts() {
        return tierAlerts;
    }
    
    public void addAlerts(Collection<TierAlert> alerts) {
        tierAlerts.addAll(alerts);
    }
}
