/*
 * Authenticates a username-and-password token by asking the injected authenticator for a role. On
 * success it returns a new token holding the same principal and credentials, with that role as its
 * only authority. A null role becomes BadCredentialsException. A token of another class, or one
 * with non-String credentials, is treated as a configuration error. The authenticator must be set
 * before the first call.
 */
package com.vmware.vcops.casa.security;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

public class DefaultAuthenticationProvider implements AuthenticationProvider {

  private static final Logger log = LoggerFactory.getLogger(DefaultAuthenticationProvider.class); 
  
  private UsernamePasswordAuthenticator upAuthenticator;

  public Authentication authenticate(Authentication authentication)
      throws org.springframework.security.core.AuthenticationException {
    

    log.debug("authentication: '{}'", authentication.getName());
    
    UsernamePasswordAuthenticationToken auth_token = null;
    try {
      // A failed cast is rethrown as IllegalStateException, which is not an
      // AuthenticationException, so it is not handled as a rejected login.
      auth_token = (UsernamePasswordAuthenticationToken) authentication;
    } catch (ClassCastException e) {
      throw new IllegalStateException("Bad security configuration: unexpected authentication class " +
          authentication.getClass().getSimpleName(), e);
    }
    // Null credentials are allowed and reach the authenticator as a null password.
    if ((auth_token.getCredentials() != null) && !(auth_token.getCredentials() instanceof String)) {
      throw new IllegalStateException("Bad security configuration: token credentials aren't String: " +
          auth_token.getCredentials().getClass().getSimpleName());
    }
    
    String role = upAuthenticator.authenticateUser(auth_token.getName(), (String) auth_token.getCredentials());
    if (role != null) {      
      return new VcopsUserPasswordAuthenticationToken(
          authentication.getPrincipal(), 
          authentication.getCredentials(), 
          Arrays.asList(new SimpleGrantedAuthority(role)));
    } else {
      throw new BadCredentialsException("Invalid user credentials");
    }
  }

  /**
   * True for UsernamePasswordAuthenticationToken and any subclass, matching the cast in
   * authenticate.
   */
  public boolean supports(Class<?> authentication) {
    return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
  }

  public UsernamePasswordAuthenticator getUpAuthenticator() {
    return upAuthenticator;
  }

  public void setUpAuthenticator(UsernamePasswordAuthenticator upAuthenticator) {
    this.upAuthenticator = upAuthenticator;
  }
  

}
