package com.galvarex.alive.common.audit;

import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

/**
 * Writes audit entries to the logger named {@value #AUDIT_LOGGER_NAME}, one line each, with the
 * fields of AuditLogParamKey: the user of the calling thread's context, the action as category and
 * what it was done to as message.
 */
public abstract class IAuditLog {

   public static final String AUDIT_LOGGER_NAME = "AUDIT";

   private static final IAuditLog INSTANCE = new IAuditLog() {
      private final Logger logger = LogManager.getLogger(AUDIT_LOGGER_NAME);

      @Override
      public void logSucceeded(AuditAction action, String category, String message) {
         UserContext user = UserContextHolder.get();
         StringBuilder line = new StringBuilder();
         if (user != null) {
            line.append(AuditLogFormatter.constructKeyValuePair(AuditLogParamKey.USER_ID, user.getUserId(), ", "))
                  .append(AuditLogFormatter.constructKeyValuePair(AuditLogParamKey.USER_NAME, user.getUserName(), ", "))
                  .append(AuditLogFormatter.constructKeyValuePair(AuditLogParamKey.SESSION_ID, user.getSessionId(), ", "))
                  .append(AuditLogFormatter.constructKeyValuePair(AuditLogParamKey.AUTH_SOURCE, user.getAuthSourceType(), ", "));
         }
         line.append(AuditLogFormatter.constructKeyValuePair(AuditLogParamKey.CATEGORY, action.toString(), ", "))
               .append(AuditLogFormatter.constructKeyValuePair(AuditLogParamKey.MESSAGE,
                     category + " " + message + " succeeded"));
         logger.info(line.toString());
      }
   };

   public static IAuditLog getInstance() {
      return INSTANCE;
   }

   /**
    * Records that the action on message (for example a key) within category (for example a
    * namespace) succeeded.
    */
   public abstract void logSucceeded(AuditAction action, String category, String message);
}
