package com.vmware.vcops.casa.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * A new user's way in: the first admin password through the API, then /authorize for tokens.
 */
public class TokenAuthenticationWebTest extends CasaWebTestBase {

    @Test
    public void firstAdminPasswordThenTokens() throws Exception {
        String password = "Casa-" + UUID.randomUUID().toString().substring(0, 8) + "!a1";
        HttpResponse<String> initial = send("PUT", "/security/adminpassword/initial",
                new JSONObject().put("password", password).toString());
        assertEquals(initial.body(), 200, initial.statusCode());
        // only once
        assertNotEquals(200, send("PUT", "/security/adminpassword/initial",
                new JSONObject().put("password", password + "x").toString()).statusCode());

        String basic = "Basic " + Base64.getEncoder().encodeToString(("admin:" + password).getBytes(StandardCharsets.UTF_8));
        HttpResponse<String> tokens = send("POST", "/authorize", null, "Authorization", basic);
        assertEquals(tokens.body(), 200, tokens.statusCode());
        JSONObject pair = new JSONObject(tokens.body());
        String access = pair.getString("access_token");
        String refresh = pair.getString("refresh_token");
        assertEquals(200, send("GET", "/logs/types", null, "Authorization", "Bearer " + access).statusCode());

        // a refresh token only on /authorize, where it gives a new access token
        assertEquals(401, send("GET", "/logs/types", null, "Authorization", "Bearer " + refresh).statusCode());
        HttpResponse<String> again = send("POST", "/authorize", null, "Authorization", "Bearer " + refresh);
        assertEquals(again.body(), 200, again.statusCode());
        assertEquals(refresh, new JSONObject(again.body()).getString("refresh_token"));

        // a wrong password gets no token; a closed session gives no more access tokens
        String wrong = "Basic " + Base64.getEncoder().encodeToString("admin:nope".getBytes(StandardCharsets.UTF_8));
        assertEquals(401, send("POST", "/authorize", null, "Authorization", wrong).statusCode());
        assertTrue(send("DELETE", "/authorize", null, "Authorization", "Bearer " + refresh).statusCode() < 300);
        assertEquals(401, send("POST", "/authorize", null, "Authorization", "Bearer " + refresh).statusCode());
    }
}
