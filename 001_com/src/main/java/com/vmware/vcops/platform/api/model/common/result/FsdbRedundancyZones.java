/*
 * Maps redundancy zone names to the FSDB server names in them, starting from one zone with one
 * server and growing by merging other results. merge unions the server sets per zone, and
 * getServerNames flattens all zones into one set.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FsdbRedundancyZones extends PlatformResult {
    private static final long serialVersionUID = 2598704861053052178L;

    private Map<String, Set<String>> redundancyZones;

    public FsdbRedundancyZones(String zoneName, String serverName) {
        redundancyZones = new HashMap<String, Set<String>>();

        // Only the server name is checked; a null zone name is accepted as a HashMap key.
        if(serverName == null || serverName.isEmpty()) {
            throw new IllegalArgumentException("Server name can not be null or empty");
        }

        Set<String> fsdbServers = new HashSet<String>();
        fsdbServers.add(serverName);
        redundancyZones.put(zoneName, fsdbServers);
    }

    @Override
    public void merge(PlatformResult result) {
        // Other result types are ignored. For example, {z1:{s1}} merged with {z1:{s2}, z2:{s3}}
        // gives {z1:{s1, s2}, z2:{s3}}, and getServerNames then returns {s1, s2, s3}.
        if (result instanceof FsdbRedundancyZones) {
            final FsdbRedundancyZones obj = (FsdbRedundancyZones) result;

            // These asserts run only when assertions are enabled.
            assert redundancyZones != null;
            assert obj.redundancyZones != null;

            for(Map.Entry<String, Set<String>> entry : obj.redundancyZones.entrySet()) {
                Set<String> serverNames = redundancyZones.get(entry.getKey());
                if (serverNames == null) {
                    // A fresh set is made for a new zone, so the other result's server names are
                    // copied in rather than its set shared.
                    serverNames = new HashSet<String>();
                    redundancyZones.put(entry.getKey(), serverNames);
                }

                serverNames.addAll(entry.getValue());

            }

            super.merge(result);
        }
    }

    public Map<String, Set<String>> getRedundancyZones() {
        return redundancyZones;
    }

    public Set<String> getServerNames() {
        Set<String> serverNames = new HashSet<String>();
        for(Set<String> servers : redundancyZones.values()) {
            serverNames.addAll(servers);
        }
        return serverNames;
    }

}
