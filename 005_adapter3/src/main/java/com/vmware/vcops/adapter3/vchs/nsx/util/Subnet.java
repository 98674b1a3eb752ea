/*
 * Holds an IPv4 range as inclusive start and end addresses stored as unsigned values in longs,
 * built from an address and prefix length or parsed from text by extract; isInSubnet tests an
 * address against those bounds, and the static helpers convert between bytes, prefix lengths,
 * masks and dotted strings.
 */
package com.vmware.vcops.adapter3.vchs.nsx.util;

import java.net.InetAddress;

public class Subnet {

	private InetAddress address;

	private long addressStartInt;
	private long addressEndInt;
	private int prefixLength;

	private String ipRange;

	public Subnet(InetAddress addr, int prefix_length) {
		this.address = addr;
		this.prefixLength = prefix_length;

		this.addressStartInt = Subnet.ipv4AddressToInt(addr);
		int newmask = Subnet.ipv4PrefixLengthToMask(prefix_length);
		this.addressStartInt = this.addressStartInt & newmask;
		this.addressEndInt = this.addressStartInt + Subnet.ipv4PrefixLengthToLength(this.prefixLength) - 1;
	}

	public Subnet() {
	}

	public boolean extract(String address_or_range) {
		// Text is tried as prefix notation first, then as a dash range, then as one address whose
		// start and end are equal; for a range the prefix length is left unchanged.
		String[] subnetAddress = address_or_range.split("\\/");
		String[] rangeAddress = address_or_range.split("\\-");
		try {
			if (subnetAddress.length > 1) {
				this.address = InetAddress.getByName(subnetAddress[0]);
				this.prefixLength = Integer.valueOf(subnetAddress[1]);

				this.addressStartInt = Subnet.ipv4AddressToInt(this.address);
				int newmask = Subnet.ipv4PrefixLengthToMask(this.prefixLength);
				this.addressStartInt = this.addressStartInt & newmask;
				this.addressEndInt = this.addressStartInt + Subnet.ipv4PrefixLengthToLength(this.prefixLength) - 1;
			} else if (rangeAddress.length > 1) {
				this.address = InetAddress.getByName(rangeAddress[0]);
				this.addressStartInt = Subnet.ipv4AddressToInt(this.address);
				this.addressEndInt = Subnet.ipv4AddressToInt(InetAddress.getByName(rangeAddress[1]));
			} else {
				this.address = InetAddress.getByName(address_or_range);
				this.addressStartInt = Subnet.ipv4AddressToInt(this.address);
				this.addressEndInt = Subnet.ipv4AddressToInt(InetAddress.getByName(address_or_range));
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isInSubnet(InetAddress inetAddress) {
		long search = Subnet.ipv4AddressToInt(inetAddress);
		return search >= this.addressStartInt && search <= this.addressEndInt;
	}

	public InetAddress getAddress() {
		return address;
	}

	public long getStartAddress() {
		return addressStartInt;
	}

	public long getEndAddress() {
		return addressEndInt;
	}

	public int getPrefixLength() {
		return prefixLength;
	}

	public String getIpRange() {
		return ipRange;
	}

	public void setIpRange(String ipRange) {
		this.ipRange = ipRange;
	}

	public static long ipv4AddressToInt(InetAddress addr) {
		byte[] address = addr.getAddress();
		return ipv4AddressToInt(address);
	}

	public static long ipv4AddressToInt(byte[] address) {
		long net = 0;
		for (byte addres : address) {
			net <<= 8;
			// Masking with 0xFF stops a negative byte from sign extending, so the byte -64 adds
			// 192.
			net |= (addres & 0xFF);
		}
		return net;
	}

	public static int ipv4PrefixLengthToMask(int prefixLength) {
		return (int) ~((1L << (32 - prefixLength)) - 1);
	}

	public static String ipv4PrefixLengthToMaskString(int prefixLength) {
		int mask = ipv4PrefixLengthToMask(prefixLength);
		return ipv4AddressToString(mask);
	}

	public static long ipv4PrefixLengthToLength(int prefixLength) {
		return 1L << (32 - prefixLength);
	}

	public static String ipv4AddressToString(int addr) {
		return new StringBuilder(15)
				.append((addr >> 24) & 0xFF).append(".")
				.append((addr >> 16) & 0xFF).append(".")
				.append((addr >> 8) & 0xFF).append(".")
				.append((addr) & 0xFF).toString();
	}
}
