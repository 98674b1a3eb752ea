package com.vmware.vcops.casa.security;

import java.util.Collection;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * A principal and its credentials. A token is trusted only when built with authorities; it can
 * never be marked authenticated afterwards. Each subclass is a separate kind, so each provider
 * accepts only its own.
 */
public abstract class VcopsCredentialsAuthenticationToken extends AbstractAuthenticationToken {

    private final Object principal;
    private final Object credentials;

    /**
     * An unauthenticated request.
     */
    protected VcopsCredentialsAuthenticationToken(Object principal, Object credentials) {
        super(null);
        this.principal = principal;
        this.credentials = credentials;
        setAuthenticated(false);
    }

    /**
     * An authenticated token.
     */
    protected VcopsCredentialsAuthenticationToken(Object principal, Object credentials,
                                                  Collection<? extends GrantedAuthority> authorities) {
        super(authorities);
        this.principal = principal;
        this.credentials = credentials;
        super.setAuthenticated(true);
    }

    @Override
    public Object getCredentials() {
        return credentials;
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
