package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A pair of CaSA JWTs: the refresh token and the access token made from it.
 */
public class CasaAuthToken {

    @JsonProperty("refresh_token")
    private final String refreshToken;

    @JsonProperty("access_token")
    private final String accessToken;

    @JsonCreator
    public CasaAuthToken(@JsonProperty("refresh_token") String refreshToken,
                         @JsonProperty("access_token") String accessToken) {
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
