package com.vmware.vcops.casa.sysadmin.sb;

import com.vmware.vcops.casa.support.function.StrFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class UploadFtpTask implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(UploadFtpTask.class);

    private final String timestamp;
    private final String ftpSpecifier;
    private final String ftpDirectoryPath;
    private final UploadFtpSpec spec;
    private final UploadFtpResponse response;
    private final SupportBundleCommand supportBundleCommand;
    private static final String ftpSpecifierFormat = "ftp://%s%s";

    UploadFtpTask(String timestamp, String ftpDirectoryPath, UploadFtpSpec spec,
                  SupportBundleCommand supportBundleCommand, UploadFtpResponse response) {
        this.timestamp = timestamp;
        this.ftpDirectoryPath = ftpDirectoryPath;
        this.spec = spec;
        this.response = response;
        this.supportBundleCommand = supportBundleCommand;
        // Must come after the ftpDirectoryPath assignment, because formFtpSpecifier reads that
        // field; run earlier, it would put the text "null" into the target.
        this.ftpSpecifier = formFtpSpecifier(spec.getFtpServer());
    }

    private String formFtpSpecifier(String ftpServer) {
        return String.format(ftpSpecifierFormat, ftpServer, ftpDirectoryPath);
    }

    @Override
    public void run() {
        try {
            // Recorded before the upload starts, so the response shows the server and user even if
            // ftpUpload throws.
            response.setFtpServer(spec.getFtpServer()).setUser(spec.getUser());
            String origCommandResult = supportBundleCommand.ftpUpload(timestamp, ftpSpecifier,
                    spec.getUser(), spec.getPassword());
            // A null result becomes "" so the equals check cannot fail with a null reference; trim
            // removes surrounding whitespace, so "FTP_UPLOAD_SUCCESS\n" still counts as success.
            String commandResult = origCommandResult == null? "" : origCommandResult.trim();
            response.setCommandResult(commandResult);
            // Any other text, such as an error message, is kept as commandResult, but success
            // stays false and the directory path stays empty.
            if( commandResult.equals("FTP_UPLOAD_SUCCESS")) {
                response.setSuccess(true);
                response.setFtpDirectoryPath(ftpDirectoryPath);
            }
            log.info("ftp upload result=" + StrFunction.toJson(response));

        } catch (RuntimeException e) {
            log.error("trying to ftp upload", e);
            // The exception's toString replaces the IN_PROGRESS result, so a reader of the
            // response sees that the attempt has ended; success is left false.
            response.setCommandResult(e.toString());
        }
    }
}
