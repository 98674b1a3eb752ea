// Stand-in for the NSX edge (vShield) configuration DTOs, outside code that can't be had: only the
// members the adapters call, filled by Jackson from the JSON the hybridity API sends.
package com.vmware.vshield.edge.Firewall.dto.trinity;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FirewallRulesTrinityDto {
    private List<FirewallRuleTrinityDto> firewallRules;

    public List<FirewallRuleTrinityDto> getFirewallRules() {
        return firewallRules;
    }
}
