package com.vmware.vcops.casa.security;

import com.google.gson.Gson;
import com.vmware.vcops.casa.deployment.RoleStatusService;
import com.vmware.vcops.casa.exception.CasaException;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.security.PublicKey;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Helper class used to access jwt tokens
 */
public class CasaTokenUtils {

    private RoleStatusService roleStatusService;
    private CasaTokenKeyProvider casaTokenKeyProvider;
    /**
     * Stays 0 if never set, in which case access tokens expire at their issue time.
     */
    private int accessTokenValidityMinutes;

    /**
     * Generates refresh token containing the following claims:
     * <li> sub: is user name </li>
     * <li> iss: is slice instance id</li>
     * <li> iat: time when token was issued</li>
     * <li> session: is unique session id</li>
     * <li> roles: is json encoded grants (list of roles)</li>
     * For more details please refer to https://jwt.io/introduction/
     * @return refresh token
     */
    public String generateRefreshToken() {
        String sessionID = UUID.randomUUID().toString();
        // Requires an authenticated security context. A null authentication fails with
        // NullPointerException.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        Collection<? extends GrantedAuthority> authorities = authentication.getAuthorities();
        // Roles travel as a JSON string claim, not as a JWT array.
        String authoritiesData = new Gson().toJson(authorities);
        // No expiration is set on refresh tokens.
        return Jwts.builder()
            .setSubject(authentication.getName())
            .setIssuer(roleStatusService.retrieveSliceInstanceId())
            .claim("type", "refresh")
            .claim("roles", authoritiesData)
            .claim("session", sessionID)
            .setIssuedAt(new Date(System.currentTimeMillis()))
            .signWith(SignatureAlgorithm.RS512, casaTokenKeyProvider.getPrivate())
            .compact();
    }

    /**
     * Generates access token based on provided refresh token. Generated access token contains the same claims as refresh token.
     * Access token will have different time when token was issued and expires claims.
     *
     * @param token specifies refresh token that will be used to extract token data
     * @return generated access token
     */
    public String generateAccessToken(String token) {
        // The signature is verified first. A bad or expired token raises BadCredentialsException
        // before the type check.
        Claims tokenClaims = getTokenClaims(token);
        if(!isRefreshToken(tokenClaims)) {
            throw new IllegalArgumentException("Refresh token should be provided");
        }
        // Copies every refresh claim (sub, iss, roles, session), then overwrites type and iat and
        // adds exp. With 30 minutes, exp = now + 1,800,000 ms.
        return Jwts.builder()
            .setClaims(tokenClaims)
            .claim("type", "access")
            .setIssuedAt(new Date(System.currentTimeMillis()))
            .setExpiration(new Date(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(accessTokenValidityMinutes)))
            .signWith(SignatureAlgorithm.RS512, casaTokenKeyProvider.getPrivate())
            .compact();
    }

    /**
     * Generates access token with a fixed sessionless marker instead of a session id and without parsing
     * existing refresh token.
     * Access token will contain provided username and roles.
     *
     * @param userName user name for the subject
     * @param authorities authorities the user has
     * @return generated token
     */
    public String generateInternalAccessToken(String userName, Collection<? extends GrantedAuthority> authorities) {
        String authoritiesData = new Gson().toJson(authorities);
        // Every internal token carries the same fixed session value, so the session cannot tell
        // them apart.
        return Jwts.builder()
            .setSubject(userName)
            .setIssuer(roleStatusService.retrieveSliceInstanceId())
            .claim("type", "access")
            .claim("roles", authoritiesData)
            .claim("session", "c5d6a07f-3b36-4961-bfd9-2d0affc9b281")
            .setIssuedAt(new Date(System.currentTimeMillis()))
            .setExpiration(new Date(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(accessTokenValidityMinutes)))
            .signWith(SignatureAlgorithm.RS512, casaTokenKeyProvider.getPrivate())
            .compact();
    }

    /**
     * Gets all token claims based on provided token
     *
     * @param token specifies token that will be used to extract claims data
     * @return token claims
     */
    public Claims getTokenClaims(String token) {

        PublicKey aPublic = casaTokenKeyProvider.getPublic();
        // A missing key is reported as CasaException, not as bad credentials.
        if (aPublic == null) {
            throw new CasaException("Unable to load public key for the token validation");
        }
        try {
            // JwtException covers expired tokens and signature mismatches. All of them become
            // BadCredentialsException.
            return Jwts.parser().setSigningKey(aPublic).parseClaimsJws(token).getBody();
        } catch (JwtException | IllegalArgumentException e) {
            throw new BadCredentialsException("Provided token is incorrect: " + e.getMessage());
        }
    }

    /**
     * Gets token claims without verifying the signature
     *
     * @param strToken specifies token that will be used to extract claims data
     * @return token claims
     */
    static public Claims getTokenClaimsUnsecure(String strToken) {
        // Cuts the signature but keeps the trailing dot, so "h.p.s" becomes "h.p.", which the
        // parser reads as an unsigned JWT. With no dot at all, the result is an empty string.
        int i = strToken.lastIndexOf('.');
        String unsignedToken = strToken.substring(0, i + 1);
        try {
            // No signing key is set, so the signature is not checked.
            return Jwts.parser().parseClaimsJwt(unsignedToken).getBody();
        } catch (JwtException | IllegalArgumentException e) {
            throw new BadCredentialsException("Provided token is incorrect: " + e.getMessage());
        }
    }

    /**
     * Verifies if specified claims belong to refresh token
     * @param tokenClaims token claims
     * @return true in case of refresh token, false - in other case
     */
    static public boolean isRefreshToken(Claims tokenClaims) {
        // A token without a type claim makes get return null and throws NullPointerException here.
        return  tokenClaims
            .get("type", String.class)
            .equals("refresh");
    }

    /**
     * Verifies if specified token is a refresh token
     * @param strToken specifies token that will be used to extract claims data
     * @return true in case of refresh token, false - in other case
     */
    static public boolean isRefreshToken(String strToken) {
        Claims tokenClaims = getTokenClaimsUnsecure(strToken);
        return isRefreshToken(tokenClaims);
    }

    /**
     * Sets RoleStatusService that provides the slice instance id used as token issuer.
     *
     * @param roleStatusService specifies RoleStatusService that will be used and instance Id
     */
    public void setRoleStatusService(RoleStatusService roleStatusService) {
        this.roleStatusService = roleStatusService;
    }

    /**
     * Sets CasaTokenKeyProvider instance that provides public and private keys used in token generation and validation.
     *
     * @param casaTokenKeyProvider keys provider that cares about public and private keys for token generation and validation
     */
    public void setCasaTokenKeyProvider(CasaTokenKeyProvider casaTokenKeyProvider) {
        this.casaTokenKeyProvider = casaTokenKeyProvider;
    }

    /**
     * Sets duration of validity time for jwt access tokens
     *
     * @param accessTokenValidityMinutes duration of the jwt token expiry timeout.
     */
    public void setAccessTokenValidityMinutes(int accessTokenValidityMinutes) {
        this.accessTokenValidityMinutes = accessTokenValidityMinutes;
    }
}
