/*
 * Destination and credentials for an FTP upload, bound from JSON in which ftp_server maps to
 * ftpServer and user and password keep their names. valueOf builds an instance from a JSON string
 * with the shared CasaBeanFactory object mapper. UploadFtpTask then reads the server, user and
 * password from it.
 */
package com.vmware.vcops.casa.sysadmin.sb;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;

public class UploadFtpSpec {

    @JsonProperty("ftp_server")
    private String ftpServer;

    private String user;
    private String password;

    /**
     * Any IOException from the mapper, for example from malformed JSON, becomes a checked
     * InstantiationException. Only the exception's toString text is kept, because
     * InstantiationException is given no cause.
     */
    static UploadFtpSpec valueOf(String json) throws InstantiationException {
        try {
            return CasaBeanFactory.getObjectMapper().readValue(json, UploadFtpSpec.class);
        } catch (IOException e) {
            throw new InstantiationException("could not create: " + e.toString());
        }
    }

    String getFtpServer() {
        return ftpServer;
    }

    UploadFtpSpec setFtpServer(String ftpServer) {
        this.ftpServer = ftpServer;
        return this;
    }

    public String getUser() {
        return user;
    }

    UploadFtpSpec setUser(String user) {
        this.user = user;
        return this;
    }

    public String getPassword() {
        return password;
    }

    UploadFtpSpec setPassword(String password) {
        this.password = password;
        return this;
    }

}
