/*
 * Extends the user context with token, organization, user id and locale fields for a hosted setup.
 * The constructors fill only the auth and refresh tokens, plus whatever the parent constructor
 * takes. The organization, user id and locale fields stay null until their setters are called.
 */
package com.vmware.vcops.platform.api;

import java.util.Locale;

public class UserContextSaaS extends UserContext {

   /**
    * A fixed serial version keeps instances serialized by one build readable by another, as long
    * as the field layout stays compatible.
    */
   private static final long serialVersionUID = -7429754917499151462L;

   private String csp_auth_token;

   private String csp_refresh_token;

   private String csp_orgId;

   private String csp_orgName;

   private String csp_userId;

   private Locale csp_locale;

   public UserContextSaaS() {
      super();
   }

   /**
    * The parent's no-argument constructor runs implicitly, so only the two tokens are set here.
    */
   public UserContextSaaS(String csp_auth_token, String csp_refresh_token) {
      this.csp_auth_token = csp_auth_token;
      this.csp_refresh_token = csp_refresh_token;
   }

   /**
    * Delegates with a null user id, so the parent receives the session id and user name but no id.
    */
   public UserContextSaaS(String sessionId, String userName, String csp_auth_token, String csp_refresh_token) {
      this(sessionId, null, userName, csp_auth_token, csp_refresh_token);
   }

   /**
    * None of the constructors set the organization, user id or locale fields; callers fill them
    * through the setters.
    */
   public UserContextSaaS(String sessionId, String userId, String userName, String csp_auth_token, String csp_refresh_token) {
      super(sessionId, userId, userName);

      this.csp_auth_token = csp_auth_token;
      this.csp_refresh_token = csp_refresh_token;
   }

   public String getCsp_auth_token() {
      return csp_auth_token;
   }

   public void setCsp_auth_token(String csp_auth_token) {
      this.csp_auth_token = csp_auth_token;
   }

   public String getCsp_refresh_token() {
      return csp_refresh_token;
   }

   public void setCsp_refresh_token(String csp_refresh_token) {
      this.csp_refresh_token = csp_refresh_token;
   }

   public String getCsp_orgId() {
      return csp_orgId;
   }

   public void setCsp_orgId(String csp_orgId) {
      this.csp_orgId = csp_orgId;
   }

   public String getCsp_orgName() {
      return csp_orgName;
   }

   public void setCsp_orgName(String csp_orgName) {
      this.csp_orgName = csp_orgName;
   }

   public String getCsp_userId() {
      return csp_userId;
   }

   public void setCsp_userId(String csp_userId) {
      this.csp_userId = csp_userId;
   }

   public Locale getCsp_locale() {
      return csp_locale;
   }

   public void setCsp_locale(Locale csp_locale) {
      this.csp_locale = csp_locale;
   }

}
