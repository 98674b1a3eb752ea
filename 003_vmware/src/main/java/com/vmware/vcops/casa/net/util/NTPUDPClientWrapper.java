/*
 * Holds one NTPUDPClient together with a target port and forwards timeout, open, close and time
 * queries to it, so every time query goes to the configured port instead of whatever port a caller
 * might pass. The timeout should be set before open, since commons-net applies the default timeout
 * when the socket is opened.
 */
package com.vmware.vcops.casa.net.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;

public class NTPUDPClientWrapper {
    private NTPUDPClient ntpUpdClient = new NTPUDPClient();
    /** the NTP servers' UDP port (casa.ntpPort) */
    private int port = NtpV3Packet.NTP_PORT;

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @see NTPUDPClient#setDefaultTimeout
     */
    public void setDefaultTimeout(int timeout) {
        this.ntpUpdClient.setDefaultTimeout(timeout);
    }

    /**
     * @see NTPUDPClient#open
     */
    public void open() throws SocketException {
        this.ntpUpdClient.open();
    }

    /**
     * @see NTPUDPClient#close
     */
    public void close() {
        this.ntpUpdClient.close();
    }

    /**
     * @see NTPUDPClient#getTime
     */
    public TimeInfo getTime(InetAddress host) throws IOException {
        // Uses the stored port, which stays the standard NTP port until setPort changes it.
        return this.ntpUpdClient.getTime(host, port);
    }

    public NTPUDPClient getNtpUpdClient() {
        return ntpUpdClient;
    }

    /**
     * Swaps the client used by all later calls without closing the previous one; returns this for
     * chaining.
     */
    public NTPUDPClientWrapper setNtpUpdClient(NTPUDPClient ntpUpdClient) {
        this.ntpUpdClient = ntpUpdClient;
        return this;
    }
}
