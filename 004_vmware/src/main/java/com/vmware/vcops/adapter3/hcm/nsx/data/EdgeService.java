/*
 * Base type for the services of a GatewayServicesEdge. A factory picks the subclass for an
 * NSXType, ids join the edge id and the type name, and detach removes the service from its edge.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXFetcher;

public abstract class EdgeService extends NSXObject {
    protected GatewayServicesEdge edge;
    private boolean isStatusUp;

    /**
     * Eight types are covered; any other NSXType yields null, so callers must check the result.
     */
    public static EdgeService create(GatewayServicesEdge edge, NSXType type) {
        EdgeService service = null;
        String id = getId(edge, type.name);
        if (type.equals(NSXType.DHCP)) {
            service = new DHCPEdgeService(id, edge);
        } else if (type.equals(NSXType.FIREWALL)) {
            service = new FirewallEdgeService(id, edge);
        } else if (type.equals(NSXType.IPSEC)) {
            service = new IPSecEdgeService(id, edge);
        } else if (type.equals(NSXType.L2_VPN)) {
            service = new L2VPNEdgeService(id, edge);
        } else if (type.equals(NSXType.LOAD_BALANCER)) {
            service = new LoadBalancerEdgeService(id, edge);
        } else if (type.equals(NSXType.NAT)) {
            service = new NATEdgeService(id, edge);
        } else if (type.equals(NSXType.ROUTING)) {
            service = new RoutingEdgeService(id, edge);
        } else if (type.equals(NSXType.SSL_VPN)) {
            service = new SSLVPNEdgeService(id, edge);
        }

        return service;
    }

    /**
     * Joins the two with a hyphen, so edge id "e1" and name "x" give "e1-x".
     */
    public static String getId(GatewayServicesEdge edge, String name) {
        return edge.getId() + "-" + name;
    }

    public EdgeService(String id, String type, GatewayServicesEdge edge, Logger logger) {
        super(id, type, logger);
        this.edge = edge;
    }

    public GatewayServicesEdge getEdge() {
        return edge;
    }

    /**
     * isStatusUp is only set and read through these accessors; load does not change it.
     */
    public void setIsStatusUp(boolean status) {
        this.isStatusUp = status;
    }

    public boolean isStatusUp() {
        return isStatusUp;
    }

    /**
     * The default reports that nothing was loaded. Subclasses such as the DHCP service override it
     * and return true only after publishing metrics.
     */
    public boolean load(NSXFetcher client, CollectInfo collectInfo, String statusValue) {
        return false;
    }

    @Override
    public void detach() {
        edge.removeChild(this);
    }

}
