package com.vmware.vcops.casa.sysadmin.otp;

import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Stored OTPs live only on the admin slice; other slices forward generate and retrieveAll to it
 * over REST. The in-memory token belongs to this instance on this node.
 */
public class OtpService {
    private static final Logger log = LoggerFactory.getLogger(OtpService.class);

    private MembershipHelper membershipHelper;
    private WebappInfo webappInfo;
    private RestTemplate restTemplate;
    private OtpUtils otpUtils;
    /**
     * In-memory OTP generated on an ADMIN slice.
     *
     * No external service should use 'otpToken' directly.
     */
    private Otp otpToken = null;

    /**
     * Hardcoded expiration period of 2 Hours for the in-memory OTP.
     */
    private int expirationPeriodHours = 2;

    public Otp generate(OtpRequest otpRequest) {
        if (otpRequest == null) {
            throw new IllegalArgumentException("parameter otpRequest is null");
        }

        if (membershipHelper.isAdminSlice()) {
            // Always a 16-character password. The requested period only sets its expiry.
            Otp otp = new Otp()
                .setEnrollmentPassword()
                .setExpirationPeriodHours(otpRequest.getExpirationPeriodHours());
            // Reads the stored document, or an empty one if it cannot be read, adds the new OTP
            // and writes the whole document back, under the lock of otpUtils' own read and write.
            // Expired entries are not pruned here.
            synchronized (otpUtils) {
                OtpDocument otpDocument = OtpDocument.valueOf(otpUtils.getDocumentDAO())
                        .addOtp(otp);
                otpUtils.getDocumentDAO().put(DocName.OTP_CONFIG, StrFunction.toJson(otpDocument));
            }

            return otp;
        } else {
            String masterSlice = membershipHelper.findAdminSlice();

            log.info("Not the master slice. Forwarding request to {}", masterSlice);
            String url = webappInfo.formUrl(masterSlice, OtpConstants.SLICE_OTP_GENERATE);
            // The admin slice's response body is returned unchanged to the caller.
            ResponseEntity<Otp> response = restTemplate.postForEntity(url, otpRequest, Otp.class);
            log.info("from master slice, response HTTP code=" + response.getStatusCode().value());

            return response.getBody();
        }
    }

    /**
     * Generate the OTP in-memory of an ADMIN slice/node.
     * This method MUST be called in an admin-slice. Will throw CasaException if not.
     *
     * @param otpSize
     *            The number of characters the generated OTP must have.
     * @return
     *         The enrollmentPassword for the Otp generated.
     */
    public String generateInMemory(int otpSize) {
        // Unlike generate, this never forwards; off the admin slice it throws.
        if(!membershipHelper.isAdminSlice()) {
            throw new CasaException("This operation is valid only in Admin node.");
        }
        // Replaces any earlier token, so only one in-memory OTP exists at a time. It expires two
        // hours after creation.
        otpToken = new Otp()
                    .setEnrollmentPasswordWithSize(otpSize)
                    .setExpirationPeriodHours(expirationPeriodHours);
        return otpToken.getEnrollmentPassword();
    }

    /**
     * Validate the given OTP against the in-memory OTP token.
     *
     * @param otp
     *            OTP received by the API.
     */
    public void validateInMemoryOtp(String otp) {

        // Checks run in order: missing, expired, mismatch. An expired token is discarded, so later
        // calls report OTP_EMPTY. A mismatched token is kept for retry.
        if(null == otpToken){
            log.warn("There is no generated OTP-Token to validate with the key");
            throw new CasaLocalizableException(ErrorKey.OTP_EMPTY);
        }

        if(otpToken.isExpired()) {
            Date expDate = otpToken.getExpirationDate();
            otpToken = null;
            log.warn("The generated OTP has expired. Expiration Date is: "+expDate);
            throw new CasaLocalizableException(ErrorKey.OTP_EXPIRED);
        }
        // A null otp compares unequal and is reported as a mismatch.
        if(!otpToken.getEnrollmentPassword().equals(otp)) {
            log.warn("Given OTP does not match with the generated OTP-Token.");
            throw new CasaLocalizableException(ErrorKey.OTP_MISMATCH);
        }
    }

    /**
     * Clean-up the otpToken after it has been completed or
     * returned any error while doing operations.
     */
    public void cleanInMemoryOtp(){
        otpToken = null;
    }



    /**
     * Retrieve all Otps in the repository
     */
    public OtpDocument retrieveAll(){
        // Handled locally only on the ADMIN slice, otherwise forwarded to it.
        if(membershipHelper.isAdminSlice()) {
            // With no credential and keepOtp true, this only rewrites the document without expired
            // OTPs, so the list read next reflects that pruning.
            otpUtils.checkOtpCredentialsImpl(null, true);
            return OtpDocument.valueOf(otpUtils.getDocumentDAO());
        } else {
            String masterSlice = membershipHelper.findAdminSlice();

            log.info("Not the master slice. Forwarding request to {}", masterSlice);
            String url = webappInfo.formUrl(masterSlice, OtpConstants.SLICE_OTP);
            ResponseEntity<OtpDocument> response = restTemplate.getForEntity(url, OtpDocument.class);
            log.info("from master slice, response HTTP code=" + response.getStatusCode().value());

            return response.getBody();
        }
    }

    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }


    @Required
    public OtpService setMembershipHelper(MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
        return this;
    }


    public WebappInfo getWebappInfo() {
        return webappInfo;
    }


    @Required
    public OtpService setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }


    public RestTemplate getRestTemplate() {
        return restTemplate;
    }


    @Required
    public OtpService setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
        return this;
    }


    @Required
    public OtpService setOtpUtils(OtpUtils otpUtils) {
        this.otpUtils = otpUtils;
        return this;
    }

    public OtpUtils getOtpUtils() {
        return otpUtils;
    }




}
