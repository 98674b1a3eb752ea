/*
 * Holds the shared vocabulary of an NSX monitoring adapter as compile-time strings and numbers,
 * prebuilt MetricKey paths and status enums. The String constants name adapter and resource kinds,
 * identifier keys, event keys with their display names and messages, attribute groups and
 * attributes, and the dotted counter names read from NSX statistics. Each MetricKey field combines
 * an attribute group constant with one or more attribute constants, so changing one string moves
 * every key built from it. The nested enums turn status text into numbers through case-insensitive
 * lookups that fall back to a default member when nothing matches.
 */
package com.vmware.vcops.adapter3.hcm.nsx;

import com.galvarex.alive.common.adapter3.MetricKey;

/**
 * Serves only as a namespace: every field is static, so code reads values such as
 * NSXConstants.RESKIND_KEY_LSWITCH without an instance. The String and int fields set from
 * literals are compile-time constants that the compiler copies into each class using them, so
 * after a value changes every dependent class must be recompiled. The MetricKey fields, by
 * contrast, are built once when this class initialises, in declaration order.
 */
public class NSXConstants {
	// Adapter Kind Keys
	public static final String ADAPTERKIND_KEY_VMWARE = "VMWARE";
	/**
	 * The two adapter kind keys use different case styles, all capitals and camel case. Keep each
	 * spelling exactly, since comparing strings with equals is case-sensitive and only the enums
	 * in this class match text while ignoring case.
	 */
	public static final String ADAPTERKIND_KEY_PHYSICAL_NETWORK_ADAPTER = "NetworkAdapter";

	// Resource Kind Keys
	// NSX Resource Kind Keys
	public static final String RESKIND_KEY_SWITCH = "Switch";
	/**
	 * Resource kind keys for NSX objects are written in camel case without spaces.
	 * RESKIND_KEY_SWITCH and RESKIND_KEY_LSWITCH are distinct keys, Switch versus LogicalSwitch,
	 * so pick one by its value and not by the shared word in the names.
	 */
	public static final String RESKIND_KEY_TRANSPORTZONE = "TransportZone";
	public static final String RESKIND_KEY_CONTROLLER = "Controller";
	public static final String RESKIND_KEY_LSWITCH = "LogicalSwitch";
	public static final String RESKIND_KEY_LROUTER = "LogicalRouter";
	public static final String RESKIND_KEY_EDGEGATEWAY = "EdgeServicesGateway";
	/**
	 * The nine edge service kinds, DHCP through SSL VPN, line up one to one with the
	 * EDGESERVICE_TYPE_, EDGESERVICE_NAME_, ATTRIB_*_SERVICES and ATTRIB_*_ATTACHED_VMS_RATIO
	 * constants further down. For example NATEdgeService pairs with the type nat, the name NAT,
	 * nat_edge_services and nat_service_attached_vms_ratio, so adding a service means adding one
	 * constant to each of these sets.
	 */
	public static final String RESKIND_KEY_SERVICE_DHCP = "DHCPEdgeService";
	public static final String RESKIND_KEY_SERVICE_DNS = "DNSEdgeService";
	public static final String RESKIND_KEY_SERVICE_FIREWALL = "FirewallEdgeService";
	public static final String RESKIND_KEY_SERVICE_IPSEC = "IPSecEdgeService";
	public static final String RESKIND_KEY_SERVICE_L2VPN = "L2VPNEdgeService";
	public static final String RESKIND_KEY_SERVICE_LOADBALANCER = "LoadBalancerEdgeService";
	public static final String RESKIND_KEY_SERVICE_NAT = "NATEdgeService";
	public static final String RESKIND_KEY_SERVICE_ROUTING = "RoutingEdgeService";
	public static final String RESKIND_KEY_SERVICE_SSLVPN = "SSLVPNEdgeService";

	/**
	 * RESKIND_KEY_PHYSICAL_FABRIC holds the same text, PhysicalFabric, as
	 * IDENTIFIER_NSX_PHYSICAL_FABRIC_ID, so one string serves both as a resource kind and as an
	 * identifier key. Changing one of them without the other splits them apart.
	 */
	public static final String RESKIND_KEY_CONTROLLER_CLUSTER = "ControllerCluster";
	public static final String RESKIND_KEY_MANAGER = "Manager";
	public static final String RESKIND_KEY_TOR_PHYSICAL_SWITCH = "TORPhysicalSwitch";
	public static final String RESKIND_KEY_PHYSICAL_FABRIC = "PhysicalFabric";

	// vCHS Resource Kind Keys
	public static final String RESKIND_KEY_ORG_VDC_NETWORK = "VCHSVDC_Network";

	// VC Resource Kind Keys
	public static final String RESKIND_KEY_VC_HOST = "HostSystem";
	/**
	 * These keys follow the vSphere managed object type names, such as HostSystem and
	 * ClusterComputeResource, character for character. Renaming them for readability would stop
	 * them matching those type names.
	 */
	public static final String RESKIND_KEY_VC_VM = "VirtualMachine";
	public static final String RESKIND_KEY_VC_CLUSTER = "ClusterComputeResource";
	public static final String RESKIND_KEY_VC_DVS = "VmwareDistributedVirtualSwitch";
	public static final String RESKIND_KEY_VC_DVPG = "DistributedVirtualPortgroup";
	public static final String RESKIND_KEY_VC_DATACENTER = "Datacenter";
	// Resource Kind Identifier Keys
	public static final String IDENTIFIER_NAME = "Name";
	/**
	 * ID is written in capitals and VDCId in mixed case, so each must be written exactly as here
	 * wherever identifiers are looked up by name.
	 */
	public static final String IDENTIFIER_ID = "ID";
	public static final String IDENTIFIER_VCID = "VCID";
	public static final String IDENTIFIER_VDC_ID = "VDCId";
	// Identifier Keys for matching with VC vm
	public static final String IDENTIFIER_VC_NAME = "VMEntityName";
	/**
	 * Each of these keys starts with VMEntity and then names one part: Name, ObjectID or VCID.
	 * They mirror IDENTIFIER_NAME and IDENTIFIER_VCID above and add ObjectID for the managed
	 * object ID.
	 */
	public static final String IDENTIFIER_VC_MOID = "VMEntityObjectID";
	public static final String IDENTIFIER_VC_VCID = "VMEntityVCID";

	/**
	 * The top-of-rack identifier keys use camel case (ipAddress, objectName, macAddress). The
	 * spaced labels TOR_MGMT_IP_ADDR and TOR_SYSTEM_NAME further down hold different text for
	 * related values.
	 */
	public static final String IDENTIFIER_NSX_PHYSICAL_FABRIC_ID = "PhysicalFabric";
	public static final String IDENTIFIER_TOR_IPADDRESS = "ipAddress";
	public static final String IDENTIFIER_TOR_OBJECT_NAME = "objectName";
	public static final String IDENTIFIER_TOR_MAC = "macAddress";

	// Event Keys
	public static final String EVENT_KEY_CONTROLLER_STATUS_UNKNOWN = "nsx.event.controller.status.unknown";
	/**
	 * In most event groups an EVENT_KEY_ string under the nsx.event prefix for the problem state
	 * is paired with a second key for the opposite state, here status.unknown against
	 * status.running. An EVENT_NAME_ and an EVENT_MSG_ text follow, and in most groups these two
	 * hold the same words.
	 */
	public static final String EVENT_KEY_CONTROLLER_STATUS_RUNNING = "nsx.event.controller.status.running";
	public static final String EVENT_NAME_CONTROLLER_STATUS_UNKNOWN = "Connection to the Controller has been lost";
	public static final String EVENT_MSG_CONTROLLER_STATUS_UNKNOWN = "Connection to the Controller has been lost";

	/**
	 * The logical router keys pair status.unknown with status.deployed. STATUS_DEPLOYED further
	 * down holds the same lowercase word, deployed.
	 */
	public static final String EVENT_KEY_LOGICAL_ROUTER_STATUS_UNKNOWN = "nsx.event.logical.router.status.unknown";
	public static final String EVENT_KEY_LOGICAL_ROUTER_STATUS_DEPLOYED = "nsx.event.logical.router.status.deployed";
	/**
	 * The disconnected-interface texts start mid-sentence with "has", and no EVENT_KEY_ constant
	 * is declared for them in this class.
	 */
	public static final String EVENT_NAME_NSX_EDGE_DISCONNECTED_IFACE = "has disconnected interfaces";
	public static final String EVENT_MSG_NSX_EDGE_DISCONNECTED_IFACE = "has disconnected interfaces";
	public static final String EVENT_NAME_LOGICAL_ROUTER_STATUS_UNKNOWN = "Logical Router is not deployed";
	public static final String EVENT_MSG_LOGICAL_ROUTER_STATUS_UNKNOWN = "Logical Router is not deployed";

	/**
	 * The edge service down texts also have no matching EVENT_KEY_ constant here.
	 * SERVICE_STATUS_DOWN and StatusType.DOWN hold the lowercase word down.
	 */
	public static final String EVENT_NAME_EDGE_SERVICE_STATUS_DOWN = "Service is down";
	public static final String EVENT_MSG_EDGE_SERVICE_STATUS_DOWN = "Service is down";

	/**
	 * L2 VPN has a single key ending in service.status.unknown, with no opposite-state key, while
	 * its name and message speak of the tunnel being down. TUNNEL_STATUS_DOWN and TUNNEL_STATUS_UP
	 * hold the matching status words.
	 */
	public static final String EVENT_KEY_L2VPN_SERVICE_STATUS_UNKNOWN = "nsx.event.l2vpn.service.status.unknown";
	public static final String EVENT_NAME_L2VPN_TUNNEL_STATUS_DOWN = "L2 VPN tunnel is down";
	public static final String EVENT_MSG_L2VPN_TUNNEL_STATUS_DOWN = "L2 VPN tunnel is down";

	/**
	 * The manager API keys pair non.responsive with responsive. The two strings share the prefix
	 * nsx.event.manager.api and differ only in what follows it.
	 */
	public static final String EVENT_KEY_MANAGER_API_NON_RESPONSIVE = "nsx.event.manager.api.non.responsive";
	public static final String EVENT_KEY_MANAGER_API_RESPONSIVE = "nsx.event.manager.api.responsive";
	public static final String EVENT_NAME_MANAGER_API_NON_RESPONSIVE = "Manager API failure has occurred";
	public static final String EVENT_MSG_MANAGER_API_NON_RESPONSIVE = "Manager API failure has occurred";

	/**
	 * The default password keys pair pwd.not.changed with pwd.changed; the problem key is the
	 * not.changed one.
	 */
	public static final String EVENT_KEY_MANAGER_PWD_NOT_CHANGED = "nsx.event.manager.pwd.not.changed";
	public static final String EVENT_KEY_MANAGER_PWD_CHANGED = "nsx.event.manager.pwd.changed";
	public static final String EVENT_NAME_MANAGER_PWD_NOT_CHANGED = "NSX Manager is using the default password";
	public static final String EVENT_MSG_MANAGER_PWD_NOT_CHANGED = "NSX Manager is using the default password";
	/**
	 * The edge gateway API keys pair api.failure with no.api.failure. Compare the name and message
	 * through these constants instead of retyping the text, since only an exact copy matches under
	 * equals.
	 */
	public static final String EVENT_KEY_EDGE_GATEWAY_API_FAILURE = "nsx.event.edge.gateway.api.failure";
	public static final String EVENT_KEY_EDGE_GATEWAY_NO_API_FAILURE = "nsx.event.edge.gateway.no.api.failure";
	public static final String EVENT_NAME_EDGE_GATEWAY_API_FAILURE = "NSX Edge API failured has occurred";
	public static final String EVENT_MSG_EDGE_GATEWAY_API_FAILURE = "NSX Edge API failured has occurred";

	/**
	 * Both event codes are kept as strings, 30102 beside the bad-state key and 30100 beside the ok
	 * key. They compare with equals, not as numbers.
	 */
	public static final String EVENT_CODE_EDGE_VM_STATE_IS_BAD = "30102";
	public static final String EVENT_CODE_EDGE_VM_STATE_IS_OK = "30100";
	public static final String EVENT_KEY_EDGE_VM_STATE_IS_BAD = "nsx.event.edge.vm.state.is.bad";
	public static final String EVENT_KEY_EDGE_VM_STATE_IS_OK = "nsx.event.edge.vm.state.is.ok";
	public static final String EVENT_NAME_EDGE_VM_STATE_IS_BAD = "NSX Edge VM is in Bad State";
	public static final String EVENT_MSG_EDGE_VM_STATE_IS_BAD = "NSX Edge VM is in Bad State";

	/**
	 * The controller placement keys pair all.on.same.host with different.hosts.
	 */
	public static final String EVENT_KEY_CONTROLLER_CLUSTER_ALL_ON_SAME_HOST = "nsx.event.controller.cluster.all.on.same.host";
	public static final String EVENT_KEY_CONTROLLER_CLUSTER_DIFFERENT_HOSTS = "nsx.event.controller.cluster.different.hosts";
	public static final String EVENT_NAME_CONTROLLER_CLUSTER_ALL_ON_SAME_HOST = "Mutiple Controllers deployed on the same host";
	public static final String EVENT_MSG_CONTROLLER_CLUSTER_ALL_ON_SAME_HOST = "Mutiple Controllers deployed on the same host";

	/**
	 * The controller syslog keys pair syslog.undefined with syslog.defined.
	 * METRIC_CONFIG_SYSLOG_SERVER further down is the config path named for the syslog server.
	 */
	public static final String EVENT_KEY_CONTROLLER_SYSLOG_UNDEFINED = "nsx.event.controller.syslog.undefined";
	public static final String EVENT_KEY_CONTROLLER_SYSLOG_DEFINED = "nsx.event.controller.syslog.defined";
	public static final String EVENT_NAME_CONTROLLER_SYSLOG_UNDEFINED = "Controller syslog server is not configured";
	public static final String EVENT_MSG_CONTROLLER_SYSLOG_UNDEFINED = "Controller syslog server is not configured";

	/**
	 * The uplink keys pair no.connected.uplink.iface with has.connected.uplink.iface.
	 * UPLINK_INTERFACE_TYPE near the end of the string constants holds the interface type text,
	 * uplink.
	 */
	public static final String EVENT_KEY_LROUTER_NO_CONNECTED_UPLINK_IFACE = "nsx.event.lrouter.no.connected.uplink.iface";
	public static final String EVENT_KEY_LROUTER_HAS_CONNECTED_UPLINK_IFACE = "nsx.event.lrouter.has.connected.uplink.iface";
	public static final String EVENT_NAME_LROUTER_NO_CONNECTED_UPLINK_IFACE = "Logical Router has no connected uplink interfaces";
	public static final String EVENT_MSG_LROUTER_NO_CONNECTED_UPLINK_IFACE = "Logical Router has no connected uplink interfaces";

	/**
	 * These key texts read edge.gateway.no.neighbors.relations and
	 * edge.gateway.neighbors.relations.exists, without the word routing that the constant names
	 * contain. Search by the constant name or by this exact text.
	 */
	public static final String EVENT_KEY_GATEWAY_EDGE_ROUTING_SERVICE_NO_NEIGHBORS = "nsx.event.edge.gateway.no.neighbors.relations";
	public static final String EVENT_KEY_GATEWAY_EDGE_ROUTING_SERVICE_HAS_NEIGHBORS = "nsx.event.edge.gateway.neighbors.relations.exists";
	public static final String EVENT_NAME_GATEWAY_EDGE_ROUTING_SERVICE_NO_NEIGHBORS = "Routing Service is enabled but no neighbors relations has been formed";
	public static final String EVENT_MSG_GATEWAY_EDGE_ROUTING_SERVICE_NO_NEIGHBORS = "Routing Service is enabled but no neighbors relations has been formed";

	/**
	 * The host system keys pair cant.read.mgmt.address with can.read.mgmt.address. The name and
	 * message speak of the TOR management address, which TOR_MGMT_IP_ADDR and
	 * METRIC_TOR_SWITCH_MGMT_IP name as a property and as a metric.
	 */
	public static final String EVENT_KEY_HOSTSYSTEM_CANT_READ_MGMT_ADDRESS = "nsx.event.hostsystem.cant.read.mgmt.address";
	public static final String EVENT_KEY_HOSTSYSTEM_CAN_READ_MGMT_ADDRESS = "nsx.event.hostsystem.can.read.mgmt.address";
	public static final String EVENT_NAME_HOSTSYSTEM_CANT_READ_MGMT_ADDRESS = "Failed to read TOR mgmt address";
	public static final String EVENT_MSG_HOSTSYSTEM_CANT_READ_MGMT_ADDRESS = "Failed to read TOR mgmt address";

	/**
	 * The LLDP or CDP keys sit under the hostsystem prefix while their text names the top-of-rack
	 * switch. The pair is lldp.or.cdp.not.enabled against lldp.or.cdp.enabled.
	 */
	public static final String EVENT_KEY_HOSTSYSTEM_LLDP_OR_CDP_NOT_ENABLED = "nsx.event.hostsystem.lldp.or.cdp.not.enabled";
	public static final String EVENT_KEY_HOSTSYSTEM_LLDP_OR_CDP_ENABLED = "nsx.event.hostsystem.lldp.or.cdp.enabled";
	public static final String EVENT_NAME_HOSTSYSTEM_LLDP_OR_CDP_NOT_ENABLED = "Top Of Rack Switch - LLDP or CDP not enabled";
	public static final String EVENT_MSG_HOSTSYSTEM_LLDP_OR_CDP_NOT_ENABLED = "Top Of Rack Switch - LLDP or CDP not enabled";

	/**
	 * The IP conflict keys pair conflict.exists with conflict.does.not.exist under the hostsystem
	 * prefix.
	 */
	public static final String EVENT_KEY_HOSTSYSTEM_IP_CONFLICT_EXISTS = "nsx.event.hostsystem.ip.conflict.exists";
	public static final String EVENT_KEY_HOSTSYSTEM_IP_CONFLICT_DOES_NOT_EXIST = "nsx.event.hostsystem.ip.conflict.does.not.exist";
	public static final String EVENT_NAME_HOSTSYSTEM_IP_CONFLICT_EXISTS = "A duplicate IP address was found on the network for this host";
	public static final String EVENT_MSG_HOSTSYSTEM_IP_CONFLICT_EXISTS = "A duplicate IP address was found on the network for this host";

	/**
	 * The link discovery keys pair discovery.disabled with discovery.enabled under a dvs prefix
	 * rather than hostsystem.
	 */
	public static final String EVENT_KEY_DVS_LINK_DISCOVERY_DISABLED = "nsx.event.dvs.link.discovery.disabled";
	public static final String EVENT_KEY_DVS_LINK_DISCOVERY_ENABLED = "nsx.event.dvs.link.discovery.enabled";
	public static final String EVENT_NAME_DVS_LINK_DISCOVERY_DISABLED = "DVS Link Discovery is disabled";
	public static final String EVENT_MSG_DVS_LINK_DISCOVERY_DISABLED = "DVS Link Discovery is disabled";

	/**
	 * The logical router routing keys mirror the edge gateway group above, with logical.router in
	 * place of edge.gateway. They end in no.neighbors.relations and neighbors.relations.exists.
	 */
	public static final String EVENT_KEY_LOGICALROUTER_ROUTING_SERVICE_NO_NEIGHBORS = "nsx.event.logical.router.no.neighbors.relations";
	public static final String EVENT_KEY_LOGICALROUTER_ROUTING_SERVICE_HAS_NEIGHBORS = "nsx.event.logical.router.neighbors.relations.exists";
	public static final String EVENT_NAME_LOGICALROUTER_ROUTING_SERVICE_NO_NEIGHBORS = "Routing Service is enabled but no neighbors relations has been formeds";
	public static final String EVENT_MSG_LOGICALROUTER_ROUTING_SERVICE_NO_NEIGHBORS = "Routing Service is enabled but no neighbors relations has been formed";

	/**
	 * The OSPF address keys pair invalid with valid protocol and forwarding addresses. The
	 * addresses themselves have the metric keys METRIC_CONFIG_OSPF_PROTOCOL_ADDRESS and
	 * METRIC_CONFIG_OSPF_FORWARDING_ADDRESS, both under config and ospf.
	 */
	public static final String EVENT_KEY_LOGICAL_ROUTER_INVALID_PROTOCOL_AND_FORWARDING_ADDRESSES = "nsx.event.logical.router.invalid.protocol.and.forwarding.addresses";
	public static final String EVENT_KEY_LOGICAL_ROUTER_VALID_PROTOCOL_AND_FORWARDING_ADDRESSES = "nsx.event.logical.router.valid.protocol.and.forwarding.addresses";
	public static final String EVENT_NAME_LOGICAL_ROUTER_INVALID_PROTOCOL_AND_FORWARDING_ADDRESSES = "OSPF is enabled but protocol and forwarding address configuration is invalid";
	public static final String EVENT_MSG_LOGICAL_ROUTER_INVALID_PROTOCOL_AND_FORWARDING_ADDRESSES = "OSPF is enabled but protocol and forwarding address configuration is invalid";

	/**
	 * The NAT rule keys pair ip.with.no.corresponding.vm with ip.with.corresponding.vm; the two
	 * differ only by the word no.
	 */
	public static final String EVENT_KEY_NAT_RULE_IP_WITH_NO_CORRESPONDING_VM = "nsx.event.nat.rule.ip.with.no.corresponding.vm";
	public static final String EVENT_KEY_NAT_RULE_IP_WITH_CORRESPONDING_VM = "nsx.event.nat.rule.ip.with.corresponding.vm";
	public static final String EVENT_NAME_NAT_RULE_IP_WITH_NO_CORRESPONDING_VM = "NAT rule does not correspond to a Virtual Machine";
	public static final String EVENT_MSG_NAT_RULE_IP_WITH_NO_CORRESPONDING_VM = "NAT rule does not correspond to a Virtual Machine";

	/**
	 * The physical NIC keys pair pnic.with.link.down with no.pnic.with.link.down. LINK_STATUS_DOWN
	 * holds the status word down.
	 */
	public static final String EVENT_KEY_HOSTSYSTEM_PNIC_WITH_LINK_DOWN = "nsx.event.hostsystem.pnic.with.link.down";
	public static final String EVENT_KEY_HOSTSYSTEM_NO_PNIC_WITH_LINK_DOWN = "nsx.event.hostsystem.no.pnic.with.link.down";
	public static final String EVENT_NAME_HOSTSYSTEM_PNIC_WITH_LINK_DOWN = "Host physical interface link status is down";
	/**
	 * Unlike most messages here, this one differs from its event name. It ends with a colon and a
	 * space after "the following virtual machines", so any text joined to its end lands directly
	 * after that space.
	 */
	public static final String EVENT_MSG_HOSTSYSTEM_PNIC_WITH_LINK_DOWN = "One or more physical NICs on this host are down. This may be causing connectivity issues for the following virtual machines: ";

	/**
	 * The messaging infrastructure keys pair status.down with status.up.
	 * FEATURE_MSG_INFRASTRUCTURE further down is a feature identifier on the same subject.
	 */
	public static final String EVENT_KEY_HOSTSYSTEM_MESSAGE_INFRA_STATUS_DOWN = "nsx.event.hostsystem.message.infra.status.down";
	public static final String EVENT_KEY_HOSTSYSTEM_MESSAGE_INFRA_STATUS_UP = "nsx.event.hostsystem.message.infra.status.up";
	public static final String EVENT_NAME_HOSTSYSTEM_MESSAGE_INFRA_STATUS_DOWN = "NSX messaging infrastructure is down";
	public static final String EVENT_MSG_HOSTSYSTEM_MESSAGE_INFRA_STATUS_DOWN = "NSX messaging infrastructure is down";

	/**
	 * The vNIC gateway keys pair no.route.to.lrouter with route.to.lrouter. The key text leaves
	 * out vnic and reads nsx.event.vm.gateway, although the constant names say VM_VNIC.
	 */
	public static final String EVENT_KEY_VM_VNIC_GATEWAY_NO_ROUTE_TO_ROUTER = "nsx.event.vm.gateway.no.route.to.lrouter";
	public static final String EVENT_KEY_VM_VNIC_GATEWAY_HAS_ROUTE_TO_ROUTER = "nsx.event.vm.gateway.route.to.lrouter";
	public static final String EVENT_NAME_VM_VNIC_GATEWAY_NO_ROUTE_TO_ROUTER = "Virtual Machine gateway address does not match the Logical Router";
	public static final String EVENT_MSG_VM_VNIC_GATEWAY_NO_ROUTE_TO_ROUTER = "Virtual Machine gateway address does not match the Logical Router";

	/**
	 * The vNIC subnet keys keep vnic in the text, nsx.event.vm.vnic, and pair
	 * ip.not.in.lrouter.subnet with ip.in.lrouter.subnet.
	 */
	public static final String EVENT_KEY_VM_VNIC_IP_NOT_IN_LROUTER_SUBNET = "nsx.event.vm.vnic.ip.not.in.lrouter.subnet";
	public static final String EVENT_KEY_VM_VNIC_IP_IN_LROUTER_SUBNET = "nsx.event.vm.vnic.ip.in.lrouter.subnet";
	public static final String EVENT_NAME_VM_VNIC_IP_NOT_IN_LROUTER_SUBNET = "Virtual Machine interface IP is not in the same subnet as the Logical Router";
	public static final String EVENT_MSG_VM_VNIC_IP_NOT_IN_LROUTER_SUBNET = "Virtual Machine interface IP is not in the same subnet as the Logical Router";

	/**
	 * The three distributed firewall groups, CPU, memory and connection rate, each pair
	 * above.threshold with below.threshold. The threshold value itself is not held in this class.
	 */
	public static final String EVENT_KEY_FIREWALL_CPU_ABOVE_THRESHOLD = "nsx.event.firewall.cpu.above.threshold";
	public static final String EVENT_KEY_FIREWALL_CPU_BELOW_THRESHOLD = "nsx.event.firewall.cpu.below.threshold";
	public static final String EVENT_NAME_FIREWALL_CPU_ABOVE_THRESHOLD = "Distributed Firewall CPU Usage above the configured threshold";
	public static final String EVENT_MSG_FIREWALL_CPU_ABOVE_THRESHOLD = "Distributed Firewall CPU Usage above the configured threshold";

	/**
	 * The memory name and message end with a full stop, which the CPU and connection rate texts do
	 * not, so compare these strings through the constants.
	 */
	public static final String EVENT_KEY_FIREWALL_MEM_ABOVE_THRESHOLD = "nsx.event.firewall.mem.above.threshold";
	public static final String EVENT_KEY_FIREWALL_MEM_BELOW_THRESHOLD = "nsx.event.firewall.mem.below.threshold";
	public static final String EVENT_NAME_FIREWALL_MEM_ABOVE_THRESHOLD = "Distributed Firewall Memory Usage above the configured threshold.";
	public static final String EVENT_MSG_FIREWALL_MEM_ABOVE_THRESHOLD = "Distributed Firewall Memory Usage above the configured threshold.";

	public static final String EVENT_KEY_FIREWALL_CONN_RATE_ABOVE_THRESHOLD = "nsx.event.firewall.conn.rate.above.threshold";
	public static final String EVENT_KEY_FIREWALL_CONN_RATE_BELOW_THRESHOLD = "nsx.event.firewall.conn.rate.below.threshold";
	public static final String EVENT_NAME_FIREWALL_CONN_RATE_ABOVE_THRESHOLD = "Distributed Firewall Connection Rate above the configured threshold";
	public static final String EVENT_MSG_FIREWALL_CONN_RATE_ABOVE_THRESHOLD = "Distributed Firewall Connection Rate above the configured threshold";

	// Node Constants
	public static final String NODE_TRUE = "true";
	/**
	 * NODE_TRUE is a String holding the word true, not a boolean, and NODE_SNAT holds the
	 * lowercase text snat.
	 */
	public static final String NODE_SNAT = "snat";

	// Manager specific constants
	public static final String MANAGER_VC_CONNECTION_STATUS_CONNECTED = "Connected";
	/**
	 * The manager connection words are capitalised. ConnectionState.fromString matches them
	 * case-insensitively, so Connected yields CONNECTED with value 2.0 and Disconnected yields
	 * DISCONNECTED with value 1.0.
	 */
	public static final String MANAGER_VC_CONNECTION_STATUS_DISCONNECTED = "Disconnected";
	/**
	 * MANAGER_NO_BACKUP is the capitalised word None, a text value and not a null.
	 */
	public static final String MANAGER_NO_BACKUP = "None";

	// Edge Specific Constants
	public static final String EDGE_TYPE_LROUTER = "distributedRouter";
	/**
	 * The edge type texts are camel case, distributedRouter and gatewayServices. They are separate
	 * strings from the resource kind keys LogicalRouter and EdgeServicesGateway.
	 */
	public static final String EDGE_TYPE_GATEWAYSERVICES = "gatewayServices";
	/**
	 * The service type texts are lowercase except loadBalancer, which is camel case. An exact-case
	 * comparison against it must use that spelling.
	 */
	public static final String EDGESERVICE_TYPE_DHCP = "dhcp";
	public static final String EDGESERVICE_TYPE_DNS = "dns";
	public static final String EDGESERVICE_TYPE_FIREWALL = "firewall";
	public static final String EDGESERVICE_TYPE_IPSEC = "ipsec";
	public static final String EDGESERVICE_TYPE_L2VPN = "l2vpn";
	public static final String EDGESERVICE_TYPE_LOADBALANCER = "loadBalancer";
	public static final String EDGESERVICE_TYPE_NAT = "nat";
	public static final String EDGESERVICE_TYPE_ROUTING = "routing";
	public static final String EDGESERVICE_TYPE_SSLVPN = "sslvpn";
	/**
	 * The display names for the same nine services carry capitals and spaces, for example L2 VPN,
	 * Load Balancer and SSL VPN, while the type texts above have none.
	 */
	public static final String EDGESERVICE_NAME_DHCP = "DHCP";
	public static final String EDGESERVICE_NAME_DNS = "DNS";
	public static final String EDGESERVICE_NAME_FIREWALL = "Firewall";
	public static final String EDGESERVICE_NAME_IPSEC = "IPSec";
	public static final String EDGESERVICE_NAME_L2VPN = "L2 VPN";
	public static final String EDGESERVICE_NAME_LOADBALANCER = "Load Balancer";
	public static final String EDGESERVICE_NAME_NAT = "NAT";
	public static final String EDGESERVICE_NAME_ROUTING = "Routing";
	public static final String EDGESERVICE_NAME_SSLVPN = "SSL VPN";

	/**
	 * The feature identifiers are dotted names. Only two are declared here: messaging
	 * infrastructure and the distributed firewall.
	 */
	public static final String FEATURE_MSG_INFRASTRUCTURE = "com.vmware.vshield.vsm.messagingInfra";
	public static final String FEATURE_DFW = "com.vmware.vshield.firewall";

	// Extended Constants
	// Various Status Constants
	public static final String STATUS_NOT_CONFIGURED = "not_configured";
	/**
	 * The status texts mix case: STATUS_UNKNOWN, STATUS_RUNNING and STATUS_GREEN are capitals,
	 * while not_configured is lowercase with an underscore. The StatusType and HealthType lookups
	 * ignore case, so GREEN reaches HealthType.GREEN with value 2.0 and UNKNOWN reaches
	 * StatusType.UNKNOWN.
	 */
	public static final String STATUS_UNKNOWN = "UNKNOWN";
	public static final String STATUS_RUNNING = "RUNNING";
	public static final String STATUS_GREEN = "GREEN";
	/**
	 * LINK_STATUS_NOT_CONFIGURED has a space, while STATUS_NOT_CONFIGURED has an underscore.
	 * Passed to StatusType.fromString, the spaced form matches no member and yields UNKNOWN
	 * (-1.0); the underscored form yields NOT_CONFIGURED (0.0).
	 */
	public static final String LINK_STATUS_UP = "up";
	public static final String LINK_STATUS_DOWN = "down";
	public static final String LINK_STATUS_NOT_CONFIGURED = "not configured";
	public static final String STATUS_DEPLOYED = "deployed";
	/**
	 * SERVICE_STATUS_DOWN, TUNNEL_STATUS_DOWN and LINK_STATUS_DOWN all hold down. Through
	 * StatusType.fromString each one maps to DOWN, value 4.0.
	 */
	public static final String SERVICE_STATUS_DOWN = "down";
	public static final String TUNNEL_STATUS_DOWN = "down";
	/**
	 * LB_POOL_MEMBER_STATUS_UP is the uppercase UP, while the tunnel, channel and link up words
	 * are lowercase. StatusType.fromString maps both spellings to UP with value 5.0, but a
	 * case-sensitive equals does not treat them as equal.
	 */
	public static final String LB_POOL_MEMBER_STATUS_UP = "UP";
	public static final String LB_POOL_MEMBER_CONDITION_ENABLED = "enabled";
	public static final String TUNNEL_STATUS_UP = "up";
	public static final String CHANNEL_STATUS_UP = "up";
	/**
	 * The HA status words are capitalised. Of these, only Down matches a StatusType text, giving
	 * DOWN (4.0); Off, Unstable, Misconfigured, Stable and Configured all yield UNKNOWN (-1.0)
	 * there.
	 */
	public static final String HA_STATUS_DOWN = "Down";
	public static final String HA_STATUS_OFF = "Off";
	public static final String HA_STATUS_UNSTABLE = "Unstable";
	public static final String HA_STATUS_MISCONFIGURED = "Misconfigured";
	public static final String HA_STATUS_STABLE = "Stable";
	public static final String HA_STATUS_CONFIGURED = "Configured";
	/**
	 * The mode words are capitalised: Server and Client for L2 VPN, Router and Bridge for the
	 * logical router.
	 */
	public static final String L2VPN_MODE_SERVER = "Server";
	public static final String L2VPN_MODE_CLIENT = "Client";
	public static final String LROUTER_MODE_ROUTER = "Router";
	public static final String LROUTER_MODE_BRIDGE = "Bridge";
	/**
	 * The relation type texts join a relation name and a network class with a pipe,
	 * connectedTo|LNET and connectedTo|PNET, so they differ only after the pipe.
	 */
	public static final String RELATION_TYPE_CONNECTEDTO_LOGICAL = "connectedTo|LNET";
	public static final String RELATION_TYPE_CONNECTEDTO_PHYSICAL = "connectedTo|PNET";
	/**
	 * The size words are lowercase and line up by name with the size-dependent limits below.
	 * Compact goes with the _COMPACT limits, and large, xlarge and quadlarge go with the IPSec
	 * tunnel limits.
	 */
	public static final String SIZE_COMPACT = "compact";
	public static final String SIZE_LARGE = "large";
	public static final String SIZE_XLARGE = "xlarge";
	public static final String SIZE_QUADLARGE = "quadlarge";
	// VC metric attrs
	public static final String VC_METRIC_CPU_AVERAGE = "cpu|usagemhz|average";
	/**
	 * The vCenter metric paths have three pipe-separated parts: group, counter and rollup. The
	 * last part, average, matches the text of METRIC_KEY_AVERAGE.
	 */
	public static final String VC_METRIC_MEM_AVERAGE = "mem|usage|average";
	public static final String VC_METRIC_DISK_AVERAGE = "disk|usage|average";

	// Connection Status Values
	public static final int CONNECTION_STATUS_UNKNOWN = 0x00;
	/**
	 * The connection status codes are written in hex but are simply the ints 0, 1 and 2. They are
	 * separate from the ConnectionState enum, whose UNKNOWN is -1.0 rather than 0.
	 */
	public static final int CONNECTION_STATUS_CONNECTED = 0x01;
	public static final int CONNECTION_STATUS_NOT_CONFIGURED = 0x02;

	// Max values
	public static final int MAX_ROUTER_INTERFACES = 1000;
	/**
	 * These are fixed upper limits, each a plain int with no size or version attached in this
	 * class.
	 */
	public static final int MAX_EDGE_INTERFACES = 10;
	public static final int MAX_IPPOOLS = 2048;
	/**
	 * The firewall connection limits come in two tiers named compact and non-compact, 64000 and
	 * 1000000. The SSL VPN client limits below use the same split, 25 and 100.
	 */
	public static final int MAX_FIREWALL_CONNECTIONS_COMPACT = 64000;
	public static final int MAX_FIREWALL_CONNECTIONS_NONCOMPACT = 1000000;
	public static final int MAX_FIREWALL_RULES = 2000;
	/**
	 * The IPSec tunnel limits are the only ones given per size, one for each of the four SIZE_
	 * words: 512, 1600, 4096 and 6000.
	 */
	public static final int MAX_IPSEC_TUNNELS_COMPACT = 512;
	public static final int MAX_IPSEC_TUNNELS_LARGE = 1600;
	public static final int MAX_IPSEC_TUNNELS_XLARGE = 4096;
	public static final int MAX_IPSEC_TUNNELS_QUADLARGE = 6000;
	public static final int MAX_LB_POOLS = 64;
	public static final int MAX_LB_VIRTUALSERVERS = 64;
	public static final int MAX_NAT_RULES = 2000;
	public static final int MAX_EDGE_ROUTES = 2048;
	public static final int MAX_LOGICAL_ROUTES = 2000;
	public static final int MAX_SSLVPN_CLIENTS_COMPACT = 25;
	public static final int MAX_SSLVPN_CLIENTS_NONCOMPACT = 100;

	// Attribute Group Keys
	public static final String ATTRIB_GROUP_STATUS = "status";
	/**
	 * These group keys form the first part of most MetricKey paths below, for example status in
	 * METRIC_STATUS and pool in METRIC_POOL_STATUS. Some also appear further in, such as member
	 * inside the pool keys and network inside METRIC_CONFIG_VC_MGMT_ADDRS.
	 */
	public static final String ATTRIB_GROUP_SUMMARY = "summary";
	public static final String ATTRIB_GROUP_INTERFACE = "interface";
	public static final String ATTRIB_GROUP_PORT = "port";
	public static final String ATTRIB_GROUP_NET = "net";
	public static final String ATTRIB_GROUP_NETWORK = "network";
	public static final String ATTRIB_GROUP_RULE = "rule";
	public static final String ATTRIB_GROUP_POOL = "pool";
	public static final String ATTRIB_GROUP_CHANNEL = "channel";
	public static final String ATTRIB_GROUP_MEMBER = "member";
	public static final String ATTRIB_GROUP_VIRTUALSERVER = "virtualserver";
	public static final String ATTRIB_GROUP_CPU = "cpu";
	public static final String ATTRIB_GROUP_MEMORY = "mem";
	public static final String ATTRIB_GROUP_DISK = "disk";
	public static final String ATTRIB_GROUP_TUNNEL = "tunnel";
	public static final String ATTRIB_GROUP_ROUTE = "route";
	public static final String ATTRIB_GROUP_VXLAN = "vxlan";
	public static final String ATTRIB_GROUP_ENVIRONMENT = "environment";
	/**
	 * This group text already contains a pipe, network|port_statistics, unlike the single words
	 * around it.
	 */
	public static final String ATTRIB_GROUP_PORT_STATISTICS = "network|port_statistics";
	public static final String ATTRIB_GROUP_CONFIG = "config";
	public static final String ATTRIB_GROUP_BACKUP = "backup";
	public static final String ATTRIB_GROUP_OSPF = "ospf";
	/**
	 * OSPF_AREA is the bare word area. METRIC_CONFIG_OSPF_AREA_AUTH_TYPE uses it as the first path
	 * part instead of nesting it under config and ospf.
	 */
	public static final String ATTRIB_GROUP_OSPF_AREA = "area";
	public static final String ATTRIB_GROUP_BGP = "bgp";
	public static final String ATTRIB_GROUP_BRIDGE = "bridge";
	public static final String ATTRIB_GROUP_FIREWALL = "firewall";
	public static final String ATTRIB_GROUP_LAYER2 = "layer2";
	public static final String ATTRIB_GROUP_LAYER3 = "layer3";
	/**
	 * IpRange is the only group key in camel case with a capital first letter.
	 */
	public static final String ATTRIB_GROUP_IPRANGE = "IpRange";

	// Relationship Attributes
	public static final String ATTRIB_DHCP_ATTACHED_VMS_RATIO = "dhcp_service_attached_vms_ratio";
	/**
	 * The ratio attributes sit under ATTRIB_GROUP_ENVIRONMENT in the METRIC_*_ATTACHED_VMS_RATIO
	 * keys, one per edge service, nine in all.
	 */
	public static final String ATTRIB_DNS_ATTACHED_VMS_RATIO = "dns_service_attached_vms_ratio";
	public static final String ATTRIB_FIREWALL_ATTACHED_VMS_RATIO = "firewall_service_attached_vms_ratio";
	public static final String ATTRIB_IPSEC_ATTACHED_VMS_RATIO = "ipsec_service_attached_vms_ratio";
	public static final String ATTRIB_L2VPN_ATTACHED_VMS_RATIO = "l2vpn_service_attached_vms_ratio";
	public static final String ATTRIB_LB_ATTACHED_VMS_RATIO = "lb_service_attached_vms_ratio";
	public static final String ATTRIB_NAT_ATTACHED_VMS_RATIO = "nat_service_attached_vms_ratio";
	public static final String ATTRIB_ROUTING_ATTACHED_VMS_RATIO = "routing_service_attached_vms_ratio";
	public static final String ATTRIB_SSLVPN_ATTACHED_VMS_RATIO = "sslvpn_service_attached_vms_ratio";
	/**
	 * default_rule is used twice, under firewall and layer2 and under firewall and layer3, giving
	 * two keys that differ only in their middle part.
	 */
	public static final String ATTRIB_DEFAULT_RULE = "default_rule";
	/**
	 * The service-count attributes, one per edge service, also go under the environment group.
	 * Their texts end in _edge_services, while the ratio texts end in _attached_vms_ratio.
	 */
	public static final String ATTRIB_DHCP_SERVICES = "dhcp_edge_services";
	public static final String ATTRIB_DNS_SERVICES = "dns_edge_services";
	public static final String ATTRIB_FIREWALL_SERVICES = "firewall_edge_services";
	public static final String ATTRIB_IPSEC_SERVICES = "ipsec_edge_services";
	public static final String ATTRIB_L2VPN_SERVICES = "l2vpn_edge_services";
	public static final String ATTRIB_LB_SERVICES = "lb_edge_services";
	public static final String ATTRIB_NAT_SERVICES = "nat_edge_services";
	public static final String ATTRIB_ROUTING_SERVICES = "routing_edge_services";
	public static final String ATTRIB_SSLVPN_SERVICES = "sslvpn_edge_services";

	// Extended Attributes
	public static final String ATTRIB_STATUS = "status";
	/**
	 * These attributes mostly form the last part of a MetricKey path. Several share text with a
	 * group key, such as status with ATTRIB_GROUP_STATUS, so METRIC_STATUS has the path status,
	 * status.
	 */
	public static final String ATTRIB_APPLIANCE_HEALTH_STATUS = "applianceHealthStatus";
	public static final String ATTRIB_RUNNING = "running";
	public static final String ATTRIB_HYPERVISORS = "hypervisors";
	public static final String ATTRIB_TORS = "tors";
	public static final String ATTRIB_SERVICE_STATUS = "service_status";
	public static final String ATTRIB_HA_STATUS = "ha_status";
	/**
	 * link_status appears under status in METRIC_LINK_STATUS and under port in
	 * METRIC_PORT_LINK_STATUS and METRIC_INTERFACE_STATUS. METRIC_INTERFACE_STATUS is built on
	 * ATTRIB_PORT, whose text port equals ATTRIB_GROUP_PORT, so it has the same path strings as
	 * METRIC_PORT_LINK_STATUS and differs only by the leading true.
	 */
	public static final String ATTRIB_LINK_STATUS = "link_status";
	public static final String ATTRIB_CONNECTED = "connected";
	public static final String ATTRIB_CONNECTIONS = "connections";
	public static final String ATTRIB_MAX_CONNECTIONS = "max_connections";
	public static final String ATTRIB_MAX = "max";
	public static final String ATTRIB_ACTIVE = "active";
	public static final String ATTRIB_PACKETS = "packets";
	/**
	 * The packet and traffic counters come in tx and rx pairs. The uplink_ variants further down
	 * are separate attributes, not a nested part.
	 */
	public static final String ATTRIB_TX_PACKETS = "tx_packets";
	public static final String ATTRIB_RX_PACKETS = "rx_packets";
	public static final String ATTRIB_DROPPED_PACKETS = "dropped_packets";
	public static final String ATTRIB_TX_TRAFFIC = "tx_traffic";
	public static final String ATTRIB_RX_TRAFFIC = "rx_traffic";
	public static final String ATTRIB_UPLINK_TX_PACKETS = "uplink_tx_packets";
	public static final String ATTRIB_UPLINK_RX_PACKETS = "uplink_rx_packets";
	public static final String ATTRIB_UPLINK_TX_TRAFFIC = "uplink_tx_traffic";
	public static final String ATTRIB_UPLINK_RX_TRAFFIC = "uplink_rx_traffic";
	public static final String ATTRIB_UTILIZATION = "utilization";
	public static final String ATTRIB_CLIENTS_ACTIVE = "clients_active";
	public static final String ATTRIB_CLIENTS_MAX = "clients_max";
	public static final String ATTRIB_AUTH_FAILURES = "auth_failures";
	public static final String ATTRIB_CURRENT_SESSIONS = "current_sessions";
	public static final String ATTRIB_MAX_SESSIONS = "max_sessions";
	public static final String ATTRIB_AVG_SESSIONS = "avg_sessions";
	public static final String ATTRIB_AVG_SESSIONS_RATE = "rate_avg";
	public static final String ATTRIB_TOTAL_SESSIONS = "total_sessions";
	public static final String ATTRIB_RATE_MAX = "rate_max";
	public static final String ATTRIB_RATE_LIMIT = "rate_limit";
	public static final String ATTRIB_HTTPREQUEST_RATE = "http_request_rate";
	public static final String ATTRIB_HTTPREQUEST_RATE_MAX = "http_request_rate_max";
	public static final String ATTRIB_HTTPREQUEST_TOTAL = "http_request_total";
	public static final String ATTRIB_PERCENT_ACTIVE = "percent_active";
	public static final String ATTRIB_PROVISIONED = "provisioned";
	public static final String ATTRIB_USED = "used";
	public static final String ATTRIB_USED_PERCENT = "used_percent";
	public static final String ATTRIB_LEASES = "leases";
	public static final String ATTRIB_LEASED_PERCENT = "leased_percent";
	/**
	 * vc_connection and controller_connection sit under status in METRIC_STATUS_VC_CONNECTION and
	 * METRIC_STATUS_CONTROLLER_CONNECTION, and last_backup does the same in
	 * METRIC_STATUS_LAST_BACKUP_TIME.
	 */
	public static final String ATTRIB_VC_CONNECTION_STATUS = "vc_connection";
	public static final String ATTRIB_CONTROLLER_CONNECTION_STATUS = "controller_connection";
	public static final String ATTRIB_LAST_BACKUP_TIME = "last_backup";
	public static final String ATTRIB_IP_ADDRESSES_RENEWED = "ip_addresses_renewed";
	public static final String ATTRIB_CONDITION = "condition";
	/**
	 * These vCenter attribute names contain capitals and spaces, such as MAC Address and Default
	 * Gateway, and are used under the net group. The snake_case ip_address, subnet_mask and
	 * default_gateway below are separate attributes used under the interface, network and config
	 * groups.
	 */
	public static final String ATTRIB_VC_MAC_ADDRESS = "MAC Address";
	public static final String ATTRIB_VC_IP_ADDRESS = "IP Address";
	public static final String ATTRIB_VC_SUBNET_MASK = "Subnet Mask";
	public static final String ATTRIB_VC_DEFAULT_GW = "Default Gateway";
	public static final String ATTRIB_VC_MGMT_ADDRS = "Management Addresses";
	public static final String ATTRIB_SUBNET = "subnet";
	public static final String ATTRIB_VXLAN = "vxlan";
	public static final String ATTRIB_CONTROL_PLANE_MODE = "control_plane_mode";
	public static final String ATTRIB_MULTICAST_ADDRESS = "multicast_address";
	public static final String ATTRIB_IP_ADDRESS = "ip_address";
	public static final String ATTRIB_SUBNET_MASK = "subnet_mask";
	public static final String ATTRIB_DEFAULT_GW = "default_gateway";
	public static final String ATTRIB_ROUTER_ID = "router_id";
	public static final String ATTRIB_ENABLED = "enabled";
	public static final String ATTRIB_PROTOCOL_ADDRESS = "protocol_address";
	public static final String ATTRIB_FORWARDING_ADDRESS = "forwarding_address";
	public static final String ATTRIB_OSPF_AUTH_TYPE = "auth_type";
	public static final String ATTRIB_LOCAL_AS = "local_as";
	public static final String ATTRIB_SIZE = "size";
	public static final String ATTRIB_SERVER_1 = "server_1";
	public static final String ATTRIB_SERVER_2 = "server_2";
	public static final String ATTRIB_CACHE_SIZE = "cache_size";
	public static final String ATTRIB_MODE = "mode";
	public static final String ATTRIB_CIPHERS = "ciphers";
	public static final String ATTRIB_PORTGROUP = "portgroup";
	public static final String ATTRIB_SYSLOG_SERVER = "syslog_server";
	public static final String ATTRIB_NTP_SERVERS = "ntp_servers";
	public static final String ATTRIB_BACKUP_DEFINED = "backup_defined";
	public static final String ATTRIB_BACKUP_AUDIT_LOGS_EXCLUDED = "audit_logs_excluded";
	public static final String ATTRIB_BACKUP_SYS_EVENTS_EXCLUDED = "sys_events_excluded";
	public static final String ATTRIB_TRANSFER_PROTOCOL = "transfer_protocol";
	public static final String ATTRIB_IPV6_ADDRESS = "ipv6_address";
	public static final String ATTRIB_ACTIVE_VM = "active_vm";
	public static final String ATTRIB_STANDBY_VM = "standby_vm";
	public static final String ATTRIB_VERSION = "version";
	public static final String ATTRIB_ALLOCATED = "allocated";
	public static final String ATTRIB_FREE = "free";
	/**
	 * This text is passed on its own, as a single String rather than an array, to the MetricKey
	 * declared after the TOR properties, so that key has no group part.
	 */
	public static final String ATTRIB_NSX_ADAPTER_REMEDIATION_END_POINT = "NsxRemediationEndPointKey";
	/**
	 * ATTRIB_UPLINKS holds interface, the same text as ATTRIB_GROUP_INTERFACE, and ATTRIB_PNICS
	 * below holds net, the same as ATTRIB_GROUP_NET. A path built from either name cannot be told
	 * apart from one built from the group key.
	 */
	public static final String ATTRIB_UPLINKS = "interface";
	public static final String ATTRIB_PNICS = "net";
	public static final String ATTRIB_MGMT_IP_ADDR = "mgmt_ip";
	public static final String ATTRIB_SWITCH = "switch";
	/**
	 * The word port is shared by ATTRIB_PORT, ATTRIB_GROUP_PORT and SYSLOG_PORT. The three
	 * METRIC_INTERFACE_ keys built on ATTRIB_PORT (status, TTL and VLAN ID) all start with that
	 * same port part.
	 */
	public static final String ATTRIB_PORT = "port";
	public static final String ATTRIB_VLAN_ID = "vlanId";
	public static final String ATTRIB_SYS_NAME = "system_name";
	public static final String ATTRIB_INT_TTL = "ttl";
	public static final String ATTRIB_ATTACHED_VMS = "attached_vms";
	public static final String ATTRIB_TYPE = "type";
	/**
	 * ATTRIB_ANS holds advanced_networking_enabled and is used under status in
	 * METRIC_STATUS_ANS_ENABLED.
	 */
	public static final String ATTRIB_ANS = "advanced_networking_enabled";

	// ------------------------------------------------------ //
	// Properties for the TOR Adapter.Start
	// ------------------------------------------------------ //
	public static final String TOR_MGMT_IP_ADDR = "Management Address";
	/**
	 * The TOR adapter property labels are words with spaces and capitals. They differ from the
	 * camel-case TOR identifier keys and from the snake_case mgmt_ip and system_name attributes
	 * used in the TOR metric keys.
	 */
	public static final String TOR_SYSTEM_NAME = "System Name";
	public static final String TOR_UPLINK_VLANID = "Vlan ID";
	// ------------------------------------------------------ //
	// Properties for the TOR Adapter.End
	// ------------------------------------------------------ //

	// Metric Keys
	public static final MetricKey METRIC_NSX_ADAPTER_REMEDIATION_END_POINT = new MetricKey(true,
			ATTRIB_NSX_ADAPTER_REMEDIATION_END_POINT);
	// TOR switch and port properties
	public static final MetricKey METRIC_TOR_SWITCH_MGMT_IP = new MetricKey(true, new String[] {
			ATTRIB_SWITCH,
			ATTRIB_MGMT_IP_ADDR });
	/**
	 * Each MetricKey here is built from an array of path parts: the group first, then the
	 * attribute, with a third part for nested keys. The TOR and port-based interface keys around
	 * here pass a leading true, which is the only difference from the single-argument form used by
	 * most of the status and counter keys below.
	 */
	public static final MetricKey METRIC_INTERFACE_STATUS = new MetricKey(true, new String[] { ATTRIB_PORT,
			ATTRIB_LINK_STATUS });
	public static final MetricKey METRIC_INTERFACE_TTL = new MetricKey(true, new String[] { ATTRIB_PORT,
			ATTRIB_INT_TTL });
	public static final MetricKey METRIC_INTERFACE_VLAN_ID = new MetricKey(true, new String[] { ATTRIB_PORT,
			ATTRIB_VLAN_ID });
	public static final MetricKey METRIC_TOR_SWITCH_SYS_NAME = new MetricKey(true, new String[] {
			ATTRIB_SWITCH,
			ATTRIB_SYS_NAME });

	/**
	 * METRIC_SERVICE_STATUS has the path status, service_status, and the next key has status,
	 * status.
	 */
	public static final MetricKey METRIC_SERVICE_STATUS = new MetricKey(new String[] { ATTRIB_GROUP_STATUS,
			ATTRIB_SERVICE_STATUS });
	public static final MetricKey METRIC_STATUS = new MetricKey(new String[] { ATTRIB_GROUP_STATUS, ATTRIB_STATUS });
	public static final MetricKey METRIC_APPLIANCE_HEALTH_STATUS = new MetricKey(new String[] {
			ATTRIB_GROUP_STATUS,
			ATTRIB_APPLIANCE_HEALTH_STATUS });
	public static final MetricKey METRIC_LINK_STATUS = new MetricKey(new String[] { ATTRIB_GROUP_STATUS,
			ATTRIB_LINK_STATUS });
	/**
	 * percent_active is used here under status and again under pool in METRIC_POOL_PERCENT_ACTIVE,
	 * giving two distinct paths for the same attribute word.
	 */
	public static final MetricKey METRIC_STATUS_ACTIVE_CONTROLLERS_PRECENT = new MetricKey(new String[] {
			ATTRIB_GROUP_STATUS,
			ATTRIB_PERCENT_ACTIVE });
	public static final MetricKey METRIC_HA_STATUS_GATEWAYEDGESERVICE = new MetricKey(new String[] {
			ATTRIB_GROUP_STATUS,
			ATTRIB_HA_STATUS });
	/**
	 * attached_vms appears under status here and under summary in METRIC_SUMMARY_ATTACHED_VMS.
	 * These are separate keys: status, attached_vms and summary, attached_vms.
	 */
	public static final MetricKey METRIC_EDGE_ATTACHED_VMS = new MetricKey(new String[] { ATTRIB_GROUP_STATUS,
			ATTRIB_ATTACHED_VMS });
	public static final MetricKey METRIC_STATUS_RUNNING = new MetricKey(new String[] { ATTRIB_GROUP_STATUS,
			ATTRIB_RUNNING });
	public static final MetricKey METRIC_STATUS_ANS_ENABLED = new MetricKey(new String[] { ATTRIB_GROUP_STATUS,
			ATTRIB_ANS });

	/**
	 * The summary group holds three keys: tors, attached_vms and hypervisors.
	 */
	public static final MetricKey METRIC_SUMMARY_TORS = new MetricKey(new String[] { ATTRIB_GROUP_SUMMARY,
			ATTRIB_TORS });
	public static final MetricKey METRIC_SUMMARY_ATTACHED_VMS = new MetricKey(new String[] {
			ATTRIB_GROUP_SUMMARY,
			ATTRIB_ATTACHED_VMS });
	public static final MetricKey METRIC_SUMMARY_TZ_HYPERVISORS = new MetricKey(new String[] {
			ATTRIB_GROUP_SUMMARY,
			ATTRIB_HYPERVISORS });

	/**
	 * Of the port-group keys, METRIC_PORT_MAX is the only one built with the leading true.
	 */
	public static final MetricKey METRIC_PORT_USED = new MetricKey(new String[] { ATTRIB_GROUP_PORT,
			ATTRIB_USED });
	public static final MetricKey METRIC_PORT_MAX = new MetricKey(true, new String[] { ATTRIB_GROUP_PORT,
			ATTRIB_MAX });
	public static final MetricKey METRIC_PORT_LINK_STATUS = new MetricKey(new String[] { ATTRIB_GROUP_PORT,
			ATTRIB_LINK_STATUS });
	public static final MetricKey METRIC_PORT_TX_TRAFFIC = new MetricKey(new String[] { ATTRIB_GROUP_PORT,
			ATTRIB_TX_TRAFFIC });
	public static final MetricKey METRIC_PORT_RX_TRAFFIC = new MetricKey(new String[] { ATTRIB_GROUP_PORT,
			ATTRIB_RX_TRAFFIC });
	public static final MetricKey METRIC_PORT_UTILIZATION = new MetricKey(new String[] { ATTRIB_GROUP_PORT,
			ATTRIB_UTILIZATION });
	public static final MetricKey METRIC_PORT_TX_PACKETS = new MetricKey(new String[] { ATTRIB_GROUP_PORT,
			ATTRIB_TX_PACKETS });
	public static final MetricKey METRIC_PORT_RX_PACKETS = new MetricKey(new String[] { ATTRIB_GROUP_PORT,
			ATTRIB_RX_PACKETS });
	public static final MetricKey METRIC_PORT_DROPPED_PACKETS = new MetricKey(new String[] {
			ATTRIB_GROUP_PORT,
			ATTRIB_DROPPED_PACKETS });

	/**
	 * The route keys come as a used and max pair, and only the max key is built with the leading
	 * true. The same used and max pattern repeats for interface, rule, pool and virtual server,
	 * while the tunnel group pairs active with max.
	 */
	public static final MetricKey METRIC_ROUTES_USED = new MetricKey(new String[] { ATTRIB_GROUP_ROUTE,
			ATTRIB_USED });
	public static final MetricKey METRIC_ROUTES_MAX = new MetricKey(true, new String[] { ATTRIB_GROUP_ROUTE,
			ATTRIB_MAX });

	/**
	 * The interface-group keys mix counters built without true (connected, used and the packet and
	 * traffic counts) with keys built with true (maximum, type, ip_address and subnet_mask).
	 */
	public static final MetricKey METRIC_INTERFACE_CONNECTED = new MetricKey(new String[] {
			ATTRIB_GROUP_INTERFACE,
			ATTRIB_CONNECTED });
	public static final MetricKey METRIC_INTERFACE_USED = new MetricKey(new String[] {
			ATTRIB_GROUP_INTERFACE,
			ATTRIB_USED });
	public static final MetricKey METRIC_INTERFACE_MAXIMUM = new MetricKey(true, new String[] {
			ATTRIB_GROUP_INTERFACE,
			ATTRIB_MAX });
	public static final MetricKey METRIC_INTERFACE_RX_PKTS = new MetricKey(new String[] {
			ATTRIB_GROUP_INTERFACE,
			ATTRIB_RX_PACKETS });
	public static final MetricKey METRIC_INTERFACE_RX_TRAFFIC = new MetricKey(new String[] {
			ATTRIB_GROUP_INTERFACE,
			ATTRIB_RX_TRAFFIC });
	public static final MetricKey METRIC_INTERFACE_TX_PKTS = new MetricKey(new String[] {
			ATTRIB_GROUP_INTERFACE,
			ATTRIB_TX_PACKETS });
	public static final MetricKey METRIC_INTERFACE_TX_TRAFFIC = new MetricKey(new String[] {
			ATTRIB_GROUP_INTERFACE,
			ATTRIB_TX_TRAFFIC });
	public static final MetricKey METRIC_INTERFACE_TYPE = new MetricKey(true, new String[] { ATTRIB_GROUP_INTERFACE,
			ATTRIB_TYPE });
	public static final MetricKey METRIC_INTERFACE_IP_ADDRESS = new MetricKey(true, new String[] {
			ATTRIB_GROUP_INTERFACE,
			ATTRIB_IP_ADDRESS });
	public static final MetricKey METRIC_INTERFACE_SUBNET_MASK = new MetricKey(true, new String[] {
			ATTRIB_GROUP_INTERFACE,
			ATTRIB_SUBNET_MASK });
	/**
	 * The interface connection status uses the plain status attribute, giving interface, status,
	 * which is distinct from the link_status keys above.
	 */
	public static final MetricKey METRIC_INTERFACE_CONNECTION_STATUS = new MetricKey(new String[] {
			ATTRIB_GROUP_INTERFACE,
			ATTRIB_STATUS });

	/**
	 * The uplink counters are separate attributes in the interface group, such as interface,
	 * uplink_rx_packets, not a nested uplink part.
	 */
	public static final MetricKey METRIC_INTERFACE_UPLINK_RX_PKTS = new MetricKey(new String[] {
			ATTRIB_GROUP_INTERFACE,
			ATTRIB_UPLINK_RX_PACKETS });
	public static final MetricKey METRIC_INTERFACE_UPLINK_RX_TRAFFIC = new MetricKey(new String[] {
			ATTRIB_GROUP_INTERFACE,
			ATTRIB_UPLINK_RX_TRAFFIC });
	public static final MetricKey METRIC_INTERFACE_UPLINK_TX_PKTS = new MetricKey(new String[] {
			ATTRIB_GROUP_INTERFACE,
			ATTRIB_UPLINK_TX_PACKETS });
	public static final MetricKey METRIC_INTERFACE_UPLINK_TX_TRAFFIC = new MetricKey(new String[] {
			ATTRIB_GROUP_INTERFACE,
			ATTRIB_UPLINK_TX_TRAFFIC });

	/**
	 * The tunnel group pairs active with max rather than used with max. Its traffic and
	 * utilization keys use the same tx, rx and utilization words as the port and network groups.
	 */
	public static final MetricKey METRIC_TUNNEL_ACTIVE = new MetricKey(new String[] { ATTRIB_GROUP_TUNNEL, ATTRIB_ACTIVE });
	public static final MetricKey METRIC_TUNNEL_MAX = new MetricKey(true, new String[] { ATTRIB_GROUP_TUNNEL,
			ATTRIB_MAX });
	public static final MetricKey METRIC_TUNNEL_RX_TRAFFIC = new MetricKey(new String[] { ATTRIB_GROUP_TUNNEL,
			ATTRIB_RX_TRAFFIC });
	public static final MetricKey METRIC_TUNNEL_TX_TRAFFIC = new MetricKey(new String[] { ATTRIB_GROUP_TUNNEL,
			ATTRIB_TX_TRAFFIC });
	public static final MetricKey METRIC_TUNNEL_UTILIZATION = new MetricKey(new String[] { ATTRIB_GROUP_TUNNEL,
			ATTRIB_UTILIZATION });

	/**
	 * The single channel key has the path channel, status. CHANNEL_STATUS_UP holds the lowercase
	 * word up.
	 */
	public static final MetricKey METRIC_CHANNEL_STATUS = new MetricKey(new String[] { ATTRIB_GROUP_CHANNEL,
			ATTRIB_STATUS });

	/**
	 * The net-group keys take the vCenter attribute names with spaces, giving paths such as net,
	 * MAC Address. All four are built with the leading true.
	 */
	public static final MetricKey METRIC_NET_MAC_ADDRESS = new MetricKey(true, new String[] { ATTRIB_GROUP_NET,
			ATTRIB_VC_MAC_ADDRESS });
	public static final MetricKey METRIC_NET_IP_ADDRESS = new MetricKey(true, new String[] { ATTRIB_GROUP_NET,
			ATTRIB_VC_IP_ADDRESS });
	public static final MetricKey METRIC_NET_SUBNET_MASK = new MetricKey(true, new String[] { ATTRIB_GROUP_NET,
			ATTRIB_VC_SUBNET_MASK });
	public static final MetricKey METRIC_NET_DEFAULT_GW = new MetricKey(true, new String[] { ATTRIB_GROUP_NET,
			ATTRIB_VC_DEFAULT_GW });

	/**
	 * Among the network-group keys, the counters are built without true, while clients_max,
	 * subnet, mgmt_ip, default_gateway, ipv6_address and the three keys after them are built with
	 * it.
	 */
	public static final MetricKey METRIC_NETWORK_STATUS = new MetricKey(new String[] { ATTRIB_GROUP_NETWORK,
			ATTRIB_STATUS });
	public static final MetricKey METRIC_NETWORK_CONNECTIONS = new MetricKey(new String[] { ATTRIB_GROUP_NETWORK,
			ATTRIB_CONNECTIONS });
	public static final MetricKey METRIC_NETWORK_PACKETS = new MetricKey(new String[] { ATTRIB_GROUP_NETWORK,
			ATTRIB_PACKETS });
	public static final MetricKey METRIC_NETWORK_TX_TRAFFIC = new MetricKey(new String[] { ATTRIB_GROUP_NETWORK,
			ATTRIB_TX_TRAFFIC });
	public static final MetricKey METRIC_NETWORK_RX_TRAFFIC = new MetricKey(new String[] { ATTRIB_GROUP_NETWORK,
			ATTRIB_RX_TRAFFIC });
	public static final MetricKey METRIC_NETWORK_UTILIZATION = new MetricKey(new String[] { ATTRIB_GROUP_NETWORK,
			ATTRIB_UTILIZATION });
	public static final MetricKey METRIC_NETWORK_CLIENTS_ACTIVE = new MetricKey(new String[] {
			ATTRIB_GROUP_NETWORK,
			ATTRIB_CLIENTS_ACTIVE });
	public static final MetricKey METRIC_NETWORK_CLIENTS_MAX = new MetricKey(true, new String[] {
			ATTRIB_GROUP_NETWORK,
			ATTRIB_CLIENTS_MAX });
	public static final MetricKey METRIC_NETWORK_AUTH_FAILURES = new MetricKey(new String[] {
			ATTRIB_GROUP_NETWORK,
			ATTRIB_AUTH_FAILURES });
	public static final MetricKey METRIC_NETWORK_SUBNET = new MetricKey(true, new String[] { ATTRIB_GROUP_NETWORK,
			ATTRIB_SUBNET });
	public static final MetricKey METRIC_NETWORK_MGMT_IP = new MetricKey(true, new String[] { ATTRIB_GROUP_NETWORK,
			ATTRIB_MGMT_IP_ADDR });
	public static final MetricKey METRIC_NETWORK_DEFAULT_GW = new MetricKey(true, new String[] {
			ATTRIB_GROUP_NETWORK,
			ATTRIB_DEFAULT_GW });
	public static final MetricKey METRIC_NETWORK_IPV6_ADDR = new MetricKey(true, new String[] { ATTRIB_GROUP_NETWORK,
			ATTRIB_IPV6_ADDRESS });

	/**
	 * max_connections, avg_sessions and http_request_rate in the network group are built with
	 * true. The pool and virtual server keys for sessions and request rates below are built
	 * without it.
	 */
	public static final MetricKey METRIC_NETWORK_MAX_CONNECTIONS = new MetricKey(true, new String[] {
			ATTRIB_GROUP_NETWORK,
			ATTRIB_MAX_CONNECTIONS });
	public static final MetricKey METRIC_NETWORK_AVG_SESSIONS = new MetricKey(true, new String[] {
			ATTRIB_GROUP_NETWORK,
			ATTRIB_AVG_SESSIONS });
	public static final MetricKey METRIC_NETWORK_HTTPREQ_RATE = new MetricKey(true, new String[] {
			ATTRIB_GROUP_NETWORK,
			ATTRIB_HTTPREQUEST_RATE });

	public static final MetricKey METRIC_RULE_CONNECTIONS = new MetricKey(new String[] { ATTRIB_GROUP_RULE,
			ATTRIB_CONNECTIONS });
	public static final MetricKey METRIC_RULE_PACKETS = new MetricKey(new String[] { ATTRIB_GROUP_RULE,
			ATTRIB_PACKETS });
	public static final MetricKey METRIC_RULE_UTILIZATION = new MetricKey(new String[] { ATTRIB_GROUP_RULE,
			ATTRIB_UTILIZATION });

	/**
	 * This key builds the same rule, used path as METRIC_USED_NAT_RULES, and
	 * METRIC_MAX_FIREWALL_RULES builds the same rule, max path as METRIC_MAX_NAT_RULES. Editing
	 * ATTRIB_GROUP_RULE, ATTRIB_USED or ATTRIB_MAX changes all four keys.
	 */
	public static final MetricKey METRIC_USED_FIREWALL_RULES = new MetricKey(new String[] { ATTRIB_GROUP_RULE,
			ATTRIB_USED });
	public static final MetricKey METRIC_MAX_FIREWALL_RULES = new MetricKey(true, new String[] { ATTRIB_GROUP_RULE,
			ATTRIB_MAX });

	public static final MetricKey METRIC_USED_NAT_RULES = new MetricKey(new String[] { ATTRIB_GROUP_RULE,
			ATTRIB_USED });
	public static final MetricKey METRIC_MAX_NAT_RULES = new MetricKey(true, new String[] { ATTRIB_GROUP_RULE,
			ATTRIB_MAX });

	/**
	 * These pool-group keys have two-part paths, and METRIC_POOL_MAX is the only one built with
	 * the leading true.
	 */
	public static final MetricKey METRIC_POOL_STATUS = new MetricKey(new String[] { ATTRIB_GROUP_POOL, ATTRIB_STATUS });
	public static final MetricKey METRIC_POOL_PERCENT_ACTIVE = new MetricKey(new String[] { ATTRIB_GROUP_POOL, ATTRIB_PERCENT_ACTIVE });
	public static final MetricKey METRIC_POOL_TX_TRAFFIC = new MetricKey(new String[] { ATTRIB_GROUP_POOL,
			ATTRIB_TX_TRAFFIC });
	public static final MetricKey METRIC_POOL_RX_TRAFFIC = new MetricKey(new String[] { ATTRIB_GROUP_POOL,
			ATTRIB_RX_TRAFFIC });
	public static final MetricKey METRIC_POOL_UTILIZATION = new MetricKey(new String[] { ATTRIB_GROUP_POOL,
			ATTRIB_UTILIZATION });
	public static final MetricKey METRIC_POOL_CURRENT_SESSIONS = new MetricKey(new String[] { ATTRIB_GROUP_POOL,
			ATTRIB_CURRENT_SESSIONS });
	public static final MetricKey METRIC_POOL_MAX_SESSIONS = new MetricKey(new String[] { ATTRIB_GROUP_POOL,
			ATTRIB_MAX_SESSIONS });
	public static final MetricKey METRIC_POOL_TOTAL_SESSIONS = new MetricKey(new String[] { ATTRIB_GROUP_POOL,
			ATTRIB_TOTAL_SESSIONS });

	public static final MetricKey METRIC_POOL_RATE_MAX = new MetricKey(new String[] { ATTRIB_GROUP_POOL,
			ATTRIB_RATE_MAX });

	/**
	 * Besides used and max, the pool group also holds used_percent, provisioned, leases,
	 * leased_percent and ip_addresses_renewed under the same pool part.
	 */
	public static final MetricKey METRIC_POOL_USED = new MetricKey(new String[] { ATTRIB_GROUP_POOL, ATTRIB_USED });
	public static final MetricKey METRIC_POOL_MAX = new MetricKey(true, new String[] { ATTRIB_GROUP_POOL, ATTRIB_MAX });
	public static final MetricKey METRIC_POOL_USED_PERCENT = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_USED_PERCENT });
	public static final MetricKey METRIC_POOL_PROVISIONED = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_PROVISIONED });
	public static final MetricKey METRIC_POOL_LEASES = new MetricKey(new String[] { ATTRIB_GROUP_POOL, ATTRIB_LEASES });
	public static final MetricKey METRIC_POOL_LEASED_PERCENT = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_LEASED_PERCENT });
	public static final MetricKey METRIC_POOL_IP_ADDRESSES_RENEWED = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_IP_ADDRESSES_RENEWED });

	public static final MetricKey METRIC_POOL_HTTPREQUEST_RATE_MAX = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_HTTPREQUEST_RATE_MAX });
	public static final MetricKey METRIC_POOL_HTTPREQUEST_TOTAL = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_HTTPREQUEST_TOTAL });
	/**
	 * The attribute text here is rate_avg, even though its constant is ATTRIB_AVG_SESSIONS_RATE. A
	 * text search finds rate_avg, not avg_sessions.
	 */
	public static final MetricKey METRIC_POOL_AVG_SESSIONS_RATE = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_AVG_SESSIONS_RATE });

	public static final MetricKey METRIC_POOL_HTTPREQ_RATE = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_HTTPREQUEST_RATE });

	/**
	 * The pool member keys add member between pool and the attribute, giving three-part paths such
	 * as pool, member, status. Each attribute repeats one used in the two-part pool keys above,
	 * except condition.
	 */
	public static final MetricKey METRIC_POOL_MEMBER_STATUS = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_GROUP_MEMBER,
			ATTRIB_STATUS });
	/**
	 * condition is used only here. LB_POOL_MEMBER_CONDITION_ENABLED holds the lowercase word
	 * enabled.
	 */
	public static final MetricKey METRIC_POOL_MEMBER_CONDITION = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_GROUP_MEMBER,
			ATTRIB_CONDITION });
	public static final MetricKey METRIC_POOL_MEMBER_TX_TRAFFIC = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_GROUP_MEMBER,
			ATTRIB_TX_TRAFFIC });
	public static final MetricKey METRIC_POOL_MEMBER_RX_TRAFFIC = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_GROUP_MEMBER,
			ATTRIB_RX_TRAFFIC });
	public static final MetricKey METRIC_POOL_MEMBER_UTILIZATION = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_GROUP_MEMBER,
			ATTRIB_UTILIZATION });
	public static final MetricKey METRIC_POOL_MEMBER_CURRENT_SESSIONS = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_GROUP_MEMBER,
			ATTRIB_CURRENT_SESSIONS });
	public static final MetricKey METRIC_POOL_MEMBER_MAX_SESSIONS = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_GROUP_MEMBER,
			ATTRIB_MAX_SESSIONS });
	public static final MetricKey METRIC_POOL_MEMBER_TOTAL_SESSIONS = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_GROUP_MEMBER,
			ATTRIB_TOTAL_SESSIONS });

	public static final MetricKey METRIC_POOL_MEMBER_RATE_MAX = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_GROUP_MEMBER,
			ATTRIB_RATE_MAX });
	public static final MetricKey METRIC_POOL_MEMBER_HTTPREQUEST_RATE_MAX = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_GROUP_MEMBER,
			ATTRIB_HTTPREQUEST_RATE_MAX });
	public static final MetricKey METRIC_POOL_MEMBER_HTTPREQUEST_TOTAL = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_GROUP_MEMBER,
			ATTRIB_HTTPREQUEST_TOTAL });
	public static final MetricKey METRIC_POOL_MEMBER_AVG_SESSIONS_RATE = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_GROUP_MEMBER,
			ATTRIB_AVG_SESSIONS_RATE });

	public static final MetricKey METRIC_POOL_MEMBER_HTTPREQ_RATE = new MetricKey(new String[] {
			ATTRIB_GROUP_POOL,
			ATTRIB_GROUP_MEMBER,
			ATTRIB_HTTPREQUEST_RATE });

	/**
	 * The virtual server keys are two-part paths under virtualserver. rate_limit appears only in
	 * this group, and METRIC_VIRTUALSERVER_MAX is the only key in it built with true.
	 */
	public static final MetricKey METRIC_VIRTUALSERVER_STATUS = new MetricKey(new String[] {
			ATTRIB_GROUP_VIRTUALSERVER,
			ATTRIB_STATUS });
	public static final MetricKey METRIC_VIRTUALSERVER_TX_TRAFFIC = new MetricKey(new String[] {
			ATTRIB_GROUP_VIRTUALSERVER,
			ATTRIB_TX_TRAFFIC });
	public static final MetricKey METRIC_VIRTUALSERVER_RX_TRAFFIC = new MetricKey(new String[] {
			ATTRIB_GROUP_VIRTUALSERVER,
			ATTRIB_RX_TRAFFIC });
	public static final MetricKey METRIC_VIRTUALSERVER_UTILIZATION = new MetricKey(new String[] {
			ATTRIB_GROUP_VIRTUALSERVER,
			ATTRIB_UTILIZATION });
	public static final MetricKey METRIC_VIRTUALSERVER_CURRENT_SESSIONS = new MetricKey(new String[] {
			ATTRIB_GROUP_VIRTUALSERVER,
			ATTRIB_CURRENT_SESSIONS });
	public static final MetricKey METRIC_VIRTUALSERVER_MAX_SESSIONS = new MetricKey(new String[] {
			ATTRIB_GROUP_VIRTUALSERVER,
			ATTRIB_MAX_SESSIONS });
	public static final MetricKey METRIC_VIRTUALSERVER_TOTAL_SESSIONS = new MetricKey(new String[] {
			ATTRIB_GROUP_VIRTUALSERVER,
			ATTRIB_TOTAL_SESSIONS });

	public static final MetricKey METRIC_VIRTUALSERVER_RATE_MAX = new MetricKey(new String[] {
			ATTRIB_GROUP_VIRTUALSERVER,
			ATTRIB_RATE_MAX });
	public static final MetricKey METRIC_VIRTUALSERVER_RATE_LIMIT = new MetricKey(new String[] {
			ATTRIB_GROUP_VIRTUALSERVER,
			ATTRIB_RATE_LIMIT });
	public static final MetricKey METRIC_VIRTUALSERVER_HTTPREQUEST_RATE = new MetricKey(new String[] {
			ATTRIB_GROUP_VIRTUALSERVER,
			ATTRIB_HTTPREQUEST_RATE });
	public static final MetricKey METRIC_VIRTUALSERVER_HTTPREQUEST_RATE_MAX = new MetricKey(new String[] {
			ATTRIB_GROUP_VIRTUALSERVER,
			ATTRIB_HTTPREQUEST_RATE_MAX });
	public static final MetricKey METRIC_VIRTUALSERVER_MAX = new MetricKey(true, new String[] {
			ATTRIB_GROUP_VIRTUALSERVER,
			ATTRIB_MAX });
	public static final MetricKey METRIC_VIRTUALSERVER_USED = new MetricKey(new String[] {
			ATTRIB_GROUP_VIRTUALSERVER,
			ATTRIB_USED });
	public static final MetricKey METRIC_VIRTUALSERVER_HTTPREQUEST_TOTAL = new MetricKey(new String[] {
			ATTRIB_GROUP_VIRTUALSERVER,
			ATTRIB_HTTPREQUEST_TOTAL });

	/**
	 * The IP range keys are allocated, used and free under the IpRange group. allocated and free
	 * appear nowhere else.
	 */
	public static final MetricKey METRIC_IPRANGE_ALLOCATED = new MetricKey(new String[] {
			ATTRIB_GROUP_IPRANGE,
			ATTRIB_ALLOCATED });
	public static final MetricKey METRIC_IPRANGE_USED = new MetricKey(new String[] {
			ATTRIB_GROUP_IPRANGE,
			ATTRIB_USED });
	public static final MetricKey METRIC_IPRANGE_FREE = new MetricKey(new String[] {
			ATTRIB_GROUP_IPRANGE,
			ATTRIB_FREE });

	/**
	 * These three status keys are built with the leading true, unlike every other status-group key
	 * above.
	 */
	public static final MetricKey METRIC_STATUS_VC_CONNECTION = new MetricKey(true, new String[] {
			ATTRIB_GROUP_STATUS,
			ATTRIB_VC_CONNECTION_STATUS });
	public static final MetricKey METRIC_STATUS_CONTROLLER_CONNECTION = new MetricKey(true, new String[] {
			ATTRIB_GROUP_STATUS,
			ATTRIB_CONTROLLER_CONNECTION_STATUS });
	public static final MetricKey METRIC_STATUS_LAST_BACKUP_TIME = new MetricKey(true, new String[] {
			ATTRIB_GROUP_STATUS,
			ATTRIB_LAST_BACKUP_TIME });

	/**
	 * CPU, memory and disk each get provisioned, used and used_percent keys under cpu, mem and
	 * disk. The memory group text is mem, not memory.
	 */
	public static final MetricKey METRIC_CPU_PROVISIONED = new MetricKey(new String[] { ATTRIB_GROUP_CPU,
			ATTRIB_PROVISIONED });
	public static final MetricKey METRIC_CPU_USED = new MetricKey(new String[] { ATTRIB_GROUP_CPU, ATTRIB_USED });
	public static final MetricKey METRIC_CPU_USED_PERCENT = new MetricKey(new String[] { ATTRIB_GROUP_CPU,
			ATTRIB_USED_PERCENT });
	public static final MetricKey METRIC_MEMORY_PROVISIONED = new MetricKey(new String[] { ATTRIB_GROUP_MEMORY,
			ATTRIB_PROVISIONED });
	public static final MetricKey METRIC_MEMORY_USED = new MetricKey(new String[] { ATTRIB_GROUP_MEMORY, ATTRIB_USED });
	public static final MetricKey METRIC_MEMORY_USED_PERCENT = new MetricKey(new String[] { ATTRIB_GROUP_MEMORY,
			ATTRIB_USED_PERCENT });
	public static final MetricKey METRIC_DISK_PROVISIONED = new MetricKey(new String[] { ATTRIB_GROUP_DISK,
			ATTRIB_PROVISIONED });
	public static final MetricKey METRIC_DISK_USED = new MetricKey(new String[] { ATTRIB_GROUP_DISK, ATTRIB_USED });
	public static final MetricKey METRIC_DISK_USED_PERCENT = new MetricKey(new String[] { ATTRIB_GROUP_DISK,
			ATTRIB_USED_PERCENT });

	/**
	 * The vxlan keys are used_percent, used and max. ATTRIB_VXLAN, also vxlan, is the attribute
	 * under config in METRIC_CONFIG_VXLAN, so the group and the attribute share a word.
	 */
	public static final MetricKey METRIC_VXLAN_USED_PERCENT = new MetricKey(new String[] { ATTRIB_GROUP_VXLAN,
			ATTRIB_USED_PERCENT });
	public static final MetricKey METRIC_VXLAN_USED = new MetricKey(new String[] { ATTRIB_GROUP_VXLAN, ATTRIB_USED });
	public static final MetricKey METRIC_VXLAN_MAX = new MetricKey(new String[] { ATTRIB_GROUP_VXLAN, ATTRIB_MAX });

	/**
	 * There are nine ratio keys under environment, one per edge service, in the order DHCP, DNS,
	 * firewall, IPSec, L2 VPN, load balancer, NAT, routing and SSL VPN.
	 */
	public static final MetricKey METRIC_DHCP_ATTACHED_VMS_RATIO = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_DHCP_ATTACHED_VMS_RATIO });
	public static final MetricKey METRIC_DNS_ATTACHED_VMS_RATIO = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_DNS_ATTACHED_VMS_RATIO });
	public static final MetricKey METRIC_FIREWALL_ATTACHED_VMS_RATIO = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_FIREWALL_ATTACHED_VMS_RATIO });
	public static final MetricKey METRIC_IPSEC_ATTACHED_VMS_RATIO = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_IPSEC_ATTACHED_VMS_RATIO });
	public static final MetricKey METRIC_L2VPN_ATTACHED_VMS_RATIO = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_L2VPN_ATTACHED_VMS_RATIO });
	public static final MetricKey METRIC_LB_ATTACHED_VMS_RATIO = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_LB_ATTACHED_VMS_RATIO });
	public static final MetricKey METRIC_NAT_ATTACHED_VMS_RATIO = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_NAT_ATTACHED_VMS_RATIO });
	public static final MetricKey METRIC_ROUTING_ATTACHED_VMS_RATIO = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_ROUTING_ATTACHED_VMS_RATIO });
	public static final MetricKey METRIC_SSLVPN_ATTACHED_VMS_RATIO = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_SSLVPN_ATTACHED_VMS_RATIO });
	/**
	 * There are nine service keys under environment, in the same service order as the ratio keys
	 * above.
	 */
	public static final MetricKey METRIC_DHCP_SERVICES = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_DHCP_SERVICES });
	public static final MetricKey METRIC_DNS_SERVICES = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_DNS_SERVICES });
	public static final MetricKey METRIC_FIREWALL_SERVICES = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_FIREWALL_SERVICES });
	public static final MetricKey METRIC_IPSEC_SERVICES = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_IPSEC_SERVICES });
	public static final MetricKey METRIC_L2VPN_SERVICES = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_L2VPN_SERVICES });
	public static final MetricKey METRIC_LB_SERVICES = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_LB_SERVICES });
	public static final MetricKey METRIC_NAT_SERVICES = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_NAT_SERVICES });
	public static final MetricKey METRIC_ROUTING_SERVICES = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_ROUTING_SERVICES });
	public static final MetricKey METRIC_SSLVPN_SERVICES = new MetricKey(new String[] {
			ATTRIB_GROUP_ENVIRONMENT,
			ATTRIB_SSLVPN_SERVICES });

	/**
	 * The bridge keys have the paths bridge, switch and bridge, portgroup. ATTRIB_SWITCH is also
	 * the first part of the TOR switch keys.
	 */
	public static final MetricKey METRIC_BRIDGE_SWITCH = new MetricKey(true, new String[] { ATTRIB_GROUP_BRIDGE,
			ATTRIB_SWITCH });
	public static final MetricKey METRIC_BRIDGE_PORTGROUP = new MetricKey(true, new String[] { ATTRIB_GROUP_BRIDGE,
			ATTRIB_PORTGROUP });

	/**
	 * Every key whose path starts with config is built with the leading true, from here through
	 * the backup keys below.
	 */
	public static final MetricKey METRIC_CONFIG_VXLAN = new MetricKey(true, new String[] { ATTRIB_GROUP_CONFIG,
			ATTRIB_VXLAN });
	public static final MetricKey METRIC_CONFIG_CONTROL_PLANE_MODE = new MetricKey(true, new String[] {
			ATTRIB_GROUP_CONFIG,
			ATTRIB_CONTROL_PLANE_MODE });
	public static final MetricKey METRIC_CONFIG_MULTICAST_ADDRESS = new MetricKey(true, new String[] {
			ATTRIB_GROUP_CONFIG,
			ATTRIB_MULTICAST_ADDRESS });
	public static final MetricKey METRIC_CONFIG_SIZE = new MetricKey(true, new String[] { ATTRIB_GROUP_CONFIG,
			ATTRIB_SIZE });
	public static final MetricKey METRIC_CONFIG_ROUTER_ID = new MetricKey(true, new String[] { ATTRIB_GROUP_CONFIG,
			ATTRIB_ROUTER_ID });
	public static final MetricKey METRIC_CONFIG_ENABLED = new MetricKey(true, new String[] { ATTRIB_GROUP_CONFIG,
			ATTRIB_ENABLED });
	public static final MetricKey METRIC_CONFIG_SERVER_1 = new MetricKey(true, new String[] { ATTRIB_GROUP_CONFIG,
			ATTRIB_SERVER_1 });
	public static final MetricKey METRIC_CONFIG_SERVER_2 = new MetricKey(true, new String[] { ATTRIB_GROUP_CONFIG,
			ATTRIB_SERVER_2 });
	public static final MetricKey METRIC_CONFIG_CACHE_SIZE = new MetricKey(true, new String[] { ATTRIB_GROUP_CONFIG,
			ATTRIB_CACHE_SIZE });
	public static final MetricKey METRIC_CONFIG_MODE = new MetricKey(true, new String[] { ATTRIB_GROUP_CONFIG,
			ATTRIB_MODE });
	public static final MetricKey METRIC_CONFIG_IP_ADDRESS = new MetricKey(true, new String[] { ATTRIB_GROUP_CONFIG,
			ATTRIB_IP_ADDRESS });
	public static final MetricKey METRIC_CONFIG_PORT = new MetricKey(true, new String[] { ATTRIB_GROUP_CONFIG,
			ATTRIB_PORT });
	public static final MetricKey METRIC_CONFIG_CIPHERS = new MetricKey(true, new String[] { ATTRIB_GROUP_CONFIG,
			ATTRIB_CIPHERS });
	/**
	 * This key has the three-part path config, network, Management Addresses. Its last part has
	 * capitals and spaces, like the other vCenter attribute names.
	 */
	public static final MetricKey METRIC_CONFIG_VC_MGMT_ADDRS = new MetricKey(true, new String[] {
			ATTRIB_GROUP_CONFIG,
			ATTRIB_GROUP_NETWORK,
			ATTRIB_VC_MGMT_ADDRS });
	public static final MetricKey METRIC_CONFIG_ACTIVE_VM = new MetricKey(true, new String[] { ATTRIB_GROUP_CONFIG,
			ATTRIB_ACTIVE_VM });
	public static final MetricKey METRIC_CONFIG_STANDBY_VM = new MetricKey(true, new String[] { ATTRIB_GROUP_CONFIG,
			ATTRIB_STANDBY_VM });
	private static final String ATTRIB_EDGE_VERSION = "version";
	/**
	 * This key builds config, version, the same path as METRIC_CONFIG_VERSION further down,
	 * because both use ATTRIB_VERSION.
	 */
	public static final MetricKey METRIC_CONFIG_EDGE_VERSION = new MetricKey(true, new String[] {
			ATTRIB_GROUP_CONFIG,
			ATTRIB_VERSION });

	// OSPF and BGP on Edge Gateway.Start
	public static final MetricKey METRIC_CONFIG_OSPF_ENABLED = new MetricKey(true, new String[] {
			ATTRIB_GROUP_CONFIG,
			ATTRIB_GROUP_OSPF,
			ATTRIB_ENABLED });
	/**
	 * The OSPF keys nest ospf between config and the attribute, as in config, ospf, enabled. The
	 * word enabled is shared with METRIC_CONFIG_ENABLED and the BGP enabled key, which differ only
	 * in their middle part.
	 */
	public static final MetricKey METRIC_CONFIG_OSPF_PROTOCOL_ADDRESS = new MetricKey(true, new String[] {
			ATTRIB_GROUP_CONFIG,
			ATTRIB_GROUP_OSPF,
			ATTRIB_PROTOCOL_ADDRESS });
	public static final MetricKey METRIC_CONFIG_OSPF_FORWARDING_ADDRESS = new MetricKey(true, new String[] {
			ATTRIB_GROUP_CONFIG,
			ATTRIB_GROUP_OSPF,
			ATTRIB_FORWARDING_ADDRESS });
	/**
	 * Despite CONFIG in its name, this key's path is area, auth_type, with no config or ospf part.
	 * It is also built without the leading true, unlike the keys around it.
	 */
	public static final MetricKey METRIC_CONFIG_OSPF_AREA_AUTH_TYPE = new MetricKey(new String[] {
			ATTRIB_GROUP_OSPF_AREA,
			ATTRIB_OSPF_AUTH_TYPE });
	/**
	 * The BGP keys mirror the OSPF ones with bgp as the middle part: config, bgp, enabled and
	 * config, bgp, local_as.
	 */
	public static final MetricKey METRIC_CONFIG_BGP_ENABLED = new MetricKey(true, new String[] {
			ATTRIB_GROUP_CONFIG,
			ATTRIB_GROUP_BGP,
			ATTRIB_ENABLED });
	public static final MetricKey METRIC_CONFIG_BGP_LOCAL_AS = new MetricKey(true, new String[] {
			ATTRIB_GROUP_CONFIG,
			ATTRIB_GROUP_BGP,
			ATTRIB_LOCAL_AS });
	// OSPF and BGP on Edge Gateway.End
	public static final MetricKey METRIC_CONFIG_SYSLOG_SERVER = new MetricKey(true, new String[] {
			ATTRIB_GROUP_CONFIG,
			ATTRIB_SYSLOG_SERVER });
	/**
	 * ntp_servers sits directly under config, like syslog_server above. The backup keys that
	 * follow use backup_defined directly under config and the backup subgroup for the rest.
	 */
	public static final MetricKey METRIC_CONFIG_NTP_SERVERS = new MetricKey(true, new String[] { ATTRIB_GROUP_CONFIG,
			ATTRIB_NTP_SERVERS });
	public static final MetricKey METRIC_CONFIG_BACKUP_DEFINED = new MetricKey(true, new String[] {
			ATTRIB_GROUP_CONFIG,
			ATTRIB_BACKUP_DEFINED });
	public static final MetricKey METRIC_CONFIG_VERSION = new MetricKey(true, new String[] { ATTRIB_GROUP_CONFIG,
			ATTRIB_VERSION });

	// Syslog configuration for ESX hosts. Start
	public static final String SYSLOG_SERVER = "syslogServer";
	/**
	 * These are the syslog field names. SYSLOG_PORT is port, the same text as ATTRIB_PORT.
	 */
	public static final String SYSLOG_PORT = "port";
	public static final String SYSLOG_PROTOCOL = "protocol";
	public static final String SYSLOG_LOG_LEVEL = "level";

	public static final String CONFIGURE_LOG_INSIGHT_SERVER_PROP = "ConfigureLogInsightServer";
	public static final String ESX_HOST_IP = "EsxHostIpList";

	/**
	 * Syslog.global.logHost is the ESXi advanced option that holds the remote syslog host, so its
	 * spelling is fixed by ESXi.
	 */
	public static final String ESX_SYSLOG_PROP = "Syslog.global.logHost";
	// Syslog configuration for ESX hosts. End

	public static final MetricKey METRIC_CONFIG_BACKUP_AUDIT_LOG_EXCLUDED = new MetricKey(true, new String[] {
			ATTRIB_GROUP_CONFIG,
			ATTRIB_GROUP_BACKUP,
			ATTRIB_BACKUP_AUDIT_LOGS_EXCLUDED });
	/**
	 * The backup keys nest backup under config, as in config, backup, sys_events_excluded, while
	 * METRIC_CONFIG_BACKUP_DEFINED sits one level higher.
	 */
	public static final MetricKey METRIC_CONFIG_BACKUP_SYS_EVENTS_EXCLUDED = new MetricKey(true, new String[] {
			ATTRIB_GROUP_CONFIG,
			ATTRIB_GROUP_BACKUP,
			ATTRIB_BACKUP_SYS_EVENTS_EXCLUDED });
	public static final MetricKey METRIC_CONFIG_BACKUP_TRANSFER_PROTOCOL = new MetricKey(true, new String[] {
			ATTRIB_GROUP_CONFIG,
			ATTRIB_GROUP_BACKUP,
			ATTRIB_TRANSFER_PROTOCOL });

	/**
	 * The layer 2 and layer 3 default rule keys share firewall as the first part and default_rule
	 * as the last.
	 */
	public static final MetricKey METRIC_FIREWALL_LAYER2_DEFAULT_RULE = new MetricKey(true, new String[] {
			ATTRIB_GROUP_FIREWALL,
			ATTRIB_GROUP_LAYER2,
			ATTRIB_DEFAULT_RULE });
	public static final MetricKey METRIC_FIREWALL_LAYER3_DEFAULT_RULE = new MetricKey(true, new String[] {
			ATTRIB_GROUP_FIREWALL,
			ATTRIB_GROUP_LAYER3,
			ATTRIB_DEFAULT_RULE });

	// Extended Action Keys
	public static final String ACTION_PING_TEST = "pingTestMethod";
	/**
	 * pingTestMethod names the action, and the three parameter keys name two host systems and a
	 * logical switch. The host parameter names end in 1 and 2.
	 */
	public static final String ACTION_PARAM_HOST_A = "HostSystemName1";
	public static final String ACTION_PARAM_HOST_B = "HostSystemName2";
	public static final String ACTION_PARAM_LOGICAL_SWITCH = "LogicalSwitchName";

	/**
	 * The default RMI endpoint is the host localhost on port 1100.
	 */
	public static final String DEFAULT_RMI_SERVER = "localhost";
	public static final int DEFAULT_RMI_PORT = 1100;
	
	/**
	 * These are the rollup words that end most of the NSP metric strings below: latest, average,
	 * roundup_average, maximum and summation.
	 */
	public static final String METRIC_KEY_LATEST = "latest";
	public static final String METRIC_KEY_AVERAGE = "average";
	public static final String METRIC_KEY_ROUND_AVERAGE = "round_average";
	public static final String METRIC_KEY_ROUNDUP_AVERAGE = "roundup_average";
	public static final String METRIC_KEY_MAXIMUM = "maximum";
	public static final String METRIC_KEY_SUMMATION = "summation";
	
	// Metric Constants
	public static final String NSP_METRIC_INT_CONN_LATEST = "interface.connected.latest";
	/**
	 * The NSP metric strings have the form object.counter.rollup, such as
	 * interface.packetsIn.average. Each one ends with one of the METRIC_KEY_ words except the HA
	 * key, where latest is followed by a fourth part, highAvailability.
	 */
	public static final String NSP_METRIC_INT_PKTS_IN_AVG = "interface.packetsIn.average";
	public static final String NSP_METRIC_INT_PKTS_OUT_AVG = "interface.packetsOut.average";
	public static final String NSP_METRIC_INT_BYTES_IN_AVG = "interface.bytesIn.average";
	public static final String NSP_METRIC_INT_BYTES_OUT_AVG = "interface.bytesOut.average";

	/**
	 * Both edge status strings use the latest rollup.
	 */
	public static final String NSP_METRIC_FSTATUS_LATEST = "edge.featureStatus.latest";
	public static final String NSP_METRIC_EDGE_STATUS_LATEST="edge.status.latest";

	// HA
	public static final String NSP_METRIC_EDGE_HA_STATUS_LATEST = "edge.featureStatus.latest.highAvailability";
	// LoadBalancer
	public static final String NSP_METRIC_LB_SESSIONS_AVG = "loadbalancer.lbSessions.roundup_average";
	/**
	 * The load balancer session and request counts use roundup_average, while the byte rates use
	 * plain average.
	 */
	public static final String NSP_METRIC_LB_REQS_AVG = "loadbalancer.lbHttpReqs.roundup_average";
	public static final String NSP_METRIC_LB_BPSIN_AVG = "loadbalancer.lbBpsIn.average";
	public static final String NSP_METRIC_LB_BPSOUT_AVG = "loadbalancer.lbBpsOut.average";
	// LoadBalancer Pool Member
	public static final String NSP_METRIC_LB_PMEMBER_STATUS_LATEST = "loadbalancer-pool-member.status.latest";
	/**
	 * The bytesIn and bytesOut strings here end in summation, whatever the _LATEST in their
	 * constant names; read the rollup from the last segment of the string.
	 */
	public static final String NSP_METRIC_LB_PMEMBER_BYTESIN_LATEST = "loadbalancer-pool-member.bytesIn.summation";
	public static final String NSP_METRIC_LB_PMEMBER_BYTESOUT_LATEST = "loadbalancer-pool-member.bytesOut.summation";
	public static final String NSP_METRIC_LB_PMEMBER_SESSIONS_LATEST = "loadbalancer-pool-member.curSessions.latest";
	public static final String NSP_METRIC_LB_PMEMBER_REQTOTAL_LATEST = "loadbalancer-pool-member.httpReqTotal.latest";
	public static final String NSP_METRIC_LB_PMEMBER_REQRATE_AVG = "loadbalancer-pool-member.httpReqRate.average";
	public static final String NSP_METRIC_LB_PMEMBER_REQRATE_MAX = "loadbalancer-pool-member.httpReqRateMax.maximum";
	public static final String NSP_METRIC_LB_PMEMBER_SESSIONS_MAX = "loadbalancer-pool-member.maxSessions.maximum";
	public static final String NSP_METRIC_LB_PMEMBER_SESSION_RATE_AVG = "loadbalancer-pool-member.sessionRate.average";
	public static final String NSP_METRIC_LB_PMEMBER_SESSION_RATELIMIT_AVG = "loadbalancer-pool-member.sessionRateLimit.average";
	public static final String NSP_METRIC_LB_PMEMBER_SESSION_RATE_MAX = "loadbalancer-pool-member.sessionRateMax.maximum";
	public static final String NSP_METRIC_LB_PMEMBER_SESSIONS_TOTAL_LATEST = "loadbalancer-pool-member.totalSessions.latest";
	// LoadBalancer Pool
	public static final String NSP_METRIC_LB_POOL_STATUS_LATEST = "loadbalancer-pool.status.latest";
	/**
	 * The pool strings repeat the pool member counters with loadbalancer-pool as the object part.
	 * NSP_METRIC_SESSIONS_RATE_MAX has no LB_POOL in its name, but its text is
	 * loadbalancer-pool.sessionRateMax.maximum.
	 */
	public static final String NSP_METRIC_LB_POOL_BYTESIN_LATEST = "loadbalancer-pool.bytesIn.summation";
	public static final String NSP_METRIC_LB_POOL_BYTESOUT_LATEST = "loadbalancer-pool.bytesOut.summation";
	public static final String NSP_METRIC_LB_POOL_CURSESSIONS_LATEST = "loadbalancer-pool.curSessions.latest";
	public static final String NSP_METRIC_LB_POOL_REQ_TOTAL_LATEST = "loadbalancer-pool.httpReqTotal.latest";
	public static final String NSP_METRIC_LB_POOL_REQ_RATE_AVG = "loadbalancer-pool.httpReqRate.average";
	public static final String NSP_METRIC_LB_POOL_REQ_RATE_MAX = "loadbalancer-pool.httpReqRateMax.maximum";
	public static final String NSP_METRIC_LB_POOL_SESSIONS_MAX = "loadbalancer-pool.maxSessions.maximum";
	public static final String NSP_METRIC_LB_POOL_SESSIONS_RATE_AVG = "loadbalancer-pool.sessionRate.average";
	public static final String NSP_METRIC_LB_POOL_SESSIONS_RLIMIT_AVG = "loadbalancer-pool.sessionRateLimit.average";
	public static final String NSP_METRIC_SESSIONS_RATE_MAX = "loadbalancer-pool.sessionRateMax.maximum";
	public static final String NSP_METRIC_LB_POOL_SESSIONS_TOTAL_LATEST = "loadbalancer-pool.totalSessions.latest";
	// LoadBalancer Virtual Server
	public static final String NSP_METRIC_LB_VSERVER_STATUS_LATEST = "loadbalancer-virtualserver.status.latest";
	/**
	 * The virtual server strings repeat the same counters with loadbalancer-virtualserver as the
	 * object part.
	 */
	public static final String NSP_METRIC_LB_VSERVER_BYTESIN_LATEST = "loadbalancer-virtualserver.bytesIn.summation";
	public static final String NSP_METRIC_LB_VSERVER_BYTESOUT_LATEST = "loadbalancer-virtualserver.bytesOut.summation";
	public static final String NSP_METRIC_LB_VSERVER_SESSIONS_LATEST = "loadbalancer-virtualserver.curSessions.latest";
	public static final String NSP_METRIC_LB_VSERVER_REQ_TOTAL_LATEST = "loadbalancer-virtualserver.httpReqTotal.latest";
	public static final String NSP_METRIC_LB_VSERVER_REQ_RATE_AVG = "loadbalancer-virtualserver.httpReqRate.average";
	public static final String NSP_METRIC_LB_VSERVER_REQ_RATE_MAX = "loadbalancer-virtualserver.httpReqRateMax.maximum";
	public static final String NSP_METRIC_LB_VSERVER_SESSIONS_MAX = "loadbalancer-virtualserver.maxSessions.maximum";
	public static final String NSP_METRIC_LB_VSERVER_SESSIONS_RATE_AVG = "loadbalancer-virtualserver.sessionRate.average";
	public static final String NSP_METRIC_LB_VSERVER_SESSIONS_RLIMIT_AVG = "loadbalancer-virtualserver.sessionRateLimit.average";
	public static final String NSP_METRIC_LB_VSERVER_SESSIONS_RATE_MAX = "loadbalancer-virtualserver.sessionRateMax.maximum";
	public static final String NSP_METRIC_LB_VSERVER_SESSIONS_TOTAL_LATEST = "loadbalancer-virtualserver.totalSessions.latest";

	// SSLVPN
	public static final String NSP_METRIC_SSLVPN_BYTESOUT_AVG = "sslvpn.bytesOut.average";
	/**
	 * The SSL VPN byte rates use average, and the client, failure and session counts use
	 * roundup_average.
	 */
	public static final String NSP_METRIC_SSLVPN_BYTESIN_AVG = "sslvpn.bytesIn.average";
	public static final String NSP_METRIC_SSLVPN_CLIENT_COUNT_AVG = "sslvpn.activeClientCount.roundup_average";
	public static final String NSP_METRIC_SSLVPN_AUTH_FAILURES_AVG = "sslvpn.authFailureCount.roundup_average";
	public static final String NSP_METRIC_SSLVPN_SESSIONS_CREATED_AVG = "sslvpn.sessionsCreatedCount.roundup_average";
	// L2VPN
	public static final String NSP_METRIC_L2VPN_TUNNEL_STATUS_LATEST = "l2vpn.tunnelStatus.latest";
	/**
	 * All three L2 VPN strings use latest, and the tx and rx counters name the local subnet.
	 */
	public static final String NSP_METRIC_L2VPN_TXBYTES_SUBNET_LATEST = "l2vpn.txBytesFromLocalSubnet.latest";
	public static final String NSP_METRIC_L2VPN_RXBYTES_SUBNET_LATEST = "l2vpn.rxBytesOnLocalSubnet.latest";
	// IPSEC
	public static final String NSP_METRIC_IPSEC_BYTESIN_AVG = "ipsec.bytesIn.average";
	/**
	 * The IPSec byte rates use average and the status strings use latest, while the tunnel count
	 * string ends in roundup_average.
	 */
	public static final String NSP_METRIC_IPSEC_BYTESOUT_AVG = "ipsec.bytesOut.average";
	public static final String NSP_METRIC_IPSEC_TUNNEL_STATUS_LATEST = "ipsec.tunnelStatus.latest";
	public static final String NSP_METRIC_IPSEC_CHANNEL_STATUS_LATEST = "ipsec.channelStatus.latest";
	public static final String NSP_METRIC_IPSEC_TUNNEL_COUNT_LATEST = "ipsec.tunnelCount.roundup_average";
	// FIREWALL
	public static final String NSP_METRIC_FIREWALL_RULE_COUNT_LATEST = "firewall.ruleCount.latest";
	/**
	 * The firewall rule count uses latest, and the connection count uses roundup_average.
	 */
	public static final String NSP_METRIC_FIREWALL_CONNS_AVG = "firewall.connections.roundup_average";
	// FIREWALL RULE
	public static final String NSP_METRIC_FIREWALL_RULE_CONNS_LATEST = "firewall-rule.connectionCount.latest";
	/**
	 * The per-rule counters all use latest, and their object part is firewall-rule with a hyphen.
	 */
	public static final String NSP_METRIC_FIREWALL_RULE_PKT_COUNT_LATEST = "firewall-rule.packetCount.latest";
	public static final String NSP_METRIC_FIREWALL_RULE_BYTE_COUNT_LATEST = "firewall-rule.byteCount.latest";

	/**
	 * uplink is an interface type text. METRIC_INTERFACE_TYPE, with the path interface, type, is
	 * the key named for interface types.
	 */
	public static final String UPLINK_INTERFACE_TYPE = "uplink";

	// Enums
	public enum EventType {
		/**
		 * There are two event kinds, fault and change. The enum carries no text or number, so its
		 * members compare only by identity.
		 */
		FAULTEVENT, CHANGEEVENT
	}

	/**
	 * Ranks textual resource states on a numeric scale, from OPEN at 6.0 down to PERSISTED at 1.0,
	 * then NOT_CONFIGURED at 0.0 and UNKNOWN at -1.0. NOT_CONFIGURED and UNKNOWN take their text
	 * from STATUS_NOT_CONFIGURED and STATUS_UNKNOWN, so editing those constants changes what
	 * fromString accepts.
	 */
	public static enum StatusType {
		// Extended Enums
		OPEN("open", 6.0), UP("up", 5.0), DOWN("down", 4.0), APPLIED("applied", 3.0), APPLYING("applying", 2.0), PERSISTED(
				"persisted", 1.0), NOT_CONFIGURED(NSXConstants.STATUS_NOT_CONFIGURED, 0.0), UNKNOWN(
				NSXConstants.STATUS_UNKNOWN, -1.0);
		/**
		 * This is the text the member is read from. It is private, so fromString is the only route
		 * from text to a member.
		 */
		private String statusString;
		/**
		 * Callers read this number directly; for example UP.value is 5.0 and DOWN.value is 4.0.
		 */
		public double value;

		/**
		 * Runs once per member as the enum initialises, setting the text and the number together.
		 */
		StatusType(String str, double val) {
			statusString = str;
			value = val;
		}

		/**
		 * Maps text to a member by comparing it, ignoring case, with each member's text, and
		 * returns UNKNOWN when none matches. For example Applied gives APPLIED with 3.0, and
		 * STATUS_RUNNING (RUNNING) gives UNKNOWN because no member holds running.
		 */
		public static StatusType fromString(String status) {
			// Null or empty text ends here with UNKNOWN, so the loop only sees non-empty strings.
			if (status == null || status.isEmpty()) {
				return UNKNOWN;
			}
			// Scans the members in declaration order. Their texts are distinct even when case is
			// ignored, so at most one member can match and the order only affects how soon it is
			// found.
			for (int i = 0; i < StatusType.values().length; i++) {
				if (StatusType.values()[i].statusString.equalsIgnoreCase(status)) {
					return StatusType.values()[i];
				}
			} /* end for loop */
			// Reached for any unmatched text, such as not configured with a space, which returns
			// UNKNOWN with value -1.0.
			return UNKNOWN;
		}
	}
	
	/**
	 * Ranks system states in the order fatal 0.0, critical 1.0, warning 2.0 and good 3.0, with
	 * UNKNOWN at -1.0 below FATAL. Each text is the lowercase member name.
	 */
	public static enum SystemStateType {
		FATAL("fatal", 0.0),
		CRITICAL("critical", 1.0),
		WARNING("warning", 2.0),
		GOOD("good", 3.0),
		UNKNOWN("unknown", -1.0);
		
		private String statusString;
		public double value;
		
		SystemStateType(String str, double val){
			statusString = str;
			value = val;
		}
		
		/**
		 * Follows the same contract as StatusType.fromString: null or empty gives UNKNOWN, and
		 * anything else gets a case-insensitive match. Warning gives WARNING with 2.0, and error
		 * gives UNKNOWN with -1.0.
		 */
		public static SystemStateType fromString ( String state ) {
			if ( state == null || state .isEmpty() ) {
				return UNKNOWN;
			}
			for ( int i = 0; i < SystemStateType.values() .length; i++ ) {
				if ( SystemStateType.values()[i] .statusString .equalsIgnoreCase( state ) ) {
					return SystemStateType.values()[i];
				}
			}
			return UNKNOWN;
		}
	}
	
	/**
	 * Ranks fleet states as UP 2.0, DEGRADED 1.0, DOWN 0.0 and UNKNOWN -1.0. The words up and down
	 * also appear in StatusType with other numbers (down is 0.0 here but 4.0 through StatusType),
	 * so the enum chosen decides the number.
	 */
	public static enum FleetStatusType {
		UP("up", 2.0),
		DEGRADED("degraded", 1.0),
		DOWN("down", 0.0),
		UNKNOWN("unknown", -1.0);
		
		private String statusString;
		public double value;
		
		FleetStatusType(String str, double val){
			statusString = str;
			value = val;
		}
		
		/**
		 * Null or empty text gives UNKNOWN; otherwise the first case-insensitive text match wins.
		 * Degraded gives DEGRADED with 1.0, and anything unmatched gives UNKNOWN.
		 */
		public static FleetStatusType fromString ( String state ) {
			if ( state == null || state .isEmpty() ) {
				return UNKNOWN;
			}
			
			for ( int i = 0; i < FleetStatusType.values() .length; i++ ) {
				if ( FleetStatusType.values()[i] .statusString .equalsIgnoreCase( state ) ) {
					return FleetStatusType.values()[i];
				}
			}
			
			return UNKNOWN;
		}
	}

	/**
	 * Lists the edge gateway creation states with int codes from -1 for UNKNOWN up to 7 for
	 * FAILED_REDEPLOYMENT. Each text is the member name itself, in capitals.
	 */
	public static enum EdgeGatewayCreationStatusType {

		UNKNOWN("UNKNOWN", -1),
		NOT_READY("NOT_READY", 0),
		READY("READY", 1),
		FAILED_CREATION("FAILED_CREATION", 2),
		FAILED_DEPLOYMENT("FAILED_DEPLOYMENT", 3),
		FAILED_UNDEPLOYMENT("FAILED_UNDEPLOYMENT", 4),
		FAILED_DELETION("FAILED_DELETION", 5),
		UNREACHABLE("UNREACHABLE", 6),
		FAILED_REDEPLOYMENT("FAILED_REDEPLOYMENT", 7);

		private String statusString;
		public double value;

		/**
		 * Takes the code as an int and widens it into the double field, so READY.value is 1.0 and
		 * UNKNOWN.value is -1.0.
		 */
		EdgeGatewayCreationStatusType(String str, int val) {
			statusString = str;
			value = val;
		}

		/**
		 * Maps text to a member ignoring case. There is no null or empty guard, but
		 * equalsIgnoreCase returns false for null and no member text is empty, so both fall
		 * through to UNKNOWN. For example ready gives READY with 1.0.
		 */
		public static EdgeGatewayCreationStatusType fromValue(String status) {
			for (int i = 0; i < EdgeGatewayCreationStatusType.values().length; i++) {
				if (EdgeGatewayCreationStatusType.values()[i].statusString.equalsIgnoreCase(status)) {
					return EdgeGatewayCreationStatusType.values()[i];
				}
			} /* end for loop */
			// Returned for any unmatched text, with value -1.0.
			return UNKNOWN;
		}
	}

	/**
	 * Maps health colours to numbers stored as doubles: GREEN 2, YELLOW 1, RED 0 and GREY -1. GREY
	 * is the fallback, since there is no UNKNOWN member.
	 */
	public static enum HealthType {
		GREEN("green", 2), YELLOW("yellow", 1), RED("red", 0), GREY("grey", -1);

		private String healthString;
		public double value;

		/**
		 * The int is widened into the double field, so YELLOW.value is 1.0.
		 */
		HealthType(String str, int val) {
			healthString = str;
			value = val;
		}

		/**
		 * Matches the colour texts ignoring case. Null, empty and unknown colours return GREY,
		 * because equalsIgnoreCase gives false for null. STATUS_GREEN (GREEN) yields GREEN with
		 * 2.0.
		 */
		public static HealthType fromString(String state) {
			for (int i = 0; i < HealthType.values().length; i++) {
				if (HealthType.values()[i].healthString.equalsIgnoreCase(state)) {
					return HealthType.values()[i];
				}
			} /* end for loop */
			return GREY;
		}
	}

	/**
	 * Power states by their camel-case text: poweredOn, poweredOff, standBy and unknown. Unlike
	 * the other enums here, this one has no number, and its text field is public.
	 */
	public enum PowerStatus {
		ON("poweredOn"), OFF("poweredOff"), STANDBY("standBy"), UNKNOWN("unknown");

		public String state;

		PowerStatus(String state) {
			this.state = state;
		}

		/**
		 * Matches ignoring case, so POWEREDON gives ON. Null or unmatched text gives UNKNOWN, and
		 * the text unknown gives UNKNOWN by matching that member directly.
		 */
		public static PowerStatus fromString(String state) {
			for (int i = 0; i < values().length; i++) {
				if ((values()[i]).state.equalsIgnoreCase(state)) {
					return values()[i];
				}
			}
			return UNKNOWN;

		}
	}

	/**
	 * Ranks connection states as UNKNOWN -1, NOT_RESPONDING 0, DISCONNECTED 1 and CONNECTED 2,
	 * read from camel-case text such as notResponding.
	 */
	public enum ConnectionState {
		UNKNOWN("unknown", -1), NOT_RESPONDING("notResponding", 0), DISCONNECTED("disconnected", 1), CONNECTED(
				"connected", 2);

		private String state;
		public double value;

		/**
		 * The second argument, named health, is stored as the double value, so CONNECTED.value is
		 * 2.0.
		 */
		ConnectionState(String state, int health) {
			this.state = state;
			this.value = health;
		}

		/**
		 * Matches ignoring case, so Connected from MANAGER_VC_CONNECTION_STATUS_CONNECTED gives
		 * CONNECTED. not_responding, with an underscore, matches nothing and, like null, gives
		 * UNKNOWN with -1.0.
		 */
		public static ConnectionState fromString(String state) {
			for (int i = 0; i < ConnectionState.values().length; ++i) {
				if (values()[i].state.equalsIgnoreCase(state)) {
					return values()[i];
				}
			}
			return UNKNOWN;
		}
	}
}
