// Stand-in for the NSX edge (vShield) configuration DTOs, outside code that can't be had: only the
// members the adapters call, filled by Jackson from the JSON the hybridity API sends.
package com.vmware.vshield.edge.routing.dto.trinity;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ISISConfigDto {
    private boolean enabled;
    private IsisInterfaces isisInterfaces;

    public boolean getEnabled() {
        return enabled;
    }

    public IsisInterfaces getIsisInterfaces() {
        return isisInterfaces;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IsisInterfaces {
        private List<Object> isisInterfaces;

        public List<Object> getIsisInterfaces() {
            return isisInterfaces;
        }
    }
}
