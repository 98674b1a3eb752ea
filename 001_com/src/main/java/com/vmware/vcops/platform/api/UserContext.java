/*
 * Mutable, serializable bean describing the caller of a remote call. It has a no-argument
 * constructor, a setter for each field, and a shortcut constructor for session, user id and user
 * name. The locale and time zone getters fall back to the JVM defaults, while every other getter
 * returns null for a field never set. The fields are protected, so subclasses can set them
 * directly.
 */
package com.vmware.vcops.platform.api;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Who a remote call is made for: session, user, locale and time zone. Sent with every function call.
 */
public class UserContext implements Serializable {

   private static final long serialVersionUID = 1L;

   protected String sessionId;

   protected String userId;

   protected String userName;

   protected Locale locale;

   /**
    * Kept apart from locale and returned as set, with no default fallback.
    */
   protected Locale localeOriginal;

   protected TimeZone timeZone;

   protected String operationId;

   protected String authSourceType;

   public UserContext() {
   }

   public UserContext(String sessionId, String userId, String userName) {
      this.sessionId = sessionId;
      this.userId = userId;
      this.userName = userName;
   }

   public String getSessionId() {
      return sessionId;
   }

   public void setSessionId(String sessionId) {
      this.sessionId = sessionId;
   }

   public String getUserId() {
      return userId;
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }

   public String getUserName() {
      return userName;
   }

   public void setUserName(String userName) {
      this.userName = userName;
   }

   /**
    * The locale to answer in; the JVM's default when none was set.
    */
   public Locale getLocale() {
      // Reads the JVM default at each call, so a context without a locale follows any later change
      // to Locale.getDefault.
      return locale != null ? locale : Locale.getDefault();
   }

   public void setLocale(Locale locale) {
      this.locale = locale;
   }

   public Locale getLocaleOriginal() {
      return localeOriginal;
   }

   public void setLocaleOriginal(Locale localeOriginal) {
      this.localeOriginal = localeOriginal;
   }

   public TimeZone getTimeZone() {
      return timeZone != null ? timeZone : TimeZone.getDefault();
   }

   public void setTimeZone(TimeZone timeZone) {
      this.timeZone = timeZone;
   }

   public String getOperationId() {
      return operationId;
   }

   public void setOperationId(String operationId) {
      this.operationId = operationId;
   }

   public String getAuthSourceType() {
      return authSourceType;
   }

   public void setAuthSourceType(String authSourceType) {
      this.authSourceType = authSourceType;
   }

   @Override
   public String toString() {
      // Only session, user id and user name are printed.
      return "UserContext[sessionId=" + sessionId + ", userId=" + userId + ", userName=" + userName + "]";
   }
}
