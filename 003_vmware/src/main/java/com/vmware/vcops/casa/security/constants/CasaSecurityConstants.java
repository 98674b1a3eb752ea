/*
 * Shared constants for Casa token handling: the auth header prefix, the authorization path, JWT
 * claim names and token type values.
 */
package com.vmware.vcops.casa.security.constants;

public class CasaSecurityConstants {

    /**
     * The trailing space is part of the prefix, so stripping its length leaves just the token.
     */
    public static final String CASA_AUTH_HEADER_PREFIX = "Bearer ";

    public static final String CASA_AUTHORIZATION_URL = "/authorize";

    public static final String JWT_TOKEN_TYPE_CLAIM = "type";
    public static final String JWT_ROLES_CLAIM = "roles";
    public static final String JWT_SESSION_CLAIM = "session";

    public static final String REFRESH_TOKEN_TYPE = "refresh";
    public static final String ACCESS_TOKEN_TYPE = "access";

    public static final String INTERNAL_SESSION_ID = "c5d6a07f-3b36-4961-bfd9-2d0affc9b281";

}
