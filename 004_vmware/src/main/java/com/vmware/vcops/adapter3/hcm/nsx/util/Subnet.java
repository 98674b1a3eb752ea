package com.vmware.vcops.adapter3.hcm.nsx.util;

import java.net.InetAddress;

/**
 * Utility class for parsing and processing of IPv4 subnets.
 *
 * The following formats are supported:
 * <ul>
 * <li>cidr                 e.g 203.0.113.0/27</li>
 * <li>ip                   e.g 203.0.113.0</li>
 * <li>hyphenate range      e.g 203.0.113.20-203.0.113.80</li>
 * </ul>
 */
public class Subnet {
	/**
	 * Only setIpRange writes this; the constructor and extract never fill it.
	 */
	private InetAddress address;
	private long addressStartInt;
	private long addressEndInt;
	private int prefixLength;
	private String ipRange;

	public Subnet(InetAddress address, int prefix_length) {
		this.address = address;
		this.prefixLength = prefix_length;
		this.addressStartInt = ipv4AddressToInt(address);
		int newmask = ipv4PrefixLengthToMask(prefix_length);
		// The int mask is sign-extended to long, so the upper bits stay set. The start therefore
		// stays within 0 to 2^32-1.
		this.addressStartInt &= newmask;
		// The end is inclusive. A /27 adds 32 - 1 = 31 to the start.
		this.addressEndInt = addressStartInt + ipv4PrefixLengthToLength(prefixLength) - 1;
	}

	/**
	 * The start, end and prefix stay at their defaults until extract or the other constructor sets
	 * them.
	 */
	public Subnet() {
	}

	/**
	 * Sets the data for the subnet by extracting the subnet data out of a subnet in CIDR notation, a hyphenated
	 * range or a IP address.
	 *
	 * @param address_or_range
	 *            which can be a subnet in CIDR notation (e.g. 203.0.113.0/27), a range (e.g.
	 *            203.0.113.20-203.0.113.80) OR a single address 203.0.113.11.
	 * @return true if successfully parsed the subnet or false if it failed.
	 */
	public boolean extract(String address_or_range) {
		// Both splits are taken up front, and "/" is checked first. A string containing both "/"
		// and "-" is therefore parsed as CIDR.
		String[] subnetAddress = address_or_range.split("\\/");
		String[] rangeAddress = address_or_range.split("\\-");

		try {
			if (subnetAddress.length > 1) {
				address = InetAddress.getByName(subnetAddress[0]);
				prefixLength = Integer.valueOf(subnetAddress[1]);
				this.addressStartInt = ipv4AddressToInt(address);
				int newmask = ipv4PrefixLengthToMask(prefixLength);
				this.addressStartInt &= newmask;
				this.addressEndInt = addressStartInt + ipv4PrefixLengthToLength(prefixLength) - 1;
			} else if (rangeAddress.length > 1) {
				address = InetAddress.getByName(rangeAddress[0]);
				this.addressStartInt = ipv4AddressToInt(address);
				// The start and end are stored as given, with no ordering check. If the end is
				// below the start, isInSubnet never matches.
				this.addressEndInt = ipv4AddressToInt(InetAddress.getByName(rangeAddress[1]));
			} else {
				address = InetAddress.getByName(address_or_range);
				this.addressStartInt = ipv4AddressToInt(address);
				// A single address gives start == end, so only that exact address matches.
				this.addressEndInt = ipv4AddressToInt(InetAddress.getByName(address_or_range));
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Checks if this subnet includes the supplied IP address. For example, if the supplied inetAddress =
	 * 203.0.113.12 and this subnet is 203.0.113.0/27 then this method will return true. <br>
	 * <br>
	 * {@link Subnet#Subnet(InetAddress, int)} or {@link Subnet#extract(String)} must have been performed
	 * before calling this function.
	 *
	 * @param inetAddress
	 *            the address to check
	 * @return true if the address lies between the start and end address of this subnet
	 */
	public boolean isInSubnet(InetAddress inetAddress) {
		long search = Subnet.ipv4AddressToInt(inetAddress);
		// Both bounds are inclusive and compared as unsigned 32-bit values held in longs.
		return search >= addressStartInt && search <= addressEndInt;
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

	/***************************************************************************
	 * Helper functions for converting between various representations of IP addresses
	 *
	 * <p>
	 * The format of IPv4 addressed is integer representation of network byte order format.
	 **************************************************************************/
	/**
	 * Converts an IP address stored in a <code>byte[]</code> as bytes of an integer in network byte order into an
	 * integer representation.
	 * <p>
	 * Example:
	 *
	 * <pre>
	 * ipv4AddressToInt(new byte[] { 127, 255, 0, 1 }) = 0x7fff0001
	 * </pre>
	 *
	 * @param addr
	 *            A IPv4 address.
	 * @return An integer representation of the IPv4 address.
	 */
	public static long ipv4AddressToInt(InetAddress addr) {
		byte[] address = addr.getAddress();
		return ipv4AddressToInt(address);
	}

	public static long ipv4AddressToInt(byte[] address) {
		long net = 0;
		for (byte addres : address) {
			net <<= 8;
			// The & 0xFF undoes byte sign extension. The octet 203 is read as byte -53 and masked
			// back to 203.
			net |= (addres & 0xFF);
		}
		return net;
	}

	/**
	 * Converts a IPv4 subnet prefix length into a network mask.
	 * <p>
	 * Example:
	 *
	 * <pre>
	 *    ipv4PrefixLengthToMask(16) = 0xffff0000 = 255.255.0.0
	 * </pre>
	 *
	 * @param prefixLength
	 *            subnet prefix length
	 * @return subnet mask
	 */
	public static int ipv4PrefixLengthToMask(int prefixLength) {
		// For prefix 27: 1 << 5 = 32, minus 1 = 0x1F, inverted = 0xFFFFFFE0.
		return (int) ~((1L << (32 - prefixLength)) - 1);
	}

	/**
	 * Converts a IPv4 subnet prefix length into a network mask represented as a string.
	 * <p>
	 * Example:
	 *
	 * <pre>
	 *    ipv4PrefixLengthToMaskString(16) = "255.255.0.0"
	 * </pre>
	 *
	 * @param prefixLength
	 *            subnet prefix length
	 * @return a string representation of the subnet mask
	 */
	public static String ipv4PrefixLengthToMaskString(int prefixLength) {
		int mask = ipv4PrefixLengthToMask(prefixLength);
		return ipv4AddressToString(mask);
	}

	/**
	 * Converts a IPv4 subnet prefix length into number of available IP addresses.
	 * <p>
	 * Example:
	 *
	 * <pre>
	 *    ipv4PrefixLengthToLength(30) = 4
	 * </pre>
	 *
	 * @param prefixLength
	 *            prefix length
	 * @return number of available IP addresses
	 */
	public static long ipv4PrefixLengthToLength(int prefixLength) {
		return 1L << (32 - prefixLength);
	}

	/**
	 * Converts a IPv4 integer address into the string format.
	 * <p>
	 * Examples:
	 *
	 * <pre>
	 *    ipv4AddressToString(0x7f010001) = "127.1.0.1"
	 *    ipv4AddressToString(0xffff0000) = "255.255.0.0"
	 * </pre>
	 *
	 * @param addr
	 *            address to convert
	 * @return a string representation of the address
	 */
	public static String ipv4AddressToString(int addr) {
		String s = new StringBuilder(15).append((addr >> 24) & 0xff).append(".").append((addr >> 16) & 0xff).append(".")
				.append((addr >> 8) & 0xff).append(".").append((addr >> 0) & 0xff).toString();
		return s;
	}
}
