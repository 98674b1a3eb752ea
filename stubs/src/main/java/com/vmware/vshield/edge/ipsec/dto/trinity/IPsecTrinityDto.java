// Stand-in for the NSX edge (vShield) configuration DTOs, outside code that can't be had: only the
// members the adapters call, filled by Jackson from the JSON the hybridity API sends.
package com.vmware.vshield.edge.ipsec.dto.trinity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class IPsecTrinityDto {
    private com.vmware.vshield.edge.ipsec.dto.SiteConfigsDto sites;

    public com.vmware.vshield.edge.ipsec.dto.SiteConfigsDto getSites() {
        return sites;
    }
}
