/*
 * Holds the NtpCasaClient injected through the required setter, and ntp() and getNtp() both return
 * that same field.
 */
package com.vmware.vcops.casa.client;

import com.vmware.vcops.casa.sysadmin.ntp.NtpCasaClient;

import org.springframework.beans.factory.annotation.Required;

public class CasaClient {

    private NtpCasaClient ntp;

    public NtpCasaClient ntp(){
        return getNtp();
    }

    public NtpCasaClient getNtp() {
        return ntp;
    }

    @Required
    public void setNtp(NtpCasaClient ntp) {
        this.ntp = ntp;
    }
}
