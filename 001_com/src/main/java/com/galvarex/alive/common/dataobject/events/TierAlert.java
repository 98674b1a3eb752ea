/*
 * Alert for a tier that collects the resource alerts beneath it in a set. Type 1 tags it as a tier
 * alert, and the caller supplies its start time.
 */
package com.galvarex.alive.common.dataobject.events;

import java.util.HashSet;
import java.util.Set;

public class TierAlert extends AlertBase {
    
    private static final long serialVersionUID = -7364632240487583234L;
    private final Set<AlertBase> resourceAlerts= new HashSet<AlertBase>();
    
    public TierAlert(int tierId, long startTime) {
        super();
        startDate = startTime;
        // Tier alert type
        type = 1;
    }

    public Set<AlertBase> getResourceAlerts() {
        return resourceAlerts;
    }

    /**
     * Because the target is a set, alerts the set already holds are not added twice, as decided by
     * the alerts' equals and hashCode.
     */
    public void addAlerts(Set<AlertBase> alerts) {
        resourceAlerts.addAll(alerts);
    }
}
