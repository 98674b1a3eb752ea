/*
 * Mutable status record for one FTP upload that Jackson serializes with success and command_result
 * first, followed by the other properties. A new instance starts unsuccessful, with command_result
 * IN_PROGRESS and empty server, directory and user. UploadFtpTask fills it in through the
 * package-private setters, each of which returns this so calls can be chained. creationTime is set
 * once when the object is built and is kept out of the JSON.
 */
package com.vmware.vcops.casa.sysadmin.sb;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Date;

@JsonPropertyOrder({"success", "command_result"})
public class UploadFtpResponse  {

    // Initial value of commandResult; UploadFtpTask replaces it with the trimmed command output or
    // with the text of the exception.
    static final String INITIAL_COMMAND_RESULT = "IN_PROGRESS";

    @JsonProperty("command_result")
    private String commandResult = INITIAL_COMMAND_RESULT;

    private boolean success = false;

    @JsonProperty("ftp_server")
    private String ftpServer = "";

    @JsonProperty("ftp_directory_path")
    private String ftpDirectoryPath = "";

    private String user = "";

    // Excluded from the JSON by @JsonIgnore, so it can be read only through the package-private
    // getCreationTime.
    @JsonIgnore
    private final Date creationTime = new Date();

    public String getCommandResult() {
        return commandResult;
    }

    UploadFtpResponse setCommandResult(String commandResult) {
        this.commandResult = commandResult;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    UploadFtpResponse setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getFtpServer() {
        return ftpServer;
    }

    UploadFtpResponse setFtpServer(String ftpServer) {
        this.ftpServer = ftpServer;
        return this;
    }

    public String getFtpDirectoryPath() {
        return ftpDirectoryPath;
    }

    // Set by UploadFtpTask only after the command reports FTP_UPLOAD_SUCCESS, so a failed upload
    // keeps the empty default.
    UploadFtpResponse setFtpDirectoryPath(String ftpPath) {
        this.ftpDirectoryPath = ftpPath;
        return this;
    }

    public String getUser() {
        return user;
    }

    UploadFtpResponse setUser(String user) {
        this.user = user;
        return this;
    }

    Date getCreationTime() {
        return creationTime;
    }
}
