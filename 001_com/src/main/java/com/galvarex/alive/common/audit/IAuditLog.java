package com.galvarex.alive.common.audit;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

/**
 * Writes audit entries (who did what to which object) to the logger named {@value #AUDIT_LOGGER_NAME}.
 */
public abstract class IAuditLog {

   public static final String AUDIT_LOGGER_NAME = "AUDIT";

   private static final IAuditLog INSTANCE = new IAuditLog() {
      private final Logger logger = LogManager.getLogger(AUDIT_LOGGER_NAME);

      @Override
      public void logSucceeded(AuditAction action, String category, String message) {
         logger.info("action=" + action + " category=" + category + " result=SUCCEEDED message=" + message);
      }
   };

   public static IAuditLog getInstance() {
      return INSTANCE;
   }

   /**
    * Records that an action on the object named by message, in the given category, succeeded.
    */
   public abstract void logSucceeded(AuditAction action, String category, String message);
}
