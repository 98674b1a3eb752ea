/*
 * Changes, copies and reads operating system user passwords by running configured Python 3 scripts
 * under sudo through GeneralCommandFactory, with the username as the only argument and any
 * password handed to execute rather than placed on the command line. The three command strings,
 * the factory, webapp info, cluster manager and HTTP map config are all supplied through required
 * setters before use. delegatePasswordChange sends one request body to every cluster member's
 * slice endpoint, where the controller routes it back into changePassword or replicatePassword on
 * that member.
 */
package com.vmware.vcops.casa.os.user;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.exception.CasaNotSupportOnOperatingSystemException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.security.InvalidPasswordException;
import com.vmware.vcops.casa.support.CommandLineExitException;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * This service manages the changing, replication and retrieving of operating system user passwords.
 * 
 */
public class OperatingSystemUserService {
    private Logger log = LoggerFactory.getLogger(getClass());
    private String commandString;
    private String replicatePasswordCommandString;
    private String retrievePasswordCommand;
    private GeneralCommandFactory generalCommandFactory;
    private WebappInfo webappInfo;
    private CasaClusterManager casaClusterManager;
    private HttpMapFunctionConfig httpMapFunctionConfig;

    public void changePassword(String username, String password) throws CasaException {
        // Null and empty input fail before any command is built, with localizable error keys; a
        // username of only spaces still passes this check.
        if (null == username || username.equals("")) {
            throw new CasaLocalizableException(ErrorKey.OS_USER_USERNAME_UNDEFINED);
        }
        if (null == password || password.equals("")) {
            throw new CasaLocalizableException(ErrorKey.OS_USER_PASSWORD_UNDEFINED);
        }

        log.info("Attempting to change the password for the operating system user: " + username);

        // commandString names the script; the factory wraps it in a sudo Python 3 invocation.
        GeneralCommand command = generalCommandFactory.createSudoPython3Command(commandString);

        command.addArgument(username);

        try {
            // The password goes to execute instead of being added as an argument; the script's
            // stdout is returned and logged at debug level.
            String result = command.execute(password);
            log.debug("Password change stdout: " + result);
        } catch (CommandLineExitException e) {
            log.warn("Password change failed " + e);
            // exit code 7: the new password was already used
            if (7 == e.getExitCode()) {
                // Only that exit code is translated, into an InvalidPasswordException with the
                // already-used key; any other exit status, for example 1, reaches the caller as
                // the original CommandLineExitException.
                throw new InvalidPasswordException(ErrorKey.PASSWD_ALREADY_USED);
            }
            throw e;
        }
    }

    /**
     * Unlike changePassword, empty input here raises plain CasaException messages, and command
     * failures are not mapped by exit code but propagate as thrown.
     */
    public void replicatePassword(String username, String password) throws CasaException {
        if (null == username || username.equals("")) {
            throw new CasaException("username cannot be empty");
        }
        if (null == password || password.equals("")) {
            throw new CasaException("password cannot be empty");
        }

        // Checked after input validation, so on a non-Linux host an empty username still reports
        // the empty-input error first.
        if (!SystemUtils.IS_OS_LINUX) {
            throw new CasaNotSupportOnOperatingSystemException(
                    "Password replication (hashed_password) is not supported on this operating system.");
        }

        log.info("Attempting to set the password for the operating system user: " + username);

        GeneralCommand command = generalCommandFactory.createSudoPython3Command(replicatePasswordCommandString);

        command.addArgument(username);
        // Here the password argument carries the hash from the hashed_password field, handed to
        // execute the same way a plain password is in changePassword.
        String result = command.execute(password);
        log.debug("Password change stdout: " + result);
    }

    public HttpMapResponse[] delegatePasswordChange(String requestBody) throws CasaException {
        // Membership is read on every call, so the target list reflects the cluster at the moment
        // of the request.
        String[] slices = this.casaClusterManager.getClusterMembers().toArray(new String[0]);
        // Password change is sent to every cluster member.
        HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.PUT, "/os/slice/user", MediaType.APPLICATION_JSON, requestBody, webappInfo, // login
                                                                                                                                                   // credentials
                httpMapFunctionConfig.getTimeoutForPutSec(), httpMapFunctionConfig.getRestTemplateFactory());
        // The timeout and REST template factory both come from httpMapFunctionConfig, so changing
        // that config changes how long each member request may take.
        HttpMapResponse[] responses = f.execute();
        return responses;
    }

    /**
     * Retrieve the hashed password associated with this username
     * @param username operating system user name
     * @return the hashed password, trimmed
     * @throws CasaException if the retrieval command fails
     */
    public String getHashedPassword(String username) throws CasaException {
        // Execute command to obtain the password hash
        GeneralCommand command = generalCommandFactory.createSudoPython3Command(retrievePasswordCommand);
        // The username is passed to the script as given; this method performs no empty or null
        // check of its own.
        command.addArgument(username);
        // No input is passed to execute here, and the trim strips surrounding whitespace such as a
        // trailing newline from the script's output so it is not part of the returned hash.
        String result = command.execute();

        return result.trim();
    }

    // ---------------- ACCESSOR/MUTATORS ---------------------

    public String getCommandString() {
        return commandString;
    }

    /**
     * Marks the property for Spring's required-property check, so a bean definition that omits the
     * change command is rejected when the container configures it rather than failing on first
     * use.
     */
    @Required
    public OperatingSystemUserService setCommandString(String commandString) {
        this.commandString = commandString;
        return this;
    }

    public String getReplicatePasswordCommandString() {
        return replicatePasswordCommandString;
    }

    public String getRetrievePasswordCommand() {
        return retrievePasswordCommand;
    }

    @Required
    public OperatingSystemUserService setRetrievePasswordCommand(String retrievePasswordCommand) {
        this.retrievePasswordCommand = retrievePasswordCommand;
        return this;
    }

    @Required
    public OperatingSystemUserService setReplicatePasswordCommandString(String commandString) {
        this.replicatePasswordCommandString = commandString;
        return this;
    }

    public GeneralCommandFactory getGeneralCommandFactory() {
        return generalCommandFactory;
    }

    @Required
    public OperatingSystemUserService setGeneralCommandFactory(GeneralCommandFactory generalCommandFactory) {
        this.generalCommandFactory = generalCommandFactory;
        return this;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    @Required
    public OperatingSystemUserService setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    @Required
    public OperatingSystemUserService setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public HttpMapFunctionConfig getHttpMapFunctionConfig() {
        return httpMapFunctionConfig;
    }

    @Required
    public OperatingSystemUserService setHttpMapFunctionConfig(HttpMapFunctionConfig httpMapFunctionConfig) {
        this.httpMapFunctionConfig = httpMapFunctionConfig;
        return this;
    }
}
