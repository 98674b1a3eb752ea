package com.vmware.vcops.casa.sysadmin.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * One-time passwords of the started service: the admin makes one, and a joining node gets in with it.
 */
public class OtpWebTest extends CasaWebTestBase {

    @Test
    public void generatedOneTimePasswordOpensNodeUrls() throws Exception {
        HttpResponse<String> made = send("POST", "/sysadmin/slice/otp/generate", "{\"expiration_period_hours\":1}",
                "Authorization", bearer(SecurityRole.ADMIN_USER));
        assertEquals(made.body(), 200, made.statusCode());
        String password = new JSONObject(made.body()).getString("enrollment_password");
        assertEquals(16, password.length());

        String otp = "Vcops-Otp token=" + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
        HttpResponse<String> doc = send("GET", "/private/casa_document/CLUSTER_MEMBERSHIP", null, "Authorization", otp);
        assertEquals(doc.body(), 200, doc.statusCode());
        HttpResponse<String> list = send("GET", "/sysadmin/slice/otp", null, "Authorization", bearer(SecurityRole.ADMIN_USER));
        assertTrue(list.body(), list.body().contains(password));
    }
}
