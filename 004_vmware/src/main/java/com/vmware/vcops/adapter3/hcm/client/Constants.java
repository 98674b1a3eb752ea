/*
 * Holds shared constants for the client: timeouts in milliseconds, an API format enum, HTTP header
 * names, service names and types, and relative API paths under a common prefix. The values are
 * compile-time constants with no behavior, and nothing in this class builds requests or fills in
 * the placeholders some paths contain.
 */
package com.vmware.vcops.adapter3.hcm.client;

public class Constants {

    /**
     * 60 × 1000 = 60000 ms, and READ_TIMEOUT is four of these, 240000 ms.
     */
    public static final int MINUTE_IN_MS = 60 * 1000;
    public static final int READ_TIMEOUT = MINUTE_IN_MS * 4; // 4 min


    /**
     * NONE is a third choice beside JSON and XML, and nothing here maps these values to header
     * strings.
     */
    public enum APIFORMAT {
        JSON, XML, NONE
    }

    /**
     * Interface fields are implicitly public static final, so these are plain constant strings
     * shared by every user of the interface.
     */
    public interface HeaderNames {
        String ACCEPT = "Accept";
        String CONTENT_TYPE = "Content-Type";
        String AUTHORIZATION = "Authorization";
        String VCHS_AUTHORIZATION = "vchs-authorization";
        /**
         * The bearer and basic prefixes end with a space, so a token or encoded credential can be
         * appended directly, as in "Bearer " + token.
         */
        String AUTHORIZATION_HEADER_BEARER = "Bearer ";
        String AUTHORIZATION_HEADER_BASIC = "Basic ";
        String X_VCLOUD_AUTHORIZATION = "x-vcloud-authorization";
        String VCHS_AUTH_HEADER = "x-vchs-authorization";
        String X_VCLOUD_AUDIT_LOG = "x-vcloud-audit-log";
        String X_HM_AUTHORIZATION = "x-hm-authorization";

    }
    /**
     * Service Name of VPC On Demand.
     */
    public static final String VPC_ONDEMAND_NAME = "Virtual Private Cloud OnDemand";


    /** The VCIM local service name. */
    public static final String  VCIM_NAME = "com.vmware.vchs.vcim";

    /**
     * Service Type of VPC On Demand.
     */
    public static final String VPC_ONDEMAND_SERVICE_TYPE = "compute:onDemand";

    /**
     * Every path is the prefix plus a suffix; PATH_ORGS, for example, is "/hybridity/api/orgs".
     * Tokens in angle brackets such as <vdcId> or <id> are literal text in these strings.
     */
    public interface NSPAPIs {
        public static final String PREFIX_HYBRIDITY = "/hybridity/api";

        // hybridity apis
        public static final String PATH_ORGS = Constants.NSPAPIs.PREFIX_HYBRIDITY + "/orgs";
        public static final String PATH_METRICS_VDC =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/metrics/vdc/<vdcId>";
        public static final String PATH_METRICS_VAPP =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/metrics/vApp/vapp-<vappId>";
        public static final String PATH_METRICS_VM =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/metrics/vApp/vm-<vmId>";
        public static final String PATH_METRICS_EDGE =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/metrics/gateways/<edgeId>";
        public static final String PATH_EDGES_DETAIL =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/orgvdc/<orgvdcId>/gateways";
        public static final String PATH_DHCP_CONFIG =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/gateways/<id>/dhcp/config";
        public static final String PATH_DHCP_LEASEINFO =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/gateways/<id>/dhcp/leaseinfo";
        public static final String PATH_FIREWALL_CONFIG =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/gateways/<id>/firewall/config";
        public static final String PATH_IPSEC_CONFIG =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/gateways/<id>/ipsec/config";
        public static final String PATH_L2VPN_CONFIG =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/gateways/<id>/l2vpn/config";
        public static final String PATH_LB_CONFIG =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/gateways/<id>/lb/config";
        public static final String PATH_NAT_CONFIG =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/gateways/<id>/nat/config";
        public static final String PATH_ROUTING_CONFIG =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/gateways/<id>/routing/config";
        public static final String PATH_SSLVPN_CONFIG =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/gateways/<id>/sslvpn/config";
        public static final String PATH_INTERNAL_OLD_HOSTS =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/metrics/internal/hosts";
        /**
         * These paths already carry a query string, so any further parameter has to be joined with
         * & rather than ?.
         */
        public static final String PATH_INTERNAL_HOSTS =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/metrics/internal/entities?type=host";
        public static final String PATH_INTERNAL_DATASTORES =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/metrics/internal/entities?type=datastore";
        public static final String PATH_INTERNAL_HOSTS_METRICS =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/metrics/internal?type=host";
        /**
         * Meant to pair with REPLICATIONS_QUERY_REQUEST_BODY, a JSON object whose type field is
         * "details".
         */
        public static final String PATH_REPLICATION_VMS =
                Constants.NSPAPIs.PREFIX_HYBRIDITY + "/replications?action=query";
        public static final String REPLICATIONS_QUERY_REQUEST_BODY =
                "{ \"type\" : \"details\" }";

        public static final String API_METRICS_REQUEST_BODY =
                "{ \"absoluteStartTime\":{\"time\": }, \"absoluteEndTime\":{\"time\":}}";
    }

}
