package com.vmware.vcops.casa.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The license texts of the started service: the EULA falls back to English, the listing links the
 * manifest's files, and a handle outside the license folder is refused.
 */
public class LicenseWebTest extends CasaWebTestBase {

    @Test
    public void servesTheLicenseFiles() throws Exception {
        String admin = bearer(SecurityRole.ADMIN_USER);
        HttpResponse<String> eula = send("GET", "/eula", null, "Authorization", admin, "Accept-Language", "de-DE");
        assertEquals(eula.body(), 200, eula.statusCode());
        assertTrue(eula.body(), eula.body().contains("End user license agreement"));
        HttpResponse<String> listing = send("GET", "/license", null, "Authorization", admin);
        assertEquals(listing.body(), 200, listing.statusCode());
        assertTrue(listing.body(), listing.body().contains("/casa/license/open_source_license.txt"));
        HttpResponse<String> escape = send("GET", "/license/..%2Fadmin.properties", null, "Authorization", admin);
        assertTrue(escape.body(), escape.statusCode() >= 400);
    }
}
