/*
 * String constants for the security REST endpoints. A deprecated set lives under '/security' and
 * '/private/security', and a current set lives mostly under '/cluster/security'. Forward variants
 * are built by appending a path variable to their base constant, so editing a base path also
 * changes every path derived from it.
 */
package com.vmware.vcops.casa.web;

/**
 * Security related RESTful end points
 */
public class SecurityUrls {

      ////Deprecated Urls starts here////
   @Deprecated
   public static final String ADMIN_LOGIN_RESULT_D = "/security/adminloginresult";

   @Deprecated
   public static final String PASSWD_SYNC_D = "/security/passwordsync";

   @Deprecated
   public static final String PASSWD_SYNC_FORWARD_D = PASSWD_SYNC_D + "/{address:.+}";

   /**
    * The deprecated private form puts '/private' in front of the whole path, giving
    * '/private/security/passwordsync'.
    */
   @Deprecated
   public static final String PRIVATE_PASSWD_SYNC_D = "/private" + PASSWD_SYNC_D;

   @Deprecated
   public static final String ADMIN_PASSWD_D = "/security/adminpassword";

   @Deprecated
   public static final String ADMIN_PASSWD_FORWARD_D = ADMIN_PASSWD_D + "/{address:.+}";

   /**
    * Resolves to '/security/adminpassword/initial'; its forward variant appends '/{address:.+}'
    * after that.
    */
   @Deprecated
   public static final String INITIAL_ADMIN_PASSWD_D = ADMIN_PASSWD_D + "/initial";

   @Deprecated
   public static final String INITIAL_ADMIN_PASSWD_FORWARD_D = INITIAL_ADMIN_PASSWD_D + "/{address:.+}";

   @Deprecated
   public static final String CLUSTER_PEMFILE_UPLOAD_D = "/security/cluster/webservercert";

   @Deprecated
   public static final String SLICE_PEMFILE_UPLOAD_D = "/private/security/slice/webservercert";

   @Deprecated
   public static final String CLUSTER_ACTIVEWEBSERVERCERT_D = "/security/cluster/activewebservercert";

   @Deprecated
   public static final String SLICE_ACTIVEWEBSERVERCERT_D = "/private/security/slice/activewebservercert";

   @Deprecated
   public static final String CHECK_CREDENTIALS_D = "/security/credentialscheck";

   @Deprecated
   public static final String SECURITY_PING_D = "/security/ping";

   @Deprecated
   public static final String SECURITY_SECURED_PING_D = "/security/securedping";

   /**
    * Takes both an address and a port segment, unlike the current CERTIFICATE_CHAIN_IP, which has
    * only the address.
    */
   @Deprecated
   public static final String CERTIFICATE_CHAIN_IP_PORT_D = "/security/certificatechain/{addr:.+}/{port}";

   @Deprecated
   public static final String SLICE_TRUSTED_CERT_D = "/security/slice/trustedcert";

   @Deprecated
   public static final String CLUSTER_TRUSTED_CERT_D = "/security/cluster/trustedcert";

   @Deprecated
   public static final String SIGN_AGENT_CSR_D = "/security/agent/clientcert";
   ////Deprecated Urls ends here////

   private SecurityUrls(){};

   /**
    * Current endpoints start here; most sit under '/cluster/security', and their private forms
    * place 'private' after that prefix instead of in front of the path.
    */
   public static final String TOKEN_ACQUIRE = "/cluster/security/token/acquire";

   public static final String ADMIN_LOGIN_RESULT = "/cluster/security/adminloginresult";

   public static final String PASSWD_SYNC = "/cluster/security/passwordsync";

   public static final String PASSWD_SYNC_FORWARD = PASSWD_SYNC + "/{address:.+}";

   /**
    * Written out in full rather than derived from PASSWD_SYNC, so changing PASSWD_SYNC does not
    * move this path.
    */
   public static final String PRIVATE_PASSWD_SYNC = "/cluster/security/private/passwordsync";

   public static final String ADMIN_PASSWD = "/cluster/security/adminpassword";

   public static final String ADMIN_PASSWD_FORWARD = ADMIN_PASSWD + "/{address:.+}";

   public static final String INITIAL_ADMIN_PASSWD = ADMIN_PASSWD + "/initial";

   /**
    * Derived twice: ADMIN_PASSWD plus '/initial' plus '/{address:.+}', giving
    * '/cluster/security/adminpassword/initial/{address:.+}'.
    */
   public static final String INITIAL_ADMIN_PASSWD_FORWARD = INITIAL_ADMIN_PASSWD + "/{address:.+}";

   public static final String CLUSTER_PEMFILE_UPLOAD = "/cluster/security/uploadcert";

   public static final String SLICE_CLUSTER_KEY_UPLOAD = "/cluster/security/private/slice/uploadclusterkey";

   public static final String DISTRIBUTE_CLUSTER_KEY_FILE = "/cluster/security/clusterkeyfile/distribute";

   public static final String CLUSTER_CERTIFICATE_POST = "/cluster/security/postcert";

   public static final String SLICE_PEMFILE_UPLOAD = "/cluster/security/private/slice/uploadcert";

   public static final String CLUSTER_ACTIVATE_CERTIFICATE = "/cluster/security/certificate";

   public static final String SLICE_ACTIVATE_CERTIFICATE = "/cluster/security/private/slice/certificate";

   public static final String CLUSTER_VALIDATE_CUSTOM_CERTIFICATE_WITH_PASSWORD = "/cluster/security/validatecertpasswd";

   public static final String CHECK_CREDENTIALS = "/cluster/security/credentialscheck";

   public static final String SECURITY_PING = "/cluster/security/ping";

   public static final String SECURITY_SECURED_PING = "/cluster/security/securedping";

   /**
    * Uses the same '.+' regex as the address variables, so a dotted host or IP stays whole in
    * 'addr'.
    */
   public static final String CERTIFICATE_CHAIN_IP = "/cluster/security/certificatechain/{addr:.+}";

   public static final String SLICE_TRUSTED_CERT = "/cluster/security/slice/trustedcert";

   public static final String CLUSTER_TRUSTED_CERT = "/cluster/security/trustedcert";

   public static final String SIGN_AGENT_CSR = "/cluster/security/agent/clientcert";

   public static final String CLUSTER_CERTIFICATE_EXPIRATION_INFO = "/cluster/security/certificate/expiration/info";

   public static final String ADMIN_EMAIL = "/cluster/security/email";

   public static final String ADMIN_SMTP = "/cluster/security/smtp";

   public static final String CLUSTER_FIPS = "/cluster/security/fips";

   /**
    * Slice-scoped, so it starts with '/slice/security', while its cluster counterpart starts with
    * '/cluster/security'.
    */
   public static final String SLICE_FIPS = "/slice/security/fips";

   public static final String ADMIN_SMTP_VALIDATE = "/cluster/security/smtp/validate";

   public static final String ADMIN_PASSWD_SEND_RESET_MAIL = "/cluster/security/adminpasswd/sendresetmail";

   public static final String ADMIN_PASSWD_RESET_ALLOWED = "/cluster/security/adminpasswd/resetallowed";

   public static final String ADMIN_PASSWD_RESET = "/cluster/security/adminpasswd/reset";

   /**
    * These two token paths sit under '/security/suite-api' rather than the '/cluster/security'
    * prefix shared by the other current constants.
    */
   public static final String ADMIN_TOKEN = "/security/suite-api/token";

   public static final String ADMIN_TOKEN_IF_ONLINE = "/security/suite-api/token/ifonline";

   /**
    * Standard HTTPS port number.
    */
   public static final int DEFAULT_SSL_PORT = 443;
}
