/*
 * Checks IPHelper's address tests and bracket handling on literal strings. IPv4 octets must not
 * exceed 255; bare IPv6 literals pass, while bracketed ones and host:port do not unless the
 * bracket-tolerant variant is used. Brackets are added or removed only for IPv6 addresses, and
 * format trims surrounding whitespace.
 */
package com.vmware.vcops.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IPHelperTest {

    @Test
    public void recognisesLiteralsWithoutLookingNamesUp() {
        assertTrue(IPHelper.isIPv4Address("127.0.0.1"));
        assertFalse(IPHelper.isIPv4Address("256.0.0.1"));
        assertFalse(IPHelper.isIPv4Address("localhost"));
        assertTrue(IPHelper.isIPv6Address("fe80::1"));
        assertTrue(IPHelper.isIPv6Address("::1"));
        assertFalse(IPHelper.isIPv6Address("[::1]"));
        assertFalse(IPHelper.isIPv6Address("host:8080"));
        // A host name is not an IP address, even one such as "localhost".
        assertFalse(IPHelper.isIPAddress("localhost"));
        assertTrue(IPHelper.isIPAddressAllowBrackets("[::1]"));
    }

    @Test
    public void bracketsOnlyIPv6Literals() {
        assertEquals("[::1]", IPHelper.cleanIPAddressWithIPv6Brackets("::1"));
        assertEquals("[::1]", IPHelper.cleanIPAddressWithIPv6Brackets("[::1]"));
        assertEquals("127.0.0.1", IPHelper.cleanIPAddressWithIPv6Brackets("127.0.0.1"));
        assertEquals("::1", IPHelper.cleanIPAddressWithoutIPv6Brackets("[::1]"));
        assertEquals("localhost", IPHelper.format(" localhost "));
        assertEquals("[fe80::1]", IPHelper.format("fe80::1"));
        // Only non-null is checked, because the local address depends on the machine.
        assertNotNull(IPHelper.determineLocalSystemAddress());
    }
}
