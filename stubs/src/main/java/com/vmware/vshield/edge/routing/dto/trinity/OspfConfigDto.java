// Stand-in for the NSX edge (vShield) configuration DTOs, outside code that can't be had: only the
// members the adapters call, filled by Jackson from the JSON the hybridity API sends.
package com.vmware.vshield.edge.routing.dto.trinity;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OspfConfigDto {
    private boolean enabled;
    private String protocolAddress;
    private String forwardingAddress;
    private OspfAreas ospfAreas;

    public boolean getEnabled() {
        return enabled;
    }

    public String getProtocolAddress() {
        return protocolAddress;
    }

    public String getForwardingAddress() {
        return forwardingAddress;
    }

    public OspfAreas getOspfAreas() {
        return ospfAreas;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OspfAreas {
        private List<Object> ospfAreas;

        public List<Object> getOspfAreas() {
            return ospfAreas;
        }
    }
}
