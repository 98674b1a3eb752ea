package com.vmware.vcops.casa.sysadmin.otp;

/**
 * A class containing all the constants for operations regarding OTP
 */
interface OtpConstants {
    /*
     * URI
     */

    String SLICE_OTP_GENERATE = "/sysadmin/slice/otp/generate";

    /**
     * Read path for all stored OTPs. The generate endpoint sits beneath it.
     */
    String SLICE_OTP = "/sysadmin/slice/otp";


    /*
     * Others
     */

    /**
     * Generator for the OTP. Use only alphanumeric characters for the
     * enrollment password.
     */
    String ALPHA_NUM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456879";
}
