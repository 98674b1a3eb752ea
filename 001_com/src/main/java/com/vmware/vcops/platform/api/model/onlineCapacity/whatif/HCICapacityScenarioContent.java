/*
 * Adds no state: it passes the server count and config unchanged to CapacityScenarioContent, so
 * only its type sets it apart.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.whatif;

public class HCICapacityScenarioContent extends CapacityScenarioContent {

    private static final long serialVersionUID = -2013636077301003188L;

    public HCICapacityScenarioContent(int serversCount, CapacityScenarioContent.ServerConfig serverConfig) {
        super(serversCount, serverConfig);
    }
}
