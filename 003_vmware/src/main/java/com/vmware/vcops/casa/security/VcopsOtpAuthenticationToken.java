package com.vmware.vcops.casa.security;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;

/**
 * Authentication by a one-time password; the password is the credentials.
 */
public class VcopsOtpAuthenticationToken extends VcopsCredentialsAuthenticationToken {

    /**
     * An unauthenticated request carrying the one-time password.
     */
    public VcopsOtpAuthenticationToken(Object principal, Object credentials) {
        super(principal, credentials);
    }

    /**
     * An authenticated token.
     */
    public VcopsOtpAuthenticationToken(Object principal, Object credentials,
                                       Collection<? extends GrantedAuthority> authorities) {
        super(principal, credentials, authorities);
    }
}
