package com.vmware.vcops.casa.security;

import com.vmware.vcops.casa.sysadmin.otp.OtpUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.www.BasicAuthenticationEntryPoint;

/**
 * This adds an entry point for failed rest authentication attempts.
 * This entryPoint is really for custom logic, the main function
 * of returning a status code is handled by super (BasicAuthenticationEntryPoint)
 */
public class RestAuthEntryPoint extends BasicAuthenticationEntryPoint {
  private static final Logger log = LoggerFactory.getLogger(RestAuthEntryPoint.class);

  private OtpUtils otpUtils;
  private SecurityService securityService;

  /**
   * The first two lines of the commence command are additional custom code.  The main call to super will
   * handle the task of returning a 401 status code.
   */
  @Override
  public void commence(HttpServletRequest request,
                       HttpServletResponse response,
                       org.springframework.security.core.AuthenticationException authException)
      throws IOException {
    // Runs for every rejected request before the 401 is written, so both calls happen on each
    // failed authentication.
    otpUtils.consumeCurrentOtpCredentials();
    securityService.propagateLockoutStatusToClusterAsynchronously();

    // check to see if we already have an exception in place
    // if so then use it rather than the passed in one, since it gives a more detailed
    // report of what went wrong
    final Object ex = request.getAttribute("SPRING_SECURITY_LAST_EXCEPTION");
    AuthenticationException originalAuthEx;
    // A value under that attribute that is not an AuthenticationException is ignored, and the
    // passed exception is used instead.
    if ( null != ex && ex instanceof AuthenticationException ) {
      originalAuthEx = (AuthenticationException) ex;
    }
    else {
      originalAuthEx = authException;
    }

    // check for the presence of our custom header and add it to the return header if necessary
    if ( null != request.getHeader(SecurityConstants.VROPS_RESPONSE_HEADER_KEY) ) {
      // Echoed only when the request carried the header, and always with the fixed value vrops.
      response.addHeader(SecurityConstants.VROPS_RESPONSE_HEADER_KEY, SecurityConstants.VROPS_RESPONSE_HEADER_VALUE);
    }
    
    // Must stay last, because super sends the 401 error and headers added after that may not reach
    // the client.
    super.commence(request, response, originalAuthEx);
  }

  public OtpUtils getOtpUtils() {
    return otpUtils;
  }

  @Required
  public void setOtpUtils(final OtpUtils otpUtils) {
    this.otpUtils = otpUtils;
  }

  public SecurityService getSecurityService() {
    return securityService;
  }

  @Required
  public void setSecurityService(final SecurityService securityService) {
    this.securityService = securityService;
  }
}
