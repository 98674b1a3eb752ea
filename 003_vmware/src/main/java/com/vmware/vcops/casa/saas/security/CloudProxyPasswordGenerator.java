package com.vmware.vcops.casa.saas.security;

/**
 * The password generator bean SaasSecurityService is configured with. SaasSecurityService makes
 * cloud-proxy passwords itself (PasswordHelper.generateSecureRandomString), so no member of this
 * bean is called.
 */
public class CloudProxyPasswordGenerator {
}
