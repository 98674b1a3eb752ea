package com.galvarex.alive.common.audit;

/**
 * Formats the fields of an audit log line as "key : value".
 */
public final class AuditLogFormatter {

   public static final String KEY_VALUE_SEPARATOR = " : ";

   private AuditLogFormatter() {
   }

   /** "userId : 42" for USER_ID and "42". */
   public static String constructKeyValuePair(AuditLogParamKey key, String value) {
      return constructKeyValuePair(key, value, "");
   }

   /** The pair followed by the given delimiter, e.g. "userName : admin, " with ", ". */
   public static String constructKeyValuePair(AuditLogParamKey key, String value, String delimiter) {
      return key.getKey() + KEY_VALUE_SEPARATOR + value + delimiter;
   }
}
