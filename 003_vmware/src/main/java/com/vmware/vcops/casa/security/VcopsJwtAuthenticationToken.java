package com.vmware.vcops.casa.security;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;

/**
 * Authentication by a CaSA JWT; the raw token string is the credentials.
 */
public class VcopsJwtAuthenticationToken extends VcopsCredentialsAuthenticationToken {

    /**
     * An unauthenticated request carrying the token.
     */
    public VcopsJwtAuthenticationToken(String token) {
        super(null, token);
    }

    /**
     * An authenticated token with the principal and authorities taken from the token's claims.
     */
    public VcopsJwtAuthenticationToken(Object principal, String token,
                                       Collection<? extends GrantedAuthority> authorities) {
        super(principal, token, authorities);
    }
}
