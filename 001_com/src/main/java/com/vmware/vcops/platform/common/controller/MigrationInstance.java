package com.vmware.vcops.platform.common.controller;

import java.io.Serializable;

/**
 * One source instance for IMigrationApi.startAll: its address and credentials, and the thumbprint
 * of its certificate when that is trusted (see the PARAM_* names in MigrationConstants).
 */
public class MigrationInstance implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String ip;
    private final String user;
    private final String password;
    private final String trustedThumbprint;

    public MigrationInstance(String ip, String user, String password, String trustedThumbprint) {
        this.ip = ip;
        this.user = user;
        this.password = password;
        this.trustedThumbprint = trustedThumbprint;
    }

    public String getIp() {
        return ip;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getTrustedThumbprint() {
        return trustedThumbprint;
    }

    /** The password is left out. */
    @Override
    public String toString() {
        return "MigrationInstance [ip=" + ip + ", user=" + user + "]";
    }
}
