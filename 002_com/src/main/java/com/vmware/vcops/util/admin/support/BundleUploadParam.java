/*
 * Serializable bean of three strings for the upload target. The underscore in ftp_server carries
 * into the getter and setter names, which bean introspection reads as the property name
 * ftp_server.
 */
package com.vmware.vcops.util.admin.support;

import java.io.Serializable;

/**
 * Where CaSA uploads support bundles: the FTP server and its account.
 */
public class BundleUploadParam implements Serializable {

    private static final long serialVersionUID = -2381649357613279024L;

    private String ftp_server;
    private String user;
    private String password;

    public String getFtp_server() {
        return ftp_server;
    }

    public void setFtp_server(String ftp_server) {
        this.ftp_server = ftp_server;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
