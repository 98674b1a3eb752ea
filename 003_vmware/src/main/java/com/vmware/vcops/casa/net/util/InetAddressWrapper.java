/*
 * Wraps the static InetAddress host lookup in an instance method, so callers hold a replaceable
 * lookup object.
 */
package com.vmware.vcops.casa.net.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class InetAddressWrapper {

    /**
     * @see InetAddress#getByName
     * */
    public InetAddress getByName(String host) throws UnknownHostException {
        return InetAddress.getByName(host);
    }
}
