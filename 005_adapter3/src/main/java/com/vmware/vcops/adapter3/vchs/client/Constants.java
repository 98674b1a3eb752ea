/*
 * Holds shared constants for the REST client: a timeout in milliseconds, service name strings, a
 * format enum, hybridity API path templates, vCloud media types, and header names and values. The
 * nested interfaces only group the strings; their fields are implicitly public static final.
 */
package com.vmware.vcops.adapter3.vchs.client;

public class Constants {
	public static final int MINUTE_IN_MS = 60000;
	/**
	 * Four minutes: 60000 × 4 = 240000 ms.
	 */
	public static final int READ_TIMEOUT = MINUTE_IN_MS*4; 

	public static final String VPC_ONDEMAND_NAME = "Virtual Private Cloud OnDemand";
	public static final String VCIM_NAME = "com.vmware.vchs.vcim";
	public static final String VPC_ONDEMAND_SERVICE_TYPE = "compute:onDemand";
	
	public enum APIFORMAT {
		JSON,
		XML,
		NONE
	};
	
	public interface NSPAPIs {
		/**
		 * These paths have no host part. Several contain literal placeholders such as <vdcId> or
		 * <id> that are not valid path text until they are replaced with a real identifier.
		 */
		String PREFIX_HYBRIDITY 				= 	"/hybridity/api";
		String PATH_ORGS	 					= 	"/hybridity/api/orgs";	
		String PATH_METRICS_VDC 				= 	"/hybridity/api/metrics/vdc/<vdcId>";
		/**
		 * The vApp and VM templates already carry the vapp- and vm- prefixes, so the placeholder
		 * takes the bare id.
		 */
		String PATH_METRICS_VAPP 				= 	"/hybridity/api/metrics/vApp/vapp-<vappId>";
		String PATH_METRICS_VM 					= 	"/hybridity/api/metrics/vApp/vm-<vmId>";
		String PATH_METRICS_EDGE 				= 	"/hybridity/api/metrics/gateways/<edgeId>";
		String PATH_EDGES_DETAIL				=	"/hybridity/api/orgvdc/<orgvdcId>/gateways";
		String PATH_DHCP_CONFIG					=	"/hybridity/api/gateways/<id>/dhcp/config";
		String PATH_DHCP_LEASEINFO				=	"/hybridity/api/gateways/<id>/dhcp/leaseinfo"; //leaseinfo API
		String PATH_FIREWALL_CONFIG				=	"/hybridity/api/gateways/<id>/firewall/config";
		String PATH_IPSEC_CONFIG				=	"/hybridity/api/gateways/<id>/ipsec/config";
		String PATH_L2VPN_CONFIG				=	"/hybridity/api/gateways/<id>/l2vpn/config";
		String PATH_LB_CONFIG					=	"/hybridity/api/gateways/<id>/lb/config";
		String PATH_NAT_CONFIG					=	"/hybridity/api/gateways/<id>/nat/config";
		String PATH_ROUTING_CONFIG				=	"/hybridity/api/gateways/<id>/routing/config";
		String PATH_SSLVPN_CONFIG				=	"/hybridity/api/gateways/<id>/sslvpn/config";
		String PATH_INTERNAL_OLD_HOSTS			= 	"/hybridity/api/metrics/internal/hosts";
		/**
		 * Which entities are listed depends only on the type query parameter, host or datastore,
		 * on the same endpoint.
		 */
		String PATH_INTERNAL_HOSTS				= 	"/hybridity/api/metrics/internal/entities?type=host";
		String PATH_INTERNAL_DATASTORES			= 	"/hybridity/api/metrics/internal/entities?type=datastore";		
		String PATH_INTERNAL_HOSTS_METRICS		= 	"/hybridity/api/metrics/internal?type=host";
		
		String PATH_REPLICATION_VMS				=	"/hybridity/api/replications?action=query";
		String REPLICATIONS_QUERY_REQUEST_BODY  =   "{ \"type\" : \"details\" }";
		
		String API_METRICS_REQUEST_BODY = "{ \"absoluteStartTime\":{\"time\": }, \"absoluteEndTime\":{\"time\":}}";
	}
	
	//resource types for vcloud director API
	public interface ResourceTypes {
		String VCLOUD_ORG 					= 	"application/vnd.vmware.vcloud.org+xml";
		String VCLOUD_VDC 					= 	"application/vnd.vmware.vcloud.vdc+xml";
		String VCIM_SERVICES_LIST			= 	"application/xml;class=vnd.vmware.vchs.servicelist";
		String VCLOUD_ORG_LIST				=	"application/vnd.vmware.vcloud.orgList+xml";
		String VCLOUD_QUERY_LIST 			= 	"application/vnd.vmware.vcloud.query.queryList+xml";
	}

	//value of VERSION header
	public interface HeaderValues {
		String VCD_API_VERSION_5_11 	    = 	"5.11";
		/**
		 * Requests the same API version as VCD_API_VERSION_5_11, for any XML media type.
		 */
		String VCD_ACCEPT_HEADER 			= 	"application/*+xml;version=5.11";
	}

	//headers used in vcloud director REST API calls
	public interface HeaderNames {
		String ACCEPT 						= 	"Accept";			
		String CONTENT_TYPE 	 	 	  	= 	"Content-Type";
		String AUTHORIZATION 	      		= 	"Authorization";
		String VCHS_AUTHORIZATION 	   		= 	"vchs-authorization";
		/**
		 * Both prefixes end in a space, so the token or encoded credentials are appended directly
		 * after them.
		 */
		String AUTHORIZATION_HEADER_BEARER 	= 	"Bearer ";
		String AUTHORIZATION_HEADER_BASIC 	= 	"Basic ";
		String X_VCLOUD_AUTHORIZATION		= 	"x-vcloud-authorization";
		String VCHS_AUTH_HEADER				= 	"x-vchs-authorization";
		String X_VCLOUD_AUDIT_LOG			=	"x-vcloud-audit-log";
		String X_HM_AUTHORIZATION			=	"x-hm-authorization";
	}
}
