package com.vmware.vcops.casa.sysadmin.otp;

import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.DocumentDAO;
import com.vmware.vcops.casa.security.VcopsOtpAuthenticationToken;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.security.SecureRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * A class to provide utils/helper methods for operations on {@link OtpDocument}.
 */
public class OtpUtils {
    private static final Logger log = LoggerFactory.getLogger(OtpUtils.class);

    private DocumentDAO documentDAO;

    public OtpUtils(DocumentDAO documentDAO) {
        this.documentDAO = documentDAO;
    }

    /**
     * Fails fast when the DAO was not supplied.
     */
    public void init() {
        if (documentDAO == null) {
            throw new IllegalStateException("VcopsOtpAuthenticationProvider.documentDAO not initialized.");
        }
    }

    /**
     * Check if the credential matches with one of the OTP credentials in the
     * database. Each matched OTP credential is removed from the database if its
     * expiration date is not equal to {@link Otp#datePermanent} and
     * keepOtp=false. If an OTP credential is expired, then it is removed from
     * the database.
     *
     * Two special cases:
     *  - If the credential is <code>null</code>, there is no match and only expired OTPs are deleted.
     *  - If <code>keepOtp</code> is true, all unexpired OTPs are kept.
     *
     * Note: OtpDocument.valueOf(documentDAO) throws IllegalArgumentException
     *
     * @param credential
     * @param keepOtp if true, keep the OTP (true for getting the list of credentials, it should be false for validating the authentication against a credential)
     */
    public synchronized boolean checkOtpCredentialsImpl(String credential,boolean keepOtp) {
        // Rebuilds the OTP document from the stored one and always writes it back, even when
        // nothing matched or changed. The lock on this object is the one OtpService.generate
        // takes for its own read and write of the document.
        boolean rc = false;
        OtpDocument otpDocument = OtpDocument.valueOf(documentDAO);
        OtpDocument newOtpDocument = new OtpDocument();

        log.debug("Otp document size: {}", otpDocument.getOtps().size());
        for(Otp otp: otpDocument.getOtps()) {
            log.debug("Otp expiration date: {}", otp.getExpirationDate());

            // delete expired Otps
            if(otp.isExpired()) {
                continue;
            }

            // If the otp credential matches one in the database,
            // it may be deleted.
            if(otp.getEnrollmentPassword().equals(credential)) {
                // Every matching entry counts. A null credential never matches, because
                // equals(null) is false.
                rc = true;

                //only store permanent OTP or current request's OTP if keepOtp is set to true
                if(!otp.isPermanent() && !keepOtp) {
                    // Matched non-permanent OTPs are dropped only when consuming. Permanent ones
                    // always stay.
                    continue;
                }
            }

            newOtpDocument.addOtp(otp);
        }

        // An Otp without an expiration date throws from isExpired and stops the loop before this
        // write.
        documentDAO.put(DocName.OTP_CONFIG, StrFunction.toJson(newOtpDocument));
        return rc;
    }

    /**
     * Check if the credential matches with an OTP credential in the database.
     *
     * The matched OTP credential is kept in the database; only expired OTP
     * credentials are removed.
     *
     * @param credential the OTP credential to check
     * @return true if one of the OTP credentials in the database matches.
     */
    public boolean checkOtpCredentials(String credential) {
        return checkOtpCredentialsImpl(credential, true);
    }

    /**
     * Consume (delete) the OTP provided by the current HTTP request.
     *
     * This method should be called after successful authentication and
     * authorization.
     */
    public void consumeCurrentOtpCredentials() {
        // Only OTP-authenticated requests consume anything; other authentication types are
        // ignored. The result is discarded, so an OTP already gone is not an error.
        if (SecurityContextHolder.getContext() != null) {
            Authentication auth = SecurityContextHolder.getContext().getAuthentication();
            if (auth instanceof VcopsOtpAuthenticationToken) {
                log.info("Consuming current request's OTP.");
                String credential = (String) ((VcopsOtpAuthenticationToken) auth).getCredentials();
                checkOtpCredentialsImpl(credential, false);
            }
        }
    }


    public DocumentDAO getDocumentDAO() {
        return documentDAO;
    }

    public void setDocumentDAO(DocumentDAO documentDAO) {
        this.documentDAO = documentDAO;
    }

    public static String generateSecureRandomAlphaNumericString(int numChars) {
        // A new SecureRandom per call, with each character drawn uniformly from ALPHA_NUM_CHARS.
        // Zero gives an empty string, and a negative count throws NegativeArraySizeException.
        SecureRandom srand = new SecureRandom();
        char[] buff = new char[numChars];

        for (int i = 0; i < numChars; ++i)
            buff[i] = OtpConstants.ALPHA_NUM_CHARS.charAt(srand
                    .nextInt(OtpConstants.ALPHA_NUM_CHARS.length()));
        return new String(buff);
    }
}
