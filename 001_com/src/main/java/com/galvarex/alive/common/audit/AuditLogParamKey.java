package com.galvarex.alive.common.audit;

/**
 * The fields of an audit log line. Each field is written as "key : value"; for example
 * "userName : admin, authSource : local, category : Login - User logged in".
 */
public enum AuditLogParamKey {
   AUTH_SOURCE("authSource"),
   CATEGORY("category"),
   MESSAGE("message"),
   SESSION_ID("sessionId"),
   USER_ID("userId"),
   USER_NAME("userName");

   private final String key;

   AuditLogParamKey(String key) {
      this.key = key;
   }

   public String getKey() {
      return key;
   }
}
