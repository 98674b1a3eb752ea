// Stand-in for the NSX edge (vShield) configuration DTOs, outside code that can't be had: only the
// members the adapters call, filled by Jackson from the JSON the hybridity API sends.
package com.vmware.vshield.edge.l2vpn.dto;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class L2VpnSiteDto {
    private L2VpnSiteServerDto server;
    private L2VpnSiteClientDto client;

    public L2VpnSiteServerDto getServer() {
        return server;
    }

    public L2VpnSiteClientDto getClient() {
        return client;
    }
}
