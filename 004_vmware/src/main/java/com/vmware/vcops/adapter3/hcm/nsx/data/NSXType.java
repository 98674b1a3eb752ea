/*
 * Lists the object kinds with their lowercase names. create checks them in declaration order, by
 * case-insensitive equality or case-sensitive substring, so "edge-interface" yields EDGE. It
 * returns null when nothing matches.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

public enum NSXType {
	EDGE("edge"),

	INTERFACE("interface"),

	LOAD_BALANCER("loadbalancer"),

	SSL_VPN("sslvpn"),

	L2_VPN("l2vpn"),

	IPSEC("ipsec"),

	FIREWALL("firewall"),

	NAT("nat"),

	ROUTING("routing"),

	DHCP("dhcp");

	public String name;

	public static NSXType create(String name) {
		NSXType[] allTypes = values();
		for (int i = 0; i < allTypes.length; i++) {
			if ((name.equalsIgnoreCase(allTypes[i].name)) || (name.contains(allTypes[i].name)))
				return allTypes[i];
		}
		return null;
	}

	private NSXType(String name) {
		this.name = name;
	}
}
