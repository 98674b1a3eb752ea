package com.vmware.vcops.casa.sysadmin.ntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.net.util.NTPUDPClientWrapper;
import com.vmware.vcops.casa.security.CertificateDescription;
import com.vmware.vcops.casa.security.SecurityService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;
import org.apache.commons.net.ntp.TimeStamp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Verifies NTP servers against a small NTP responder on 127.0.0.1. The wrapper asks the responder's
 * free port instead of port 123; everything else (timeout, open, packet exchange, close) is the
 * wrapper's and the client's own.
 */
public class NtpServerVerifierTest {

    private static final long DAY = 24L * 3600 * 1000;

    private DatagramSocket responder;
    private Thread responderThread;
    private volatile long serverTime;
    private List<CertificateDescription> certChain;
    private NtpServerVerifier verifier;

    @Before
    public void setUp() throws Exception {
        responder = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        final int port = responder.getLocalPort();
        responderThread = new Thread(this::answer, "ntp-responder");
        responderThread.setDaemon(true);
        responderThread.start();

        verifier = new NtpServerVerifier();
        verifier.setNtpUdpClientWrapper(new NTPUDPClientWrapper() {
            @Override
            public TimeInfo getTime(InetAddress host) throws IOException {
                return getNtpUpdClient().getTime(host, port);
            }
        });
        verifier.setSecurityService(new SecurityService() {
            @Override
            public List<CertificateDescription> getServerCertChain(String addr, int port) {
                return certChain;
            }
        });
    }

    @After
    public void tearDown() {
        responder.close();
    }

    /** Answers each request with a server packet carrying serverTime; silent while serverTime is 0. */
    private void answer() {
        byte[] buf = new byte[48];
        while (!responder.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buf, buf.length);
                responder.receive(request);
                if (serverTime == 0) {
                    continue;
                }
                NtpV3Packet received = new NtpV3Impl();
                received.setDatagramPacket(request);
                NtpV3Packet reply = new NtpV3Impl();
                reply.setOriginateTimeStamp(received.getTransmitTimeStamp());
                reply.setMode(NtpV3Packet.MODE_SERVER);
                reply.setVersion(NtpV3Packet.VERSION_3);
                reply.setStratum(1);
                reply.setTransmitTime(TimeStamp.getNtpTime(serverTime));
                DatagramPacket out = reply.getDatagramPacket();
                out.setAddress(request.getAddress());
                out.setPort(request.getPort());
                responder.send(out);
            } catch (IOException e) {
                return;
            }
        }
    }

    private static CertificateDescription cert(long from, long to) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        CertificateDescription cert = new CertificateDescription();
        cert.setValidFrom(df.format(new Date(from)));
        cert.setValidTo(df.format(new Date(to)));
        return cert;
    }

    @Test
    public void reachableServerPassesWithAndWithoutCertificate() {
        serverTime = System.currentTimeMillis();
        assertTrue(verifier.verifyNtpServer("127.0.0.1", 2));

        certChain = new ArrayList<>();
        certChain.add(cert(serverTime - DAY, serverTime + DAY));
        assertTrue(verifier.verifyNtpServer("127.0.0.1", 2));
    }

    @Test
    public void ntpTimeOutsideCertificateRangeIsRejected() {
        long now = System.currentTimeMillis();
        serverTime = now + 10 * DAY;
        certChain = new ArrayList<>();
        certChain.add(cert(now - DAY, now + DAY));
        try {
            verifier.verifyNtpServer("127.0.0.1", 2);
            fail("time outside the certificate range must be rejected");
        } catch (CasaLocalizableException e) {
            assertEquals(ErrorKey.SYSADMIN_NTP_TIME_OUTSIDE_OF_CERTIFICATE_DATE_RANGE, e.getErrorKey());
        }
    }

    @Test
    public void silentOrMissingServerIsNotInService() {
        serverTime = 0;
        assertFalse(verifier.verifyNtpServer("127.0.0.1", 1));
        assertFalse(verifier.verifyNtpServer(""));
    }

    @Test
    public void socketIsClosedAfterTimeoutAndRejection() {
        serverTime = 0;
        assertFalse(verifier.verifyNtpServer("127.0.0.1", 1));
        assertFalse(verifier.getNtpUdpClientWrapper().getNtpUpdClient().isOpen());

        long now = System.currentTimeMillis();
        serverTime = now + 10 * DAY;
        certChain = new ArrayList<>();
        certChain.add(cert(now - DAY, now + DAY));
        try {
            verifier.verifyNtpServer("127.0.0.1", 2);
            fail("time outside the certificate range must be rejected");
        } catch (CasaLocalizableException e) {
            assertFalse(verifier.getNtpUdpClientWrapper().getNtpUpdClient().isOpen());
        }
    }
}
