/*
 * Authenticates a bearer token held as the credentials of a VcopsJwtAuthenticationToken.
 * casaTokenUtils parses the token into claims. The subject becomes the principal, and Gson turns
 * the roles claim, a JSON string, into granted authorities. A new token is returned carrying the
 * principal, the raw token and those authorities. casaTokenUtils must be injected through its
 * setter before the first call.
 */
package com.vmware.vcops.casa.security;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vmware.vcops.casa.security.constants.CasaSecurityConstants;

import io.jsonwebtoken.Claims;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * Simple {@link AuthenticationProvider} implementation for Casa internal tokens
**/
public class VcopsJwtAuthenticationProvider implements AuthenticationProvider {

    private static final Logger logger = LoggerFactory.getLogger(VcopsOtpAuthenticationProvider.class);

    CasaTokenUtils casaTokenUtils;

    @Override
    public Authentication authenticate(final Authentication authentication) throws AuthenticationException {

        VcopsJwtAuthenticationToken jwtAuthentication = null;

        try {
            // A failed cast signals a wiring error and raises IllegalStateException, not an
            // AuthenticationException, so it is not treated as bad credentials.
            jwtAuthentication = (VcopsJwtAuthenticationToken)authentication;
        } catch (ClassCastException e) {
            throw new IllegalStateException("Bad security configuration: unexpected authentication class " + authentication.getClass().getSimpleName(), e);
        }

        // A null credential passes this check and reaches getTokenClaims as null.
        if (jwtAuthentication.getCredentials() != null && !(jwtAuthentication.getCredentials() instanceof String)) {
            throw new IllegalStateException("Bad security configuration: token credentials aren't String: " + jwtAuthentication.getCredentials().getClass().getSimpleName());
        }
        String jwtToken = (String) jwtAuthentication.getCredentials();

        // let JWT signature validation happen
        Claims claims = casaTokenUtils.getTokenClaims(jwtToken);
        // Reached only once getTokenClaims has returned normally.
        logger.info("token signature is valid");

        // get all JWT claims
        String principal = claims.getSubject();
        String roles = claims.get(CasaSecurityConstants.JWT_ROLES_CLAIM, String.class);

        // cast roles claim with role list
        Type listOfSimpleGrantedAuthorityObject = new TypeToken<List<SimpleGrantedAuthority>>(){}.getType();
        // Gson fills SimpleGrantedAuthority through its role field, so a claim such as
        // [{"role":"X"}] yields one authority X; a missing claim gives null.
        Collection<? extends GrantedAuthority> authorities = new Gson().fromJson(roles, listOfSimpleGrantedAuthorityObject);

        return new VcopsJwtAuthenticationToken(principal, jwtToken, authorities);
    }

    @Override
    public boolean supports(final Class<?> authentication) {
        // True when the given class is VcopsJwtAuthenticationToken or one of its supertypes.
        return authentication.isAssignableFrom(VcopsJwtAuthenticationToken.class);
    }

    public void setCasaTokenUtils(CasaTokenUtils casaTokenUtils) {
        this.casaTokenUtils = casaTokenUtils;
    }

}
