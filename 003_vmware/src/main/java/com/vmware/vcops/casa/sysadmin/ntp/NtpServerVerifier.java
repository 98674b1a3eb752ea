package com.vmware.vcops.casa.sysadmin.ntp;

import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.net.util.InetAddressWrapper;
import com.vmware.vcops.casa.net.util.NTPUDPClientWrapper;
import com.vmware.vcops.casa.security.CertificateDescription;
import com.vmware.vcops.casa.security.SecurityService;
import com.vmware.vcops.casa.web.SecurityUrls;

import java.io.IOException;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;
import org.apache.commons.net.ntp.TimeStamp;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Verify the specified NTP server
 */
public class NtpServerVerifier {

    private final Logger log = LoggerFactory.getLogger(getClass().getName());

    /**
     * Seconds. Also used when a caller passes a timeout of zero or less.
     */
    private final int DEFAULT_TIME_OUT = 10;

    private NTPUDPClientWrapper ntpUdpClientWrapper = new NTPUDPClientWrapper();

    private InetAddressWrapper inetAddressWrapper = new InetAddressWrapper();

    private static final TimeZone UTC_TZ = TimeZone.getTimeZone("UTC");

    private static final String ISO_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    SecurityService securityService;

    /** the port of this node's HTTPS front, whose certificate the NTP time is checked against */
    private int httpsPort = SecurityUrls.DEFAULT_SSL_PORT;

    public void setHttpsPort(int httpsPort) {
        this.httpsPort = httpsPort;
    }

    /**
     * Verify if the specified NTP server is in service.
     * 
     * @param ntpServer NTP server address
     * @return true - NTP server is in service; false - cannot access the NTP server.
     * @throws CasaLocalizableException
     */
    public boolean verifyNtpServer(String ntpServer) {
        return verifyNtpServer(ntpServer, DEFAULT_TIME_OUT);
    }

    /**
     * Verify if the specified NTP server is in service.
     * 
     * @param ntpServer NTP server address
     * @param timeout timeout in seconds used when accessing the NTP server
     * @return true - NTP server is in service; false - cannot access the NTP server.
     * @throws CasaLocalizableException
     */
    public boolean verifyNtpServer(String ntpServer, int timeout) {

        try {

            // Null or empty input returns false before any name lookup or network traffic.
            if (ntpServer == null || ntpServer.isEmpty()) {
                log.info("No NTP server provided");
                return false;
            }

            log.debug("Verifying NTP server: '{}'", ntpServer);

            try {

                InetAddress inetAddress = inetAddressWrapper.getByName(ntpServer);

                // check time out
                if (timeout <= 0) {
                    // A non-positive timeout falls back to DEFAULT_TIME_OUT, so callers may pass 0
                    // to mean "default".
                    timeout = DEFAULT_TIME_OUT;
                }
                // Int arithmetic, for example 10 s becomes 10000 ms. The timeout must stay at or
                // below 2147483 seconds for the product to fit in an int.
                int timeoutMilliseconds = timeout * 1000; // convert to milliseconds
                // The default timeout is set before open(), because a default applies to the
                // socket as it is opened.
                ntpUdpClientWrapper.setDefaultTimeout(timeoutMilliseconds);

                ntpUdpClientWrapper.open();
                TimeInfo timeInfo = ntpUdpClientWrapper.getTime(inetAddress);

                // get ntp transmit time
                NtpV3Packet message = timeInfo.getMessage();
                TimeStamp xmitNtpTime = message.getTransmitTimeStamp();

                // TimeStamp.getTime() converts the NTP timestamp to Java epoch milliseconds. That
                // puts it on the same scale as currentTimeMillis and the parsed certificate dates.
                long ntpTime = xmitNtpTime.getTime();
                long srvTime = System.currentTimeMillis();

                // The 'Z' in the pattern is a literal, not a zone. The formatter must therefore be
                // set to UTC, or parsed certificate dates would be read as local time.
                SimpleDateFormat df = new SimpleDateFormat(ISO_DATE_FORMAT);
                df.setTimeZone(UTC_TZ);

                String ntpTimeS = df.format(new Date(ntpTime));
                String srvTimeS = df.format(new Date(srvTime));

                log.debug("Verifying NTP server - ntpTime: '{}'", ntpTimeS);
                log.debug("Verifying NTP server - srvTime: '{}'", srvTimeS);

                // if we have trusted side cert,
                // make sure NTP time is with certificate's time range
                // to make sure the certificate will still be valid
                // after ntp updates system time

                // get trusted cert from trust store
                List<CertificateDescription> trustedCerts = securityService.getServerCertChain("localhost", httpsPort);
                // A null or empty chain skips the range check, and the server then passes on
                // reachability alone. Only the first certificate in the chain is compared.
                if (trustedCerts != null && trustedCerts.size() > 0) {

                    CertificateDescription trustedCert = trustedCerts.get(0);

                    try {

                        // df.parse() throws ParseException on malformed certificate dates
                        String certValidFromS = trustedCert.getValidFrom();
                        String certValidToS = trustedCert.getValidTo();

                        // Both certificate dates must match ISO_DATE_FORMAT exactly, including
                        // milliseconds and the trailing Z.
                        long certValidFrom = df.parse(certValidFromS).getTime();
                        long certValidTo = df.parse(certValidToS).getTime();

                        log.debug("Verifying NTP server - certThumbprint: '{}'", trustedCert.getThumbprint());
                        log.debug("Verifying NTP server - certValidFrom:  '{}'", certValidFromS);
                        log.debug("Verifying NTP server - certValidTo:    '{}'", certValidToS);

                        // make sure NTP time is not out of certificate valid range
                        if (ntpTime < certValidFrom || ntpTime > certValidTo) {

                            log.error("Verifying NTP server - significant difference between ntp time and server time: ntpTime {}, serverTime {}", ntpTimeS, srvTimeS);
                            log.error("Verifying NTP server - applying ntp settings will invalidate certificate: ntpTime {}, cert validFrom {}, validTo {}", ntpTimeS, trustedCert.getValidFrom(), trustedCert.getValidTo());
                            // Propagates through the outer CasaLocalizableException clause
                            // unchanged.
                            throw new CasaLocalizableException(ErrorKey.SYSADMIN_NTP_TIME_OUTSIDE_OF_CERTIFICATE_DATE_RANGE, srvTimeS, ntpTimeS, certValidFromS);
                        }
                    }
                    catch (ParseException e) {
                        // if we got here and caught this exception, the data in the certificate is invalid and we should notify the user.
                        log.info("Verify NTP server - invalid certificate date: validFrom {}, validTo {}", trustedCert.getValidFrom(), trustedCert.getValidTo());
                    }
                }

            }
            catch (IOException exception) {
                // Any IOException from lookup, open or query is reported as "not in service", not
                // as an error.
                log.info("Verify NTP server: {} failed, IO exception: {}", ntpServer, exception.getMessage());
                return false;
            }
            finally {
                ntpUdpClientWrapper.close();
            }

            //got here, success
            return true;
        }
        catch (CasaLocalizableException e) {
            // This clause precedes the RuntimeException clause so the certificate-range error
            // reaches callers with its own key instead of being rewrapped.
            throw e;
        }
        catch (RuntimeException e) {
            // Any other unchecked failure is wrapped under the generic verification error key.
            throw new CasaLocalizableException(e, ErrorKey.SYSADMIN_NTP_FAILED_TO_VERIFY_NTP_SERVER);
        }
    }

    public NTPUDPClientWrapper getNtpUdpClientWrapper() {
        return ntpUdpClientWrapper;
    }

    public NtpServerVerifier setNtpUdpClientWrapper(NTPUDPClientWrapper ntpUdpClientWrapper) {
        this.ntpUdpClientWrapper = ntpUdpClientWrapper;
        return this;
    }

    public InetAddressWrapper getInetAddressWrapper() {
        return inetAddressWrapper;
    }

    public NtpServerVerifier setInetAddressWrapper(InetAddressWrapper inetAddressWrapper) {
        this.inetAddressWrapper = inetAddressWrapper;
        return this;
    }

	public SecurityService getSecurityService() {
		return securityService;
	}

	/**
	 * securityService is used on every path that reaches the NTP server, so it must be injected.
	 */
	@Required
	public void setSecurityService(SecurityService securityService) {
		this.securityService = securityService;
	}
}
