// Stand-in for the NSX edge (vShield) configuration DTOs, outside code that can't be had: only the
// members the adapters call, filled by Jackson from the JSON the hybridity API sends.
package com.vmware.vshield.edge.routing.dto.trinity;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BgpConfigDto {
    private boolean enabled;
    private String localAS;
    private BgpNeighbours bgpNeighbours;

    public boolean getEnabled() {
        return enabled;
    }

    public String getLocalAS() {
        return localAS;
    }

    public BgpNeighbours getBgpNeighbours() {
        return bgpNeighbours;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BgpNeighbours {
        private List<Object> bgpNeighbours;

        public List<Object> getBgpNeighbours() {
            return bgpNeighbours;
        }
    }
}
