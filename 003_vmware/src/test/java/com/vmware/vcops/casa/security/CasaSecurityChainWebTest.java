/*
 * Drives the started service's filter chain with no credentials, a forged bearer token, and a
 * one-time-password header. It checks the status code and the WWW-Authenticate challenge of each.
 * The one-time password is stored through the running context's documentDAO bean before any
 * request uses it.
 */
package com.vmware.vcops.casa.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.junit.Test;

import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.DocumentDAO;
import com.vmware.vcops.casa.start.CasaWebTestBase;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.sysadmin.otp.Otp;
import com.vmware.vcops.casa.sysadmin.otp.OtpDocument;

/**
 * The security filter chain of the started service: tokens, one-time passwords and the URL rules.
 */
public class CasaSecurityChainWebTest extends CasaWebTestBase {

    @Test
    public void rejectsMissingAndForgedTokens() throws Exception {
        HttpResponse<String> none = send("GET", "/logs/types", null);
        assertEquals(401, none.statusCode());
        // With no Authorization header at all, the challenge offers Basic.
        assertTrue(none.headers().firstValue("WWW-Authenticate").orElse("").startsWith("Basic"));

        String token = bearer(SecurityRole.ADMIN_USER);
        // Swaps the last four characters of the signature. Choosing BBBB when the token already
        // ends in AAAA makes sure the forged token differs from the real one.
        String forged = token.substring(0, token.length() - 4) + (token.endsWith("AAAA") ? "BBBB" : "AAAA");
        HttpResponse<String> bad = send("GET", "/logs/types", null, "Authorization", forged);
        assertEquals(401, bad.statusCode());
        // Once a bearer token is sent, even a bad one, the challenge becomes the Bearer realm.
        assertEquals("Bearer realm=\"Access token\"", bad.headers().firstValue("WWW-Authenticate").orElse(""));
    }

    @Test
    public void oneTimePasswordReachesNodeUrlsButNotThePublicApi() throws Exception {
        // A random 16-character hex password, so no run reuses an earlier one.
        String password = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        DocumentDAO documentDAO = rootContext().getBean("documentDAO", DocumentDAO.class);
        documentDAO.put(DocName.OTP_CONFIG, StrFunction.toJson(
                new OtpDocument().addOtp(new Otp().setEnrollmentPassword(password).setExpirationPeriodHours(1))));
        String otp = "Vcops-Otp token=" + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
        String wrong = "Vcops-Otp token=" + Base64.getEncoder().encodeToString("nope".getBytes(StandardCharsets.UTF_8));

        assertEquals(200, send("GET", "/logs/types", null, "Authorization", otp).statusCode());
        assertEquals(401, send("GET", "/logs/types", null, "Authorization", wrong).statusCode());
        // The same password that gets 200 on /logs/types gets 403 here. The caller is
        // authenticated but not authorized, which is different from the 401 given to the wrong
        // password.
        assertEquals(403, send("GET", "/public/cluster/online_state", null, "Authorization", otp).statusCode());
    }
}
