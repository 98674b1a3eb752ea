/*
 * Holds PAK entries keyed by PAK ID, along with the ID of the active PAK. Because the map starts
 * empty, getPAK returns null for an unknown ID, and addPAK replaces any entry already stored under
 * the same ID.
 */
package com.vmware.vcops.casa.saas.cloudproxy.upgrade;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * Cloud proxy PAKs.
 */
public class CloudProxyPAKs {
    @JsonProperty("active_pak_id")
    private String activePakID;
    private Map<String, CloudProxyPAK> paks = new HashMap<String, CloudProxyPAK>();

    public String getActivePakID() {
        return activePakID;
    }

    public void setActivePakID(String activePakID) {
        this.activePakID = activePakID;
    }

    /**
     * Returns the live map, so changes made through it change this object.
     */
    public Map<String, CloudProxyPAK> getPAKs() {
        return paks;
    }
    
    public CloudProxyPAK getPAK(String pakID) {
        return paks.get(pakID);
    }
    
    public void addPAK(String pakID, CloudProxyPAK pak) {
        paks.put(pakID, pak);
    }
}
