/*
 * REST endpoints on the authorization path. POST returns a new CasaAuthToken from the token
 * service, and DELETE invalidates the current session. VcopsJwtAuthenticationFilter decides
 * beforehand which token, if any, may reach each method.
 */
package com.vmware.vcops.casa.security.controllers;

import com.vmware.vcops.casa.security.CasaAuthToken;
import com.vmware.vcops.casa.security.constants.CasaSecurityConstants;
import com.vmware.vcops.casa.security.service.VcopsTokenAuthenticationService;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TokenAuthenticationController {

    private final VcopsTokenAuthenticationService vcopsTokenAuthenticationService;

    @Autowired
    public TokenAuthenticationController(VcopsTokenAuthenticationService vcopsTokenAuthenticationService) {
        this.vcopsTokenAuthenticationService = vcopsTokenAuthenticationService;
    }

    @PostMapping(CasaSecurityConstants.CASA_AUTHORIZATION_URL)
    @ResponseBody
    public CasaAuthToken acquireCasaToken(HttpServletResponse response) {
        // The filter lets this POST through either with no Bearer header or with a refresh token,
        // never with an access token.
        return vcopsTokenAuthenticationService.generateCasaToken();
    }

    @DeleteMapping(CasaSecurityConstants.CASA_AUTHORIZATION_URL)
    @ResponseBody
    public void invalidateCasaRefreshToken() {
        // The filter rejects DELETE here both without a Bearer token and with an access token, so
        // only a refresh token reaches this call.
        vcopsTokenAuthenticationService.invalidateCurrentSession();
    }
}
