// Stand-in for the NSX edge (vShield) configuration DTOs, outside code that can't be had: only the
// members the adapters call, filled by Jackson from the JSON the hybridity API sends.
package com.vmware.vshield.edge.routing.dto.trinity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoutingConfigDto {
    private RoutingGlobalConfig routingGlobalConfig;
    private StaticRoutingConfigTrinityDto staticRouting;
    private OspfConfigDto ospf;
    private BgpConfigDto bgp;
    private ISISConfigDto isis;

    public RoutingGlobalConfig getRoutingGlobalConfig() {
        return routingGlobalConfig;
    }

    public StaticRoutingConfigTrinityDto getStaticRouting() {
        return staticRouting;
    }

    public OspfConfigDto getOspf() {
        return ospf;
    }

    public BgpConfigDto getBgp() {
        return bgp;
    }

    public ISISConfigDto getIsis() {
        return isis;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RoutingGlobalConfig {
        private String routerId;

        public String getRouterId() {
            return routerId;
        }
    }
}
