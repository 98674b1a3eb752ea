package com.vmware.vcops.casa.security;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxyUsernamePasswordAuthenticator;
import com.vmware.vcops.casa.support.CommandLineExitException;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;
import com.vmware.vcops.platform.utils.ConfigUserUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.authentication.AuthenticationServiceException;

/**
 * A class for handling authentication requests.
 *
 * This class provides access to the various authentication services
 * for use by security providers.  The authentication attempt needs to
 * either complete or reject with an exception.  It is important to reject
 * with an appropriately defined exception so client behavior is expected
 * (thus why we throw an exception in the case of a service failure).
 */
public class UsernamePasswordAuthenticator {

  private static final Logger log = LoggerFactory.getLogger(UsernamePasswordAuthenticator.class);


  private String checkCredentialsScriptPath;
  private GeneralCommandFactory generalCommandFactory;
  private CasaAdminUserUtils adminUserUtils;

  private CloudProxyUsernamePasswordAuthenticator cloudProxyUsernamePasswordAuthenticator;

  /**
   * Attempts to authenticate the user.
   * For each service...if authentication fails, the failure is logged and we drop through to the next service.
   * If authentication passes for any of the services then we grant access
   *
   * @param username  username to be authenticated.
   * @param password  password to authenticate the credentials.
   * @return the authenticated role string for the user; null if unable to authenticate
   */
  public String authenticateUser(final String username, final String password) {
    // try the maint user account
    if (authenticateMaintenanceUser(username, password)) {
      // The checks run in this order and the first that accepts wins, so a name and password valid
      // for two accounts get the earlier role.
      return SecurityRole.MAINTENANCE_USER.toString();
    }

    if (authenticateMigrationUser(username, password)) {
      return SecurityRole.MIGRATION_USER.toString();
    }

    // try the suite admin user account
    if (authenticateSuiteAdminUser(username, password)) {
      return SecurityRole.ADMIN_USER.toString();
    }

    // try the SaaS user account
    if (authenticateSaasUser(username, password)) {
      return SecurityRole.SAAS_USER.toString();
    }

    // check to see if the admin user auth passed using the system user.  If so, that means that
    // the user credentials have somehow become out of sync with the system credentials.  In that case
    // we will accept the privileges, but also re-sync the credentials.
    if (authenticateSystemAdminUser(username, password)) {
      // test to see if the system admin user credentials are up to date with the stored credentials
      if (!adminUserUtils.checkIfCredentialsExist()) {
        // Reached only when the system check accepted the password and no stored admin credentials
        // exist. Null is passed as the old password, and a failed repair is only logged.
        try {
          // there are none, so go ahead and create them to synchronize with the system credentials
          log.info("Updating the vCOps admin credentials to those of existing system admin user");
          adminUserUtils.changeCredentials(null, password);
        } catch ( Exception e ) {
          log.error("Unable to repair the vROps admin credentials: {}", e.toString());
        }
      }
      // Granted whether or not the repair above worked.
      return SecurityRole.ADMIN_USER.toString();
    }

    // if we made it this far we could not authenticate the user
    return null;
  }

  private boolean authenticateMaintenanceUser(final String user, final String password) {
    ConfigUserUtils.ConfigUserCredentails creds = null;
    try {
      // An unreadable store throws instead of returning false, which ends authenticateUser before
      // any later account is tried.
      creds = ConfigUserUtils.getMaintenanceUserCredentials();
    } catch ( IOException e ) {
      log.error("Failed to authenticate due to service error", e);
      // throw exception to report we couldn't check credentials
      throw new AuthenticationServiceException( "Unable to load credential datastore" );
    }

    // A null creds object, or one missing a name or password, simply fails here.
    boolean rc = checkCredentials(user, password, creds);

    // print the results
    if (!rc) {
      log.debug("Failed to authenticate maintenance user '{}', bad username or password", user);
    } else {
      log.info("Authenticated maintenance user '{}'", user);
    }

    return rc;
  }

  private boolean authenticateSaasUser(final String username, final String password) {
    boolean rc = cloudProxyUsernamePasswordAuthenticator.authenticate(username, password);

    // print the results
    if (!rc) {
      log.debug("Failed to authenticate saas user '{}', bad username or password", username);
    } else {
      log.info("Authenticated saas user '{}'", username);
    }

    return rc;
  }

  private boolean authenticateMigrationUser(final String user, final String password) {
    ConfigUserUtils.ConfigUserCredentails creds = null;
    try {
      // Failure handling is the same as for the maintenance user.
      creds = ConfigUserUtils.getMigrationUserCredentials();
    } catch ( IOException e ) {
      log.error("Failed to authenticate due to service error", e);
      // throw exception to report we couldn't check credentials
      throw new AuthenticationServiceException( "Unable to load credential datastore" );
    }

    boolean rc = checkCredentials(user, password, creds);

    // print the results
    if (!rc) {
      log.debug("Failed to authenticate migration user '{}', bad username or password", user);
    } else {
      log.info("Authenticated migration user '{}'", user);
    }

    return rc;
  }

  private boolean authenticateSuiteAdminUser(final String user, final String password) {
    try {
      // Any exception is rethrown as CasaException, so the SaaS and system checks are not reached
      // for this request.
      boolean rc = adminUserUtils.checkCredentialsAndLockStatus(user, password);

      // print the results
      if (!rc) {
        log.debug("Failed to authenticate suite admin user '{}', bad username or password", user);
      } else {
        log.info("Authenticated suite admin user '{}'", user);
      }
      return rc;
    }
    catch( Exception e ) {
      log.error( "Caught exception: {}", e.toString() );
      // pass the exception up the chain
      throw new CasaException( e );
    }
  }

  private boolean authenticateSystemAdminUser(final String user, final String password) {

    // On Windows the system account never grants access, so ADMIN_USER there comes only from the
    // suite admin check.
    if ( SystemUtils.IS_OS_WINDOWS ) {
      log.debug( "Windows doesn't support authenticating system admin user '{}'", user );
      return false;
    }

    // if the account is locked out then return not authorized
    try {
      // A locked account is refused even with a correct system password, so this fallback honours
      // the same lockout. Lookup failures are rethrown and end the whole chain.
      if (adminUserUtils.isAccountLocked()) {
        return false;
      }
    } catch ( Exception e ) {
      log.error( "Caught exception: {}", e.toString() );
      throw new CasaException( e );
    }

    boolean rc = false;

    // only the admin user is checked; the check credentials script reads the password from its input
    if (adminUserUtils.getAdminName().equalsIgnoreCase(user)) {
      // The name matches ignoring case, yet the script still gets the user as typed rather than
      // getAdminName's spelling.
      GeneralCommand command
          = generalCommandFactory.<GeneralCommand>createSudoPython3Command(checkCredentialsScriptPath);
      List<String> arguments = new ArrayList<>();
      arguments.add(user);
      arguments.removeAll(Collections.singleton(null));

      command.addArguments(arguments);
      // pass in the password to process
      try {
        // A null password is sent as an empty string. The password itself never appears in the
        // argument list.
        command.execute(password != null ? password : "");
        // Only exit code 0 passes. A CommandLineExitException counts as a rejected password, not a
        // service error.
        rc = (command.getExitCode() == 0);
      } catch (CommandLineExitException e) {
        rc = false;
      }
    }
    // print the results
    if (!rc) {
      log.debug("Failed to authenticate system admin user '{}', bad username or password", user);
    } else {
      log.info("Authenticated system admin user '{}'", user);
    }

    return rc;
  }
  /**
   * Fails whenever the store, its name or its password is null. Names compare ignoring case and
   * passwords exactly: stored "Maint"/"pw" accepts "maint"/"pw" but not "maint"/"PW". A null input
   * password never matches.
   */
  public boolean checkCredentials(final String user, final String password, final ConfigUserUtils.ConfigUserCredentails creds) {
    // check the username and password against the service
    boolean rc = ((creds == null) || (creds.getUsername() == null) || (creds.getPassword() == null))
        ? false
            : ((creds.getUsername().equalsIgnoreCase(user)) && (creds.getPassword().equals(password)));
    return rc;
  }

  /*
   * Properties
   */

  public GeneralCommandFactory getGeneralCommandFactory() {
    return generalCommandFactory;
  }

  @Required
  public void setGeneralCommandFactory(final GeneralCommandFactory generalCommandFactory) {
    this.generalCommandFactory = generalCommandFactory;
  }

  public String getCheckCredentialsScriptPath() {
    return checkCredentialsScriptPath;
  }

  @Required
  public void setCheckCredentialsScriptPath(final String checkCredentialsScriptPath) {
    this.checkCredentialsScriptPath = checkCredentialsScriptPath;
  }

  public CasaAdminUserUtils getAdminUserUtils() {
    return adminUserUtils;
  }

  @Required
  public void setAdminUserUtils(final CasaAdminUserUtils adminUserUtils) {
    this.adminUserUtils = adminUserUtils;
  }

  public CloudProxyUsernamePasswordAuthenticator getCloudProxyUsernamePasswordAuthenticator() {
    return cloudProxyUsernamePasswordAuthenticator;
  }

  public void setCloudProxyUsernamePasswordAuthenticator(CloudProxyUsernamePasswordAuthenticator cloudProxyUsernamePasswordAuthenticator) {
    this.cloudProxyUsernamePasswordAuthenticator = cloudProxyUsernamePasswordAuthenticator;
  }
}
