/*
 * Servlet filter that authenticates each request from its Bearer token. A request with no Bearer
 * header is passed on unauthenticated when basic authentication is enabled or when it is a POST to
 * the authorization path. A refresh token is accepted only on that path, and an access token only
 * elsewhere. The token is wrapped in a VcopsJwtAuthenticationToken and authenticated by the
 * manager. The result goes into the SecurityContext. Any AuthenticationException is handed to the
 * entry point and ends the request there.
 */
package com.vmware.vcops.casa.security.filters;

import com.vmware.vcops.casa.security.CasaTokenUtils;
import com.vmware.vcops.casa.security.JwtAuthEntryPoint;
import com.vmware.vcops.casa.security.VcopsJwtAuthenticationToken;
import com.vmware.vcops.casa.security.constants.CasaSecurityConstants;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.util.Assert;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * A filter to check if the passed token is valid. If valid, user is authenticated. Else an Exception is sent to
 * entry point
 *
 */
public class VcopsJwtAuthenticationFilter extends OncePerRequestFilter
{
    private final static Logger log = LoggerFactory.getLogger(VcopsJwtAuthenticationFilter.class);

    private final AuthenticationManager authenticationManager;
    private final JwtAuthEntryPoint authenticationEntryPoint;
    /**
     * Must be set before a request without a Bearer header arrives, since it is unboxed in the
     * condition below.
     */
    private Boolean basicAuthenticationEnabled;

    public VcopsJwtAuthenticationFilter(
            final AuthenticationManager authenticationManager,
            final JwtAuthEntryPoint authenticationEntryPoint) {

        this.authenticationManager = authenticationManager;
        this.authenticationEntryPoint = authenticationEntryPoint;
    }

    @Override
    public void afterPropertiesSet() {
        // Only the manager is checked; the entry point is not validated here.
        Assert.notNull(authenticationManager, "An AuthenticationManager is required");
    }

    @Override
    protected void doFilterInternal(
            final HttpServletRequest request,
            final HttpServletResponse response,
            final FilterChain filterChain) throws ServletException, IOException {

        final String authHeader = request.getHeader("Authorization");

        final String requestMethod = request.getMethod();
        final String servletPath = request.getServletPath();

        // Exact match on the servlet path, so "/authorize/" counts as a normal request.
        final Boolean isAuthorizationRequest = servletPath.equals(CasaSecurityConstants.CASA_AUTHORIZATION_URL);
        final Boolean isPostRequest = requestMethod.equalsIgnoreCase(HttpMethod.POST.toString());

        Authentication authentication;

        try {

            // Taken when no Bearer header is present and either basic authentication is on or this
            // is a POST to the authorization path. For example, a POST to /authorize with no
            // header goes through here, while a GET to /api with no header and basic
            // authentication off falls to the missing-header check.
            if ((authHeader == null || !authHeader.startsWith(CasaSecurityConstants.CASA_AUTH_HEADER_PREFIX)) &&
                    (basicAuthenticationEnabled || (isAuthorizationRequest && isPostRequest))) {
                // Reachable only with basic authentication on: a GET to the authorization path
                // without a token is still refused.
                if (isAuthorizationRequest && (!isPostRequest)) {
                    throw new BadCredentialsException("Only POST method is allowed without token.");
                }
                // Continues without setting any authentication; later security rules decide
                // whether anonymous access is allowed.
                filterChain.doFilter(request, response);
                return;
            }

            if (authHeader == null) {
                throw new BadCredentialsException("Authorization header is missing.");
            }

            // Removes the seven-character "Bearer " prefix.
            final String token = authHeader.substring(CasaSecurityConstants.CASA_AUTH_HEADER_PREFIX.length());

            // The token type is read before any signature check, so a request in the wrong place
            // is refused without touching the manager.
            if (CasaTokenUtils.isRefreshToken(token)) {

                // Request contains a refresh token
                log.info("Refresh token is provided");
                if (!isAuthorizationRequest) { // refresh token shall be provided only on /authorize
                    throw new BadCredentialsException("Refresh token should be used only on: " + CasaSecurityConstants.CASA_AUTHORIZATION_URL);
                }
            }
            else {

                // Request should contain access token
                log.info("Access token is provided");
                if (isAuthorizationRequest) { // access token shall not be provided on /authorize
                    throw new BadCredentialsException("Refresh token should be provided instead of access token");
                }

            }

            final Authentication authRequest = new VcopsJwtAuthenticationToken(token);
            // The manager hands this to a provider whose supports accepts the token class, as
            // VcopsJwtAuthenticationProvider's does.
            authentication = this.authenticationManager.authenticate(authRequest);

            final SecurityContext context = SecurityContextHolder.getContext();
            context.setAuthentication(authentication);

        } catch (final AuthenticationException e) {
            // Only AuthenticationException is caught; other exceptions from the provider propagate
            // out of the filter.
            log.error("Authentication exception in TokenFilter: " + e.getMessage());
            this.authenticationEntryPoint.commence(request, response, e);
            // The entry point has written the response, so the chain must not continue.
            return;
        }

        // Reached only after a token was authenticated and stored in the context.
        filterChain.doFilter(request, response);
    }

    public void setBasicAuthenticationEnabled(Boolean basicAuthenticationEnabled) {
        this.basicAuthenticationEnabled = basicAuthenticationEnabled;
    }

}
