package com.vmware.vcops.casa.sysadmin.otp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.DocumentDAO;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * JSON Format:
 *
 * {"otps": [{@link Otp},{@link Otp},...]}
 *
 */
public class OtpDocument {
    private static final Logger log = LoggerFactory
            .getLogger(OtpDocument.class);

    /**
     * A set, so Otps equal by password and expiration collapse into one entry, both in addOtp and
     * when read from JSON.
     */
    @JsonProperty("otps")
    private Set<Otp> otps = new HashSet<Otp>();

    public Set<Otp> getOtps() {
        return otps;
    }

    /**
     * Stores the given set without copying it. A null here makes addOtp and iteration over getOtps
     * throw.
     */
    public void setOtps(Set<Otp> otps) {
        this.otps = otps;
    }

    public OtpDocument addOtp(Otp otp) {
        otps.add(otp);
        return this;
    }

    /**
     * Create a new {@link OtpDocument} from the resource with path
     *
     * @param resource path to resource
     * @return {@link OtpDocument}
     * @throws InstantiationException if {@link OtpDocument} cannot be instantiated.
     */
    public static OtpDocument valueOfFromResource(String resource) throws InstantiationException {
        // Resolved as by Class.getResourceAsStream: a path without a leading slash is relative to
        // this class's package.
        InputStream is = OtpDocument.class.getResourceAsStream(resource);

        if(is == null) {
            throw new InstantiationException("InputStream is null");
        }

        try {
            return CasaBeanFactory.getObjectMapper().readValue(is, OtpDocument.class);
        } catch (IOException e) {
            throw new InstantiationException("could not create: " + e.toString());
        }
    }

    /**
     * Create a new {@link OtpDocument} from well formed JSON
     *
     * @param json - well formed JSON representation of {@link OtpDocument}
     * @return {@link OtpDocument}
     * @throws InstantiationException if {@link OtpDocument} cannot be instantiated.
     */
    public static OtpDocument valueOf(String json) throws InstantiationException {
        if(json == null) {
            throw new IllegalArgumentException("parameter json is null");
        }
        try {
            return CasaBeanFactory.getObjectMapper().readValue(json, OtpDocument.class);
        } catch (IOException e) {
            throw new InstantiationException("could not create: " + e.toString());
        }
    }

    /**
     * Create a new {@link OtpDocument} from a {@link DocumentDAO}. The
     * {@link DocumentDAO} is consulted to retrieve the json.
     *
     * @param documentDAO
     * @return {@link OtpDocument}.
     */
    public static OtpDocument valueOf(DocumentDAO documentDAO) {
        // Never returns null. A missing, unreadable or malformed OTP_CONFIG yields an empty
        // document, so callers can always add to it and write it back.
        if(documentDAO == null) {
            throw new IllegalArgumentException("parameter documentDAO is null");
        }

        OtpDocument otpDocument = null;
        String documentStr = documentDAO.get(DocName.OTP_CONFIG);

        try {
            otpDocument = valueOf(documentStr);
        } catch (InstantiationException | IllegalArgumentException e) {
            // documentStr may be null in which case IllegalArgumentException
            // should be logged. For other reasons, InstantiationException
            // should be logged.
            log.error("Could not deserialize OTP configuration. Create new.", e);
        } finally {
            // Runs after either a successful parse or a logged failure. A JSON literal null also
            // parses to null and is replaced here.
            if (otpDocument == null) {
                otpDocument = new OtpDocument();
            }
        }

        return otpDocument;
    }
}
