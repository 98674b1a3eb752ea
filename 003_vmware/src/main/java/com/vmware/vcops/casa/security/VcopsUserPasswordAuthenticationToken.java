/*
 * Username/password token whose credentials stay in place after authentication, because
 * eraseCredentials is overridden to do nothing.
 */
package com.vmware.vcops.casa.security;

import java.util.Collection;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 *  General use of {@link UsernamePasswordAuthenticationToken} by VCOPS.
 */
public class VcopsUserPasswordAuthenticationToken extends UsernamePasswordAuthenticationToken
{

    private static final long serialVersionUID = 1016167724813589159L;

    /**
     * This two-argument form gives an unauthenticated token, as a login request.
     */
    public VcopsUserPasswordAuthenticationToken(Object principal, Object credentials)
    {
        super(principal, credentials);
    }

    /**
     * This form with authorities marks the token authenticated.
     */
    public VcopsUserPasswordAuthenticationToken(Object principal, Object credentials, Collection<? extends GrantedAuthority> authorities)
    {
        super(principal, credentials, authorities);

    }

    /**
     * Left empty so that the credentials outlive any erase step after a successful login.
     */
    public void eraseCredentials() { }

}
