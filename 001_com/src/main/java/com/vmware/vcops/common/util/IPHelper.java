package com.vmware.vcops.common.util;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * IP address literals (no name lookups) and the address of the local system.
 */
public final class IPHelper {

    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern IPV6_CHARS = Pattern.compile("[0-9a-fA-F:.]+(%[\\w.\\-]+)?");

    private IPHelper() {
    }

    public static boolean isIPv4Address(String address) {
        return address != null && IPV4.matcher(address.trim()).matches();
    }

    /** An IPv6 literal without brackets, e.g. "fe80::1" or "::ffff:10.0.0.1". */
    public static boolean isIPv6Address(String address) {
        if (address == null) {
            return false;
        }
        String a = address.trim();
        if (a.indexOf(':') < 0 || !IPV6_CHARS.matcher(a).matches()) {
            return false;
        }
        try {
            // a literal containing ':' is parsed, never looked up
            return InetAddress.getByName(a) instanceof Inet6Address
                    || a.toLowerCase().startsWith("::ffff:") || a.startsWith("::");
        } catch (UnknownHostException e) {
            return false;
        }
    }

    public static boolean isIPAddress(String address) {
        return isIPv4Address(address) || isIPv6Address(address);
    }

    /** Like isIPAddress, also taking "[v6 literal]". */
    public static boolean isIPAddressAllowBrackets(String address) {
        return isIPAddress(cleanIPAddressWithoutIPv6Brackets(address));
    }

    /** An IPv6 literal in brackets, as URLs and host:port strings need it; anything else unchanged. */
    public static String cleanIPAddressWithIPv6Brackets(String address) {
        if (address == null) {
            return null;
        }
        String bare = cleanIPAddressWithoutIPv6Brackets(address);
        return isIPv6Address(bare) ? "[" + bare + "]" : address.trim();
    }

    /** Drops the brackets around an IPv6 literal; anything else unchanged. */
    public static String cleanIPAddressWithoutIPv6Brackets(String address) {
        if (address == null) {
            return null;
        }
        String a = address.trim();
        if (a.startsWith("[") && a.endsWith("]")) {
            String inner = a.substring(1, a.length() - 1);
            if (isIPv6Address(inner)) {
                return inner;
            }
        }
        return a;
    }

    /** The form of a host for URLs and host:port strings: trimmed, IPv6 literals in brackets. */
    public static String format(String host) {
        return cleanIPAddressWithIPv6Brackets(host);
    }

    /**
     * The address of this system: the host name's address when it is not a loopback address,
     * else the one chooseInetAddressForOpsConfig picks, else the loopback address.
     */
    public static InetAddress determineLocalSystemInetAddress() {
        try {
            InetAddress local = InetAddress.getLocalHost();
            if (!local.isLoopbackAddress()) {
                return local;
            }
        } catch (UnknownHostException e) {
            // the host name does not resolve; look at the interfaces
        }
        InetAddress chosen = chooseInetAddressForOpsConfig();
        return chosen != null ? chosen : InetAddress.getLoopbackAddress();
    }

    public static String determineLocalSystemAddress() {
        return determineLocalSystemInetAddress().getHostAddress();
    }

    /**
     * An address of an interface that is up and not loopback, IPv4 before IPv6, link-local IPv6 last
     * out; null when there is none.
     */
    public static InetAddress chooseInetAddressForOpsConfig() {
        InetAddress v6 = null;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback() || ni.isVirtual()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
                        continue;
                    }
                    if (address instanceof Inet4Address) {
                        return address;
                    }
                    if (v6 == null) {
                        v6 = address;
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return v6;
    }
}
