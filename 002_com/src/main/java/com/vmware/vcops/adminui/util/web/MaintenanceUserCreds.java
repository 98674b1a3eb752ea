/*
 * Supplies the maintenance user's HTTP Authorization header value, produced by BaseManagement.
 */
package com.vmware.vcops.adminui.util.web;

import com.vmware.vcops.adminui.exception.AdminUISecurityException;
import com.vmware.vcops.util.admin.BaseManagement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MaintenanceUserCreds {

    private final Logger log = LoggerFactory.getLogger(getClass());

    private String authHeaderValue;

    public MaintenanceUserCreds () {
    }

    public String getAuthHeaderValue() {
        // The header is rebuilt on every read, so a value passed to the setter lasts only until
        // the next get, and every get can throw AdminUISecurityException.
        loadAuthHeaderValue();
        return authHeaderValue;
    }

    public void setAuthHeaderValue(String authHeaderValue) {
        this.authHeaderValue = authHeaderValue;
    }

    /* Any failure is wrapped in an AdminUISecurityException. */
    void loadAuthHeaderValue () {
        try {
            authHeaderValue = BaseManagement.createMaintenanceUserAuthorizationHeader();
        } catch (Exception e) {
            throw new AdminUISecurityException("Error creating maintenance user http authorization header", e);
        }
    }

}
