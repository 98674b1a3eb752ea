/*
 * Answers an unauthenticated request with 401 and a WWW-Authenticate challenge chosen by path and
 * method, sending the exception message as the error text.
 */
package com.vmware.vcops.casa.security;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.security.web.AuthenticationEntryPoint;

public class JwtAuthEntryPoint implements AuthenticationEntryPoint {

    @Override
    public void commence(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
        org.springframework.security.core.AuthenticationException e) throws IOException, ServletException {
        String requestMethod = httpServletRequest.getMethod();
        String servletPath = httpServletRequest.getServletPath();

        // The servlet path must equal /authorize exactly. A POST there offers Basic plus a Bearer
        // refresh token, other methods there offer only the refresh token, and every other path
        // asks for a Bearer access token. For example, GET /authorize gets Bearer realm="Refresh
        // token".
        Boolean isAuthorizationRequest = servletPath.equals("/authorize");
        Boolean isPostRequest = requestMethod.equalsIgnoreCase(HttpMethod.POST.toString());

        if (isAuthorizationRequest && isPostRequest) {
            httpServletResponse.setHeader("WWW-Authenticate", "Basic realm=\"Username/password\", Bearer realm=\"Refresh token\"");
        } else if (isAuthorizationRequest) {
            httpServletResponse.setHeader("WWW-Authenticate", "Bearer realm=\"Refresh token\"");
        } else {
            httpServletResponse.setHeader("WWW-Authenticate", "Bearer realm=\"Access token\"");
        }

        httpServletResponse.sendError(HttpStatus.UNAUTHORIZED.value(), e.getMessage());
    }
}
