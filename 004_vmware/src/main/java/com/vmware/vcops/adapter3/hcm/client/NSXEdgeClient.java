/*
 * Declares the per-VDC reads of edge gateways. A caller lists a VDC's edges, either as parsed
 * summaries or as query records, and fetches one gateway by its href. It then passes that
 * GatewayType to the remaining reads, one for each edge service: DHCP config and leases, firewall,
 * IPsec, L2 VPN, load balancer, NAT, routing and SSL VPN.
 */
package com.vmware.vcops.adapter3.hcm.client;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.vmware.vcloud.api.rest.schema.GatewayType;
import com.vmware.vcloud.api.rest.schema.QueryResultEdgeGatewayRecordType;
import com.vmware.vcops.adapter3.hcm.nsx.data.EdgeGatewayDetail;
import com.vmware.vshield.edge.Firewall.dto.trinity.FirewallConfigTrinityDto;
import com.vmware.vshield.edge.dhcp.dto.DhcpLeaseInfoDto;
import com.vmware.vshield.edge.dhcp.dto.trinity.DhcpConfigTrinityDto;
import com.vmware.vshield.edge.ipsec.dto.trinity.IPsecTrinityDto;
import com.vmware.vshield.edge.l2vpn.dto.L2VpnConfigDto;
import com.vmware.vshield.edge.loadbalancer.dto.trinity.LoadBalancerConfigDtoV4;
import com.vmware.vshield.edge.nat.dto.NatConfigDto;
import com.vmware.vshield.edge.routing.dto.trinity.RoutingConfigDto;
import com.vmware.vshield.edge.sslvpn.dto.trinity.SslvpnConfigTrinityDto;

import java.io.IOException;
import java.util.List;

/**
 * The edge gateway reads NSXFetcher makes. This module's NSPClient and the vCloud adapter's
 * NSPClient both answer them.
 */
public interface NSXEdgeClient {

    /**
     * This is the only read that declares checked exceptions: Jackson's parse and mapping
     * exceptions and IOException. Its implementations may therefore map a JSON body to
     * EdgeGatewayDetail objects.
     */
    List<EdgeGatewayDetail> getEdgesSummary(String vdcId) throws JsonParseException, JsonMappingException, IOException;

    List<QueryResultEdgeGatewayRecordType> getEdges(String vdcId);

    /**
     * The GatewayType returned here is the argument every per-service read below expects.
     */
    GatewayType getEdge(String edgeHref);

    DhcpConfigTrinityDto getEdgeDHCPConfig(GatewayType edge);

    DhcpLeaseInfoDto getEdgeDHCPLeaseInfo(GatewayType edge);

    FirewallConfigTrinityDto getEdgeFirewallConfig(GatewayType edge);

    IPsecTrinityDto getEdgeIPSecConfig(GatewayType edge);

    L2VpnConfigDto getEdgeL2vpnConfig(GatewayType edge);

    LoadBalancerConfigDtoV4 getEdgeLBConfig(GatewayType edge);

    NatConfigDto getEdgeNATConfig(GatewayType edge);

    RoutingConfigDto getEdgeRoutingConfig(GatewayType edge);

    SslvpnConfigTrinityDto getEdgeSSLVpnConfig(GatewayType edge);
}
