package com.vmware.vcops.casa.support.function;

import com.vmware.vcops.common.util.IPHelper;

import java.io.File;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * SystemFunction provides a collection of common, stateless functions related
 * to system.
 */
public class SystemFunction {
    /**
     * The logger is per instance and all methods are instance methods, so callers need a
     * SystemFunction object.
     */
    private final Logger log = LoggerFactory
            .getLogger(this.getClass());

    public static final String LOCALHOST = "localhost";
    public static final String LINUX_NTP_LOCALHOST = "127.127.1.0";
    public static final String WINDOWS_NTP_LOCALHOST = "LOCAL";

    /**
     * Wrapper function to determine of the ip (name as appropriate) parm is a
     * local system one or not.
     *
     * @param ip
     * @return true if ip is local
     */
    public boolean isLocalSystem(String ip)
    {
        if (ip == null)
        {
            throw new IllegalArgumentException("ip must be non-null");
        }
        boolean ret = false;

        try {
            // must rip any port we have
            ip = stripPortAndBracketsIfAny(ip);

            InetAddress addr = InetAddress.getByName(ip);

            if (addr.isAnyLocalAddress()
                    || addr.isLoopbackAddress())
            {
                // of the loopback addresses this node is its own one (casa.host), else 127.0.0.1,
                // ::1 and the host name's: another 127.x.x.x is another node on this host
                String ownHost = ownLoopbackHost();
                ret = addr.isAnyLocalAddress() || addr.equals(InetAddress.getByName(
                        ownHost != null ? ownHost : addr instanceof Inet6Address ? "::1" : "127.0.0.1"))
                        || ownHost == null && addr.equals(InetAddress.getLocalHost());
            }
            else
            {
                // Check if the address is bound to one of the local network
                // interfaces
                ret = NetworkInterface.getByInetAddress(addr) != null;
            }

            log.debug("isLocalSystem({}): InetAddr {} (addr {}): {}", ip, addr, addr.getHostAddress(), ret);
        } catch (Exception e) {
            // Any failure, including an unresolvable name, is logged and yields false.
            log.info("for ip=" + ip, e);
        }
        return ret;
    }

    public boolean isLocalhost(String ipAddress) {
        if (ipAddress == null) {
            throw new IllegalArgumentException("ipAddress is null");
        }
        // on a node with a loopback address of its own, localhost is another node
        return ownLoopbackHost() == null && namesLocalhost(ipAddress);
    }

    /**
     * This node's own loopback address when it has one other than localhost (the system property
     * casa.host, e.g. 127.0.0.2 for a second node on one host), else null: then localhost is this node.
     */
    static String ownLoopbackHost() {
        String host = System.getProperty("casa.host");
        try {
            return host == null || namesLocalhost(host) || !InetAddress.getByName(host).isLoopbackAddress() ? null : host;
        } catch (UnknownHostException e) {
            return null;
        }
    }

    private static boolean namesLocalhost(String ipAddress) {
        String workingHostname = ipAddress.trim().toLowerCase();
        // startsWith also accepts "localhost:8080", "localhost.localdomain" and any other name
        // beginning with "localhost". The IPv6 forms must match exactly, so "[::1]:8080" is
        // rejected.
        return workingHostname.startsWith(LOCALHOST) ||
                workingHostname.equals(LOCALHOST) ||
                workingHostname.equals("127.0.0.1") ||
                workingHostname.equals("[::1]") ||
                workingHostname.equals("::1");
    }

    public String canonizeLocalhost(String ipAddress) {
        return isLocalhost(ipAddress) ? LOCALHOST : ipAddress;
    }
    /**
     * For a list of ips, remove the local one(s) from the list.
     *
     * @param ips
     *            List of ips to work with
     * @return actualIps the list of ips as supplied to us less the local
     *         ones
     */
    public Collection<String> removeLocalSystem(Collection<String> ips)
    {
        if (ips == null)
        {
            throw new IllegalArgumentException("ip must be non-null");
        }
        // Input order is kept. Entries that fail resolution stay in the result because
        // isLocalSystem returns false for them.
        Collection<String> others = new ArrayList<String>();

        for (String ip : ips)
        {
            if (!isLocalSystem(ip))
            {
                others.add(ip);
            }
        }

        return others;
    }

    public String determineLocalIpAddress()
    {
    	String address =IPHelper.determineLocalSystemAddress();
    	
        log.debug("Local IP Address: {}", address);

        return address;
    }

    /**
     * Get the underlying IP Address for the IP Name. This is a lookup and if
     * not successful, indicates the name is bogus
     *
     * @param ipName
     *            name to look up
     * @return address the underlying address for the name supplied
     */
    public String getAddressForIp(String ipName)
    {
        try {
            String result;

            // Perform lookup

            InetAddress iaddr = (ipName != null ? getInetAddress(ipName) : null);
            result = (iaddr != null ? iaddr.getHostAddress() : ipName);

            // Implement a bit of special case logic, in the case that the host is localhost;
            //  as localhost does not resolve to a hostname properly, even if the name was
            //  'round-tripped' to a known address for localhost, return the original ipName
            if ( (ipName != null && isLocalhost(ipName)) && !isLocalhost(result) )
            {
                log.debug("Name '{}' would resolve to 'localhost' - keeping it", ipName);
                result = ipName;
            }
            else
            {
                log.debug("Name '{}' looked up as address '{}'", ipName, result);
            }

            return result;
        } catch (UnknownHostException e) {
            log.warn("Can't resolve address for ip name {}", ipName);
            // fall back to the supplied name
            return ipName;
        }
    }

    /**
     * Get the host name for a given IP.
     *
     * @param ipAddress
     *            IP Address to look up
     * @return ipname
     */
    public String getHostnameForIp(String ipAddress)
    {
        try {
            String result;

            if (null != ipAddress )
            {
                // Implement a bit of special case logic, in the case that the host is localhost;
                //  as localhost does not resolve to a hostname properly, even if the IP was
                //  'round-tripped' to a known name for localhost, return the name for localhost
                if (isLocalhost(ipAddress))
                {
                    log.debug("Address '{}' would resolve to 'localhost' - keeping it", ipAddress);
                    // Localhost spellings go through the local-IP path. Given a localhost input,
                    // that path returns its lookup result or, when the flag file exists, the input
                    // itself.
                    result = getHostnameForLocalIp(ipAddress);
                }
                else
                {
                    // get preferred IP IPv4
                    InetAddress iaddr = getInetAddress(ipAddress);
                    // A null address object, which comes back for an empty string, yields null.
                    result = null != iaddr ? iaddr.getCanonicalHostName() : null;
                }
            } else {
                result = null;
            }

            log.debug("Address '{}' looked up as hostname '{}'", ipAddress, result);

            return result;
        } catch (UnknownHostException e) {
            log.warn("Can't resolve hostname for ip address {}", ipAddress);
            // fall back to the supplied address
            return ipAddress;
        }
    }

    /**
     * Get the host name for a given local IP via @{getCanonicalHostname}.
     * For an address that is not 'localhost' this method won't return 'localhost';
     * the supplied address is returned instead.
     *
     * @param ipAddress
     *            local IP Address to look up
     * @return ipname
     */
    public String getHostnameForLocalIp(String ipAddress)
    {
        try {
            String result;

            // Perform lookup
            result = (ipAddress != null ? getCanonicalHostname(ipAddress) : null);

            // Implement a bit of special case logic, in the case that the host is localhost;
            //  as localhost does not resolve to a hostname properly, even if the name was
            //  'round-tripped' to a known address for localhost, return the original ipAddress
            if( (ipAddress != null && !isLocalhost(ipAddress)) && isLocalhost(result))
            {
                log.debug("Address '{}' would resolve to 'localhost' - keeping it", ipAddress);
                result = ipAddress;
            }
            else
            {
                log.debug("Address '{}' looked up as hostname '{}'", ipAddress, result);
            }

            return result;
        } catch (UnknownHostException e) {
            log.warn("Can't resolve hostname for ip address {}", ipAddress);
            // fall back to the supplied address
            return ipAddress;
        }
    }
    
    /**
     * Get the appropriate local address that NTP clients should use
     * to reference the local system.  It will be different per OS.
     *
     * @return ntp address
     */
    public String getLocalAddressForNtp()
    {
    	if (SystemUtils.IS_OS_WINDOWS) {
    		return WINDOWS_NTP_LOCALHOST;
    	}
    	
    	// For Linux, use the NTP Refclock Driver (127.127.1.0) refering to the local host
    	return LINUX_NTP_LOCALHOST;
    }

    /**
     * compares two ip addresses and determines if they are the same or not.
     * first simple case is to simply use equalsIgnoreCase but if not equal then
     * we'll do a resolver lookup on both ends.
     *
     * @param ipAddress1
     * @param ipAddress2
     * @return comparison
     */
    public boolean ipAddressesEqual(String ipAddress1, String ipAddress2)
    {
        // A case-insensitive text match returns true with no lookups. A null ipAddress1 throws
        // NullPointerException.
        if (ipAddress1.equalsIgnoreCase(ipAddress2))
        {
            return true;
        }
        log.trace("Comparing {} to {}", ipAddress1, ipAddress2);
        // Both sides are resolved. Unresolvable names compare as their own text, since
        // getAddressForIp falls back to the input.
        boolean rc = getAddressForIp(ipAddress1).equals(getAddressForIp(ipAddress2));
        log.debug("Address '{}' == address '{}': {}", ipAddress1, ipAddress2, rc);
        return rc;
    }

    /**
     * Function to return hostname for the supplied ip address
     *
     * @param ipAddress
     *            the IP address to lookup
     * @return the canonical version of the hostname
     * @throws UnknownHostException
     *             if the name can't be resolved
     */
    public String getCanonicalHostname(String ipAddress)
            throws UnknownHostException
    {
        String sethostnameFlagFile = "/opt/vmware/etc/vami/flags/vrops_vami_sethostname";
        File flagFile = new File(sethostnameFlagFile);
        // When the flag file exists, no reverse lookup is made and the input is returned as is.
        if (flagFile.exists()) {
            return ipAddress;
        }
        InetAddress iaddr = getInetAddress(ipAddress);
        return (iaddr != null ? iaddr.getCanonicalHostName() : ipAddress);
    }

    /**
     * Function to return Inet address for the supplied address.
     *
     * @param addressName
     *            the can be IP address or a host nametoLookup
     * @return the Inetaddress
     * @throws UnknownHostException
     *             if the address can't be resolved
     */
    public InetAddress getInetAddress(String addressName)
            throws UnknownHostException
    {
        // Null or empty input returns null rather than throwing.
        if (StringUtils.isEmpty(addressName))
        {
            return null;
        }
        try
        {
            // Dotted IPv4 literals are built from bytes so getByAddress makes no DNS query.
            // Anything else goes to getByName.
            byte[] ipAddressAsBytes = getIpAddressAsBytes(addressName);
            if (ipAddressAsBytes != null) {
                InetAddress inetAddress = InetAddress.getByAddress(ipAddressAsBytes);
                log.trace("Got inetAddress: {} by IP address: {}", inetAddress, addressName);
                return inetAddress;
            }
        }
        catch (UnknownHostException e)
        {
        	// intentionally swallow this exception, we'll use default look up
        }
        InetAddress inetAddress = InetAddress.getByName(addressName);
        log.trace("Fell back to DNS to get inetAddress: {} by name: {}", inetAddress, addressName);
        return inetAddress;
    }

    /**
     * Returns IP address as a sequence of bytes
     *
     * @param ipAddress - IP address
     * @return byte array representing IP address or null if address can not be parsed
     */
    public byte[] getIpAddressAsBytes(String ipAddress) throws UnknownHostException {
        if (ipAddress == null)
        {
            return null;
        }

        String[] ipAddressParts = new String[0];

        if (IPHelper.isIPv4Address(ipAddress)) {
            ipAddressParts = ipAddress.split("\\.");
        }

        // Only a string IPHelper accepts as IPv4 that splits into exactly four parts is converted.
        // Everything else returns null.
        if (ipAddressParts.length == 4)
        {
            byte[] ipAddressBytes = new byte[ipAddressParts.length];
            for (int i = 0; i < ipAddressParts.length; i++)
            {
                // The cast keeps the low 8 bits, so 200 is stored as -56. getByAddress reads the
                // bits unsigned, giving 200 back.
                ipAddressBytes[i] = (byte) Integer.parseInt(ipAddressParts[i]);
            }
            return ipAddressBytes;
        }
        return null;
    }

    public String stripPortAndBracketsIfAny(String address) {
        try {
            if(IPHelper.isIPv6Address(address)) {
                // a bare IPv6 address is returned unchanged
                return address;
            }
            URL url = new URL("http://" + address);
            String host = url.getHost();
            // get rid of square brackets if we have them
            host = host.replace("[", "");
            host = host.replace("]", "");
            return host;
        } catch (MalformedURLException e) {
            String msg = "Cannot strip port from the address: address = " + address;
            log.error(msg);
            // An unparsable address becomes an unchecked exception rather than a default value.
            throw new RuntimeException(msg, e);
        }
    }
    
    /**
     * Determines if 2 IPs are of same version (i.e. IPv4 or IPv6).
     * @param x IP address 1
     * @param y IP address 2
     * @return boolean true = same version (i.e. IPv4 or IPv6)
     */
    public boolean areSameVersionIPAddresses(String x, String y) {
        try {
        	x = this.stripPortAndBracketsIfAny(x);
        	y = this.stripPortAndBracketsIfAny(y);
            // Literals are parsed without DNS; names are resolved. Families are compared on the
            // textual forms, so an IPv4 and IPv6 pair gives false.
            String a = InetAddress.getByName(x).getHostAddress();
            String b = InetAddress.getByName(y).getHostAddress();
            if(null == a || null == b) {
                return false;
            }
            return IPHelper.isIPv4Address(a) == IPHelper.isIPv4Address(b);
        } catch (Exception e) {
            String msg = "Cannot check if the IP addresses are of the same version: IP1=" +
            		x + " IP2=" + y + ".";
            log.error(msg);
            // Any resolution or parse failure is rethrown unchecked with both inputs in the
            // message.
            throw new RuntimeException(msg, e);
        }
    }
}
