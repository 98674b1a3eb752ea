/*
 * Turns an OTP Authorization header into a VcopsOtpAuthenticationToken, has the
 * AuthenticationManager verify it, and stores the result in the SecurityContextHolder before
 * passing the request on. A header that is not Base64, or a failed authentication, clears the
 * context, hands the exception to the entry point and stops the chain.
 */
package com.vmware.vcops.casa.security.filters;

import com.vmware.vcops.casa.security.VcopsOtpAuthenticationToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.util.Assert;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Authenticates a request that carries a one-time password, as SecureRestTemplateFactory sends it:
 * "Authorization: Vcops-Otp token=" followed by the Base64-encoded passphrase. A request without
 * that header goes on unchanged; a wrong passphrase goes to the entry point.
 */
public class VcopsOtpAuthenticationFilter extends OncePerRequestFilter {
    private final static Logger log = LoggerFactory.getLogger(VcopsOtpAuthenticationFilter.class);

    /**
     * Matched case-sensitively, including the single space and the trailing "="; the text after it
     * is the Base64 payload.
     */
    public static final String OTP_AUTH_HEADER_PREFIX = "Vcops-Otp token=";

    private final AuthenticationManager authenticationManager;
    private final AuthenticationEntryPoint authenticationEntryPoint;

    public VcopsOtpAuthenticationFilter(final AuthenticationManager authenticationManager,
                                        final AuthenticationEntryPoint authenticationEntryPoint) {
        this.authenticationManager = authenticationManager;
        this.authenticationEntryPoint = authenticationEntryPoint;
    }

    @Override
    public void afterPropertiesSet() {
        // When the filter is a Spring bean, this runs after construction, so a null manager fails
        // at startup rather than on the first request.
        Assert.notNull(authenticationManager, "An AuthenticationManager is required");
    }

    @Override
    protected void doFilterInternal(final HttpServletRequest request, final HttpServletResponse response,
                                    final FilterChain filterChain) throws ServletException, IOException {
        final String authHeader = request.getHeader("Authorization");
        // Any other scheme, such as Basic or Bearer, continues down the chain for other filters to
        // handle.
        if (authHeader == null || !authHeader.startsWith(OTP_AUTH_HEADER_PREFIX)) {
            filterChain.doFilter(request, response);
            return;
        }
        try {
            String passphrase;
            try {
                // The payload is trimmed before decoding and the bytes are read as UTF-8; for
                // example "Vcops-Otp token=c2VjcmV0" gives the passphrase "secret".
                passphrase = new String(Base64.getDecoder().decode(
                        authHeader.substring(OTP_AUTH_HEADER_PREFIX.length()).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // Mapping the decoder's IllegalArgumentException to BadCredentialsException sends
                // a malformed value down the same entry-point path as a wrong password.
                throw new BadCredentialsException("One-time password is not Base64 encoded");
            }
            // The client's remote address is passed as the principal and the decoded passphrase as
            // the credentials.
            Authentication authentication = authenticationManager.authenticate(
                    new VcopsOtpAuthenticationToken(request.getRemoteAddr(), passphrase));
            SecurityContextHolder.getContext().setAuthentication(authentication);
        } catch (final AuthenticationException e) {
            log.error("Authentication exception in OTP filter: " + e.getMessage());
            // Clearing the context drops any authentication set earlier in the request, so the
            // failed request carries none.
            SecurityContextHolder.clearContext();
            authenticationEntryPoint.commence(request, response, e);
            // Returning skips the rest of the chain, so the response is whatever the entry point
            // produced.
            return;
        }
        // Reached only after a successful authentication, so later filters see the authenticated
        // token.
        filterChain.doFilter(request, response);
    }
}
