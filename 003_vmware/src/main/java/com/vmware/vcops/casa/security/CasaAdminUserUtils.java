/*
 * Manages the admin account's stored credentials on top of AdminUserUtils: password changes
 * checked against policy, the old password and the history, login-result bookkeeping that drives
 * lockout, and export and import of the credential state as a SyncPackage. applyPasswordChange
 * builds a new record in memory; changeCredentials writes it through accessor(), while
 * validateCredentialsChange only runs the checks. registerLoginResult persists lockout changes and
 * raises lockoutStatusChanged. applySyncPackage, changeCredentials and registerLoginResult are
 * synchronized on this instance, and several methods wrap unexpected exceptions in CasaException.
 */
package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.sysadmin.metrics.CasaMBean;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.result.Result;
import com.vmware.vcops.platform.utils.AdminUserUtils;
import com.vmware.vcops.platform.utils.LimitedQueue;
import com.vmware.vcops.platform.utils.PasswordHelper;
import com.vmware.vcops.platform.utils.PasswordValidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * This class implements all tedious work that is required to manipulate and
 * validate CASA admin user credentials.
 *
 *
 **/
public class CasaAdminUserUtils extends AdminUserUtils
{
    private static final Logger log = LoggerFactory.getLogger(CasaAdminUserUtils.class);

    /**
     * The split in applyPasswordChange uses a literal "," rather than this constant, so the two
     * values must stay equal or stored history will not read back.
     */
    private static final String HISTORY_SEPARATOR = ",";

    /*
     * Whether the lock out status of the Admin account has changed.
     */
    private boolean lockoutStatusChanged = false;

    /*
     * The CasaMBean is used to expose the FAILED_AUTHENTICATION event metric
     */
    private CasaMBean casaMBean;

    /**
     * JSON snapshot of the admin credential state without the user name: hashed password, history,
     * failure count and last failure time. getSyncPackage builds it and applySyncPackage consumes
     * it; the no-argument constructor lets Jackson create it before filling the annotated fields.
     */
    static public class SyncPackage
    {
        @JsonProperty("hashed_password")
        private String hashedPassword;

        @JsonProperty("hashed_password_history")
        private String hashedPasswordHistory;

        @JsonProperty("num_failed_attempts")
        private Integer numFailedAttempts;

        @JsonProperty("time_of_last_failure")
        private Long timeOfLastFailure;

        public SyncPackage()
        {
        }

        public SyncPackage(AdminUserUtils.Credentials creds)
        {
            hashedPassword = creds.getHashedPassword();
            hashedPasswordHistory = creds.getHashedPasswordHistory();
            numFailedAttempts = creds.getNumFailedAttempts();
            timeOfLastFailure = creds.getTimeOfLastFailure();
        }

        public String getHashedPassword()
        {
            return hashedPassword;
        }

        public String getHashedPasswordHistory()
        {
            return hashedPasswordHistory;
        }

        public Integer getNumFailedAttempts()
        {
            return numFailedAttempts;
        }

        public Long getTimeOfLastFailure()
        {
            return timeOfLastFailure;
        }
    }


    /**
     * Returns null when no credentials are stored yet, so callers must handle an absent package;
     * any read failure surfaces as CasaException.
     */
    public SyncPackage getSyncPackage()
    {
        try
        {
            AdminUserUtils.Credentials creds = getCredentials();
            if ( null == creds )
                return null;
            return new SyncPackage(creds);
        }catch ( Exception e)
        {
            log.error("getSyncPackage caught exception: {}",e.toString());
            throw new CasaException(e);
        }
    }

    /**
     * Replaces the stored hash, history and failure data with the package's values but keeps the
     * local name: the existing record's name, or getAdminUserName() when none exists. A null
     * package is ignored after the log line.
     */
    public synchronized void applySyncPackage(SyncPackage data)
    {
        log.info("Applying sync package to admin user credentials");
        if ( null == data )
            return;

        try
        {
            String adminName;
            AdminUserUtils.Credentials creds = getCredentials();
            adminName = (creds == null ? getAdminUserName() : creds.getName());
            creds = new AdminUserUtils.Credentials(adminName, data.getHashedPassword(),
                    data.getHashedPasswordHistory(),
                    data.getNumFailedAttempts(), data.getTimeOfLastFailure());

            // Fields missing from the package arrive as null and go into the new Credentials as
            // they are; the whole record is rewritten, not merged.
            accessor().writeCredentialsToFile(creds);
        }
        catch ( Exception e) {
            log.error("applySyncPackage caught exception: {}",e.toString());
            throw new CasaException(e);
        }

    }

    /** Validate parameters and throw an exception if user cross-checking has failed.
     * @param oldPassword
     * @param newPassword
     */
    public void validateCredentialsChange(String oldPassword, String newPassword)
    {
        // Runs the same checks as changeCredentials without writing anything. An empty old
        // password is only accepted for the first setup, so once a record exists it fails here
        // with SECURITY_INITIAL_PASSWORD_ALREADY_SET, before the new password is examined.
        if ( (null == oldPassword || oldPassword.isEmpty()) && checkIfCredentialsExist() )
        {
            log.error("Admin password already set");
            throw new InvalidPasswordException(ErrorKey.SECURITY_INITIAL_PASSWORD_ALREADY_SET);
        }

        if ( (null == newPassword || newPassword.isEmpty()) )
        {
            log.error("New password is null or empty");
            throw new InvalidPasswordException(ErrorKey.SECURITY_CHANGE_PASSWORD_NEW_PASSWORD_IS_NULL_OR_EMPTY);
        }


        Result<AdminUserUtils.Credentials> creds;
        try
        {
            // The built record is discarded. An InvalidPasswordException keeps its specific error
            // key; any other failure is wrapped in CasaException.
            creds = applyPasswordChange(oldPassword, newPassword);
        }catch ( InvalidPasswordException e ) {
            throw e;
        } catch ( Exception e)
        {
            log.error("validateCredentialsChange caught exception: {}",e.toString());
            throw new CasaException(e);
        }
        // A Result that is not successful becomes an InvalidPasswordException with no specific
        // key.
        if ( !creds.isSucceeded() )
        {
            throw new InvalidPasswordException();
        }
    }

    /**
     * Applies a password change and persists it. The empty-value checks of
     * validateCredentialsChange are not repeated here; the checks inside applyPasswordChange
     * decide, and only a successful Result is written.
     */
    public synchronized void changeCredentials(String oldPassword, String newPassword)
    {
        Result<AdminUserUtils.Credentials> creds;
        try
        {
            creds = applyPasswordChange(oldPassword, newPassword);
            if ( creds.isSucceeded() )
            {
                accessor().writeCredentialsToFile(creds.getValue());

            }
        }catch ( InvalidPasswordException e ) {
            throw e;
        } catch ( Exception e)
        {
            log.error("changeCredentials caught exception: {}",e.toString());
            throw new CasaException(e);
        }
        if ( !creds.isSucceeded() )
        {
            throw new InvalidPasswordException();
        }
    }

    /**
     * Overwrites the stored record with one whose three constructor values are null. Unlike the
     * other writers it is not synchronized and lets IOException escape.
     */
    public void clearCredentials() throws IOException
    {
        accessor().writeCredentialsToFile(new AdminUserUtils.Credentials(null, null, null));
    }

    /**
     * Checks run in a fixed order and the first failure throws: policy conformance, then the old
     * password (which must be empty when no record exists), then inequality with the current
     * password, then the history. Only after all pass is the previous hash moved into history and
     * the new password hashed by PasswordHelper.generateHashedPswdDetails.
     */
    private Result<AdminUserUtils.Credentials> applyPasswordChange(String oldPassword, String newPassword)
            throws IOException, InvalidPasswordException, Exception
    {
        PlatformResult policyResult = checkPasswordPolicyConformance(newPassword);
        if ( ! policyResult.isSucceeded() )
        {
            // The policy messages only reach the log; the exception carries just the generic
            // requirements key.
            String msg = "New password fails to meet these policy requirements: " +
                    StringUtils.join(policyResult.getErrorMessages(), " - ");
            log.info("Invalid password: {}", msg);
            throw new InvalidPasswordException(ErrorKey.SECURITY_PASSWORD_DOES_NOT_MEET_REQUIREMENTS);
        }

        AdminUserUtils.Credentials creds = getCredentials();
        PasswordHelper.PasswordDetails currentDetails = null;
        // This default name is used only when no record exists; otherwise the stored name is kept.
        String adminName = getAdminUserName();

        if ( null == creds )
        {
            if ( ! StringUtils.isEmpty(oldPassword) )
            {
                String msg = "Admin user hasn't been set up yet.";
                log.info("Invalid password: {}", msg);
                throw new InvalidPasswordException(ErrorKey.SECURITY_PASSWORD_HAS_NOT_SET);
            }
        }
        else {
            adminName = creds.getName();
            // currentDetails holds the salt and hash of the password being replaced; it is pushed
            // into the history later and stays null when no record exists.
            currentDetails = splitHashedPassword(creds.getHashedPassword());

            if ( !PasswordHelper.validatePassword(oldPassword, currentDetails.getSalt(), currentDetails.getHashedPassword()) )
            {
                String msg = "Old password doesn't match.";
                log.info("Invalid password: {}", msg);
                throw new InvalidPasswordException(ErrorKey.SECURITY_OLD_PASSWORD_DOES_NOT_MATCH);
            }
        }

        // Tests the new password against the current salt and hash. For example, changing "x" to
        // "x" passes the old-password check above and is then refused with
        // SECURITY_NEW_PASSWORD_MATCHES_CURRENT.
        if ( null != creds )
        {
            PasswordHelper.PasswordDetails details = splitHashedPassword(creds.getHashedPassword());
            if ( PasswordHelper.validatePassword(newPassword, details.getSalt(), details.getHashedPassword())  )
            {
                String msg = "New password matches the current one.";
                log.info("Invalid password: {}", msg);
                throw new InvalidPasswordException(ErrorKey.SECURITY_NEW_PASSWORD_MATCHES_CURRENT);
            }
        }

        // finally, check the history to see if the new password is not used in
        // previous two changes.

        LimitedQueue<PasswordHelper.PasswordDetails> history = new LimitedQueue<PasswordHelper.PasswordDetails>(2);
        // The history is rebuilt from the stored comma-separated string into a queue created with
        // limit 2. The new password is checked only against those entries, since the current one
        // was checked above.
        if ( null != creds )
        {
            if ( !StringUtils.isEmpty(creds.getHashedPasswordHistory()) )
            {
                String[] oldPasswords = StringUtils.split(creds.getHashedPasswordHistory(), ",");
                for (String entry : oldPasswords)
                {
                    // read each element on passwords history and size may be shrinked here
                    history.add(splitHashedPassword(entry));
                }

            }
            boolean rc = new PasswordValidator(history).isPswdInHistory(newPassword);

            if ( rc )
            {
                String msg = "New password can't be any of the 3 most recent ones.";
                log.info("Invalid password: {}", msg);
                throw new InvalidPasswordException(ErrorKey.SECURITY_NEW_PASSWORD_MATCHES_ONE_OF_RECENT_ONES);
            }
        }

        // store the current password in history
        history.add(currentDetails);

        // The previous password has just been added to the queue. With a stored record, the new
        // history therefore holds it plus whatever older entries the queue keeps; with no record,
        // currentDetails was null, and a history string is produced only if getLatest() returns an
        // entry.
        String newPasswordHistory = null;
        if ( null != history.getLatest() )
        {
            List<String> pwdList = new ArrayList<String>();
            for (PasswordHelper.PasswordDetails entry : history.getAll() )
            {
                pwdList.add(joinHashedPassword(entry));
            }
            // Entries are re-encoded with joinHashedPassword and joined by HISTORY_SEPARATOR, the
            // same form that the split above reads back.
            newPasswordHistory = StringUtils.join(pwdList, HISTORY_SEPARATOR);

        }

        // generate the new hashed password.
        String newHashedPassword = joinHashedPassword(PasswordHelper.generateHashedPswdDetails(newPassword));

        // Built with the three-argument constructor, so the old record's failure count and failure
        // time are not passed on; changeCredentials writes this record as it is.
        return Result.success( new AdminUserUtils.Credentials(adminName, newHashedPassword, newPasswordHistory));
    }

    /**
     * Returns -1 when no credentials exist, which tells "not set up" apart from zero failures.
     */
    public int getCasaNumFailedAttempts() {
        try
        {
            int numFailedAttempts = -1;
            AdminUserUtils.Credentials creds = getCredentials();
            if ( creds != null )
                numFailedAttempts = creds.getNumFailedAttempts();
            return numFailedAttempts;
        }
        catch ( Exception e )
        {
            log.error("getCasaNumFailedAttempts caught exception: {}",e.toString());
            throw new CasaException(e);
        }
    }

    /**
     * Never throws: if the lock check fails, the error is logged with a stack trace and the
     * account is reported as not locked.
     */
    public boolean isCasaAccountLocked() {
        boolean acctLocked = false;
        try
        {
            acctLocked = isAccountLocked();
        }
        catch ( IOException e )
        {
            log.error("isCasaAccountLocked caught exception: {}",e.toString());
            e.printStackTrace();
        }
        catch ( Exception e )
        {
            log.error("isCasaAccountLocked caught exception: {}",e.toString());
            e.printStackTrace();
        }
        return acctLocked;
    }

    /**
     * Records one login outcome. A failure increments the count and pegs FAILED_AUTHENTICATION
     * when an MBean is set. A success clears the count only while the account is not locked, so a
     * locked account keeps its count even after a correct password.
     */
    public synchronized void registerLoginResult(boolean loginSuccess)
    {
        try
        {
            AdminUserUtils.Credentials creds = getCredentials();
            if ( creds != null )
            {
                if ( !loginSuccess )
                {
                    creds.incrementFailedAttempts();
                    if (casaMBean != null)
                    {
                        casaMBean.pegEvent(CasaMBean.Event.FAILED_AUTHENTICATION);
                    }
                    log.info("Admin login failed: Attempt # {}, limit {}",
                            creds.getNumFailedAttempts(),
                            getMaxLoginFailures());
                }
                else if (!isAccountLocked())
                {
                    // reset it only if it has not been locked. If it has been locked at the time of check,
                    // then keep the count here.
                    log.debug("Admin failure count reset");
                    creds.resetFailedAttempts();
                }
                // save the lock status change
                if ( creds.isLockoutChanged() )
                {
                    // The file is written, and the change flag raised, only when the credentials
                    // report a lockout change; otherwise this call writes nothing.
                    accessor().writeCredentialsToFile(creds);
                    setLockoutStatusChanged(true);
                }
            }
        }
        catch ( Exception e )
        {
            log.error("registerLoginAttempt caught exception: {}",e.toString());
            throw new CasaException(e);
        }
    }

    /**
     * Validate user name & password AND if account lock did not occur, then
     * consider this a successful login. Post success, if a user is successfully
     * logged in then their failed attempt count is reset.
     * <p>
     * In case of a failure, it updates their failed attempts and
     * persists these attributes to the credentials file.
     * <p>
     * Caller can use updated status of account lockout to determine need to
     * display HTTP 401 or 403.
     *
     * @param name     is the username
     * @param password is the clear text password
     * @return true if username and password match and the account remains open
     */
    public boolean checkCredentialsAndLockStatus(String name, String password) {
        // A wrong user name returns false at once, without counting a failed attempt.
        if (!getAdminName().equals(name)) {
            return false;
        }

        try {
            boolean rc = super.checkCredentials(name, password);
            // The result is registered before the lock is read, so a failure that crosses the
            // limit already counts. A correct password on a locked account gives rc true, but the
            // method returns false and the count is kept.
            registerLoginResult(rc);

            return rc && !isAccountLocked();
        } catch (Exception e) {
            log.error("checkCredentials caught exception: {}", e.toString());
            throw new CasaException(e);
        }
    }

    public boolean isLockoutStatusChanged() {
        return lockoutStatusChanged;
    }

    /**
     * Nothing in this class sets the flag back to false; clearing it is left to callers of this
     * setter.
     */
    public void setLockoutStatusChanged(boolean lockoutStatusChanged) {
        this.lockoutStatusChanged = lockoutStatusChanged;
    }

    /**
     * Returns this so the call can be chained.
     */
    @Required
    public CasaAdminUserUtils setCasaMBean(CasaMBean casaMBean) {
        this.casaMBean = casaMBean;
        return this;
    }

    /**
     * Same check as the base class, but any failure becomes CasaException, so callers such as
     * validateCredentialsChange need no throws clause.
     */
    @Override
    public boolean checkIfCredentialsExist() {
        try {
            return super.checkIfCredentialsExist();
        } catch (Exception e) {
            log.error("checkIfCredentialsExist caught exception: {}", e.toString());
            throw new CasaException(e);
        }
    }
}
