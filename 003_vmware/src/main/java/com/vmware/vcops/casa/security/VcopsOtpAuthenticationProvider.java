/*
 * Authenticates one-time passwords. The String credentials of a VcopsOtpAuthenticationToken are
 * checked by otpUtils. On success it returns a new token with the same principal and credentials
 * and the single OTP_USER authority. On failure it throws BadCredentialsException. otpUtils must
 * be injected before any call.
 */
package com.vmware.vcops.casa.security;

import com.vmware.vcops.casa.sysadmin.otp.OtpUtils;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * Simple {@link AuthenticationProvider} implementation for one-time password tokens
 */
public class VcopsOtpAuthenticationProvider implements AuthenticationProvider {
   private final static Logger log = LoggerFactory.getLogger(VcopsOtpAuthenticationProvider.class);
   private OtpUtils otpUtils;


   @Override
   public Authentication authenticate(final Authentication authentication) throws AuthenticationException {
      // Logs the principal before the type check, so it runs even for a token class this provider
      // then rejects.
      log.info("authentication: {}", authentication.getPrincipal());

      VcopsOtpAuthenticationToken otpAuthenticationToken = null;

      try {
         otpAuthenticationToken = (VcopsOtpAuthenticationToken) authentication;
      } catch (ClassCastException e) {
         throw new IllegalStateException(
               "Bad security configuration: unexpected authentication class " + authentication.getClass()
                     .getSimpleName(), e);
      }

      // Null credentials pass this check and are given to checkOtpCredentials as null.
      if (otpAuthenticationToken.getCredentials() != null && !(otpAuthenticationToken.getCredentials() instanceof String)) {
         throw new IllegalStateException(
               "Bad security configuration: token credentials aren't String: " + otpAuthenticationToken.getCredentials()
                     .getClass()
                     .getSimpleName());
      }

      String otpCredentials = (String)otpAuthenticationToken.getCredentials();
      if (otpUtils.checkOtpCredentials(otpCredentials)) {
         // Credentials are carried over unchanged into the authenticated token.
         return new VcopsOtpAuthenticationToken(
               authentication.getPrincipal(),
               authentication.getCredentials(),
               Arrays.asList(new SimpleGrantedAuthority(SecurityRole.OTP_USER.toString())));
      } else {
         // The message is generic and does not tell a missing password from a wrong one.
         throw new BadCredentialsException("Invalid user credentials");
      }
   }

   @Override
   public boolean supports(final Class<?> authentication) {
      // True when the given class is VcopsOtpAuthenticationToken or one of its supertypes.
      return authentication.isAssignableFrom(VcopsOtpAuthenticationToken.class);
   }

   public OtpUtils getOtpUtils() {
      return otpUtils;
   }

   /**
    * With Spring's required-annotation processing active, bean creation fails if this property is
    * not configured.
    */
   @Required
   public void setOtpUtils(final OtpUtils otpUtils) {
      this.otpUtils = otpUtils;
   }
}
