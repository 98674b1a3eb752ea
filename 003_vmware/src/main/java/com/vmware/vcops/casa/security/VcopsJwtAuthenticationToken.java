package com.vmware.vcops.casa.security;

import java.util.Collection;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * Authentication by a CaSA JWT; the raw token string is the credentials.
 */
public class VcopsJwtAuthenticationToken extends AbstractAuthenticationToken {

    private final Object principal;
    private final String token;

    /**
     * An unauthenticated request carrying the token.
     */
    public VcopsJwtAuthenticationToken(String token) {
        super(null);
        this.principal = null;
        this.token = token;
        setAuthenticated(false);
    }

    /**
     * An authenticated token with the principal and authorities taken from the token's claims.
     */
    public VcopsJwtAuthenticationToken(Object principal, String token,
                                       Collection<? extends GrantedAuthority> authorities) {
        super(authorities);
        this.principal = principal;
        this.token = token;
        super.setAuthenticated(true);
    }

    @Override
    public Object getCredentials() {
        return token;
    }

    @Override
    public Object getPrincipal() {
        return principal;
    }

    @Override
    public void setAuthenticated(boolean authenticated) {
        if (authenticated) {
            throw new IllegalArgumentException("Use the constructor with authorities to trust this token");
        }
        super.setAuthenticated(false);
    }
}
