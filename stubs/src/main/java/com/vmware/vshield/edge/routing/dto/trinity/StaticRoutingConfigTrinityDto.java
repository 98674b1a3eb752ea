// Stand-in for the NSX edge (vShield) configuration DTOs, outside code that can't be had: only the
// members the adapters call, filled by Jackson from the JSON the hybridity API sends.
package com.vmware.vshield.edge.routing.dto.trinity;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class StaticRoutingConfigTrinityDto {
    private StaticRoutes staticRoutes;
    private DefaultRoute defaultRoute;

    public StaticRoutes getStaticRoutes() {
        return staticRoutes;
    }

    public DefaultRoute getDefaultRoute() {
        return defaultRoute;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StaticRoutes {
        private List<StaticRouteTrinityDto> staticRoutes;

        public List<StaticRouteTrinityDto> getStaticRoutes() {
            return staticRoutes;
        }
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DefaultRoute {
        private String gatewayAddress;

        public String getGatewayAddress() {
            return gatewayAddress;
        }
    }
}
