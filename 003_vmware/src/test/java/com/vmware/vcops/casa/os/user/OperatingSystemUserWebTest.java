package com.vmware.vcops.casa.os.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;
import java.util.UUID;

import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * An operating system user's password through the started service and the password script's stand-in:
 * the same password twice is refused as already used.
 */
public class OperatingSystemUserWebTest extends CasaWebTestBase {

    @Test
    public void refusesTheCurrentPasswordAgain() throws Exception {
        String admin = bearer(SecurityRole.ADMIN_USER);
        String user = "{\"username\":\"u" + UUID.randomUUID().toString().substring(0, 8) + "\",\"password\":\"Pw-1\"}";
        HttpResponse<String> first = send("PUT", "/os/slice/user", user, "Authorization", admin);
        assertEquals(first.body(), 200, first.statusCode());
        HttpResponse<String> again = send("PUT", "/os/slice/user", user, "Authorization", admin);
        assertTrue(again.body(), again.statusCode() >= 400);
        assertTrue(again.body(), again.body().contains("\"error_message_key\""));
    }
}
