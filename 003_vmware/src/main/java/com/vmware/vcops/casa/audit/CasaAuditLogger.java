/*
 * Builds one-line audit records and writes them at INFO level to a logger named "casaAuditLogger".
 * There are two entry points: auditControllerAction for annotated methods, and
 * checkCredentialsPostLogger for login results. Both of them end in the static log method. That
 * method reads the session id from the request bound to the current thread and then joins the
 * key/value pairs through AuditLogBuilder. The admin-user helper is a static field filled in
 * through an instance setter, so failed-login logging depends on that setter having run first.
 */
package com.vmware.vcops.casa.audit;

import com.vmware.vcops.casa.security.CasaAdminUserUtils;
import com.vmware.vcops.casa.security.CredentialsValidationRequest;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.context.request.RequestContextHolder;

/**
 *
 * This logger is used to capture important Casa actions from the API layer.
 *
 */
public class CasaAuditLogger
{

   private final static Logger logger = LoggerFactory.getLogger(CasaAuditLogger.class);

   /**
    * Audit lines go to a logger looked up by this name, not by class, so logging configuration can
    * send them to their own destination.
    */
   private static final String CASA_AUDIT_LOGGER = "casaAuditLogger";
   private static final Logger AUDIT_LOG = LoggerFactory.getLogger(CASA_AUDIT_LOGGER);
   /**
    * This field is static but is set through the instance setter. Every instance and every static
    * caller shares the last value set. Until it is set, a failed login that has a username fails
    * when this field is dereferenced.
    */
   private static CasaAdminUserUtils adminUserUtils;

   /**
    * Each key's label becomes the text in front of " : " for its field in an audit line.
    */
   enum AUDIT_LOG_KEYS {
      USER_ID("UserId"),
      USER_NAME("UserName"),
      AUTH_SOURCE("AuthSource"),
      SESSION_ID("Session"),
      CATEGORY("Category");

      private final String logKey;

      AUDIT_LOG_KEYS(String s){
         this.logKey = s;
      }

      public String toString(){
         return logKey;
      }
   }

   /**
    * User id, user name and auth source are fixed values here. The join point is not read, so only
    * the annotation's category and message change from one call to the next.
    */
   public void auditControllerAction(JoinPoint joinPoint, Auditable auditable)
   {
      //TODO: passing LoginInfo into AuditLogger
      log("casa", "casa", "unknown", auditable.category(), auditable.auditMessage());
   }

   /**
    * The calling thread must have Spring request attributes bound, because getRequestAttributes
    * returns null otherwise. The category must not be null, since its toString is called.
    */
   public static void log(String userID,
                   String userName,
                   String authSource,
                   Auditable.Category category,
                   String message){

      String sessID = RequestContextHolder.getRequestAttributes().getSessionId();

      // For example, log("bob","bob","unknown",LOGIN,"Login succeeded") yields "UserId : bob,
      // UserName : bob, AuthSource : unknown, Session : <id>, Category : LOGIN - Login succeeded".
      String logMessage = AuditLogBuilder.builder()
            .userID(userID)
            .userName(userName)
            .authSource(authSource)
            .sessionID(sessID)
            .category(category.toString())
            .message(message)
            .logMsg();

      AUDIT_LOG.info(logMessage);
   }

   /**
    * Log based on credentials validation result, adding failed attempts information if applicable
    *
    * @param result
    * @param credRequest
    */
   public static void checkCredentialsPostLogger(Boolean result, CredentialsValidationRequest credRequest){

      // The message stays null only when the login failed and both the username and the passphrase
      // are empty. In that case the line ends after the category.
      String message = null;
      String userName = credRequest.getUsername();
      String passphrase = credRequest.getSharedPassphrase();

      // The Boolean is unboxed here, so a null result throws an exception.
      if (result) {
         message = "Login succeeded";
         if (StringUtils.isNotEmpty(passphrase) && StringUtils.isEmpty(userName)){
            message = "Login succeeded with passphrase";
         }
         else if (StringUtils.isNotEmpty(passphrase) && StringUtils.isNotEmpty(userName)){
            message = "Login succeeded with passphrase and username";
         }
      } else {
         if (StringUtils.isNotEmpty(userName)) {
            // The attempt count and lock status come from adminUserUtils only when the name
            // matches the admin name. For any other name the attempt is reported as 1. For
            // example, "bob" failing with a limit of 5 gives "Login failed: Attempt 1, Limit 5".
            int failedAttempts = 1;
            String lockMessage = "";
            // getAdminName() must not return null, because equals is called on it.
            if (adminUserUtils.getAdminName().equals(credRequest.getUsername())) {
               failedAttempts =  adminUserUtils.getCasaNumFailedAttempts();
               lockMessage = adminUserUtils.isCasaAccountLocked() ? ", ACCOUNT LOCKED" : "";
            }

            message = String.format("Login failed: Attempt %d, Limit %d%s", failedAttempts, adminUserUtils.getMaxLoginFailures(), lockMessage);
         }

         // A passphrase attempt either extends the username message, giving "...Limit 5, and with
         // passphrase", or becomes the whole message when there was no username.
         if (StringUtils.isNotEmpty(passphrase)) {
            if (message != null) {
               message += ", and with passphrase";
            } else {
               message = "Login failed with passphrase";
            }
         }
      }

      // A login with no username, such as a passphrase-only login, is recorded under the name
      // "admin".
      if (StringUtils.isEmpty(userName)) {
         userName = "admin";
      }
      log(userName, userName, "unknown", Auditable.Category.LOGIN, message);
   }

   /**
    * A fluent builder. Each setter stores one field and returns the same instance, and logMsg
    * renders them all.
    */
   private static class AuditLogBuilder{

      private String userID;
      private String userName;
      private String authSource;
      private String sessionID;
      private String category;
      private String message;

      static AuditLogBuilder builder(){
         return new AuditLogBuilder();
      }

      AuditLogBuilder userID(String uid){
         userID = uid;
         return this;
      }

      AuditLogBuilder userName(String name){
         userName = name;
         return this;
      }

      AuditLogBuilder authSource(String auth){
         authSource = auth;
         return this;
      }

      AuditLogBuilder sessionID(String sessID){
         sessionID = sessID;
         return this;
      }

      AuditLogBuilder category(String uAction){
         category = uAction;
         return this;
      }

      AuditLogBuilder message(String msg){
         message = msg;
         return this;
      }

      String logMsg(){

         // StringBuilder writes any field that was never set as the text "null".
         StringBuilder sb  = new StringBuilder()
               .append(AUDIT_LOG_KEYS.USER_ID).append(" : ").append(userID).append(", ")
               .append(AUDIT_LOG_KEYS.USER_NAME).append(" : ").append(userName).append(", ")
               .append(AUDIT_LOG_KEYS.AUTH_SOURCE).append(" : ").append(authSource).append(", ")
               .append(AUDIT_LOG_KEYS.SESSION_ID).append(" : ").append(sessionID).append(", ")
               .append(AUDIT_LOG_KEYS.CATEGORY).append(" : ").append(category);
         // An empty message is not null, so the default auditMessage "" still adds a trailing " -
         // ".
         if (message != null)
            sb.append(" - ").append(message);

         return sb.toString();
      }
   }

   public CasaAdminUserUtils getAdminUserUtils() {
      return adminUserUtils;
   }

   /**
    * Writes the shared static field, so injecting into any instance affects every static log call.
    */
   @Required
   public void setAdminUserUtils(CasaAdminUserUtils adminUserUtils) {
      CasaAuditLogger.adminUserUtils = adminUserUtils;
   }
}
