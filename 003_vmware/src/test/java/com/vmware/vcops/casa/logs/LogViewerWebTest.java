/*
 * Calls the /logs endpoints with an admin bearer token from CasaWebTestBase: once for the list of
 * types, once for a type name that doesn't exist.
 */
package com.vmware.vcops.casa.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The log viewer through the started service.
 */
public class LogViewerWebTest extends CasaWebTestBase {

    @Test
    public void listsLogTypesAndRejectsUnknownType() throws Exception {
        String admin = bearer(SecurityRole.ADMIN_USER);
        HttpResponse<String> types = send("GET", "/logs/types", null, "Authorization", admin);
        assertEquals(200, types.statusCode());
        // Either case of the collector name is accepted, so the check doesn't depend on how the
        // type is written out.
        assertTrue(types.body(), types.body().contains("\"COLLECTOR\"") || types.body().contains("\"collector\""));

        // an unknown type is a CasaException, answered as ErrorResponse JSON
        HttpResponse<String> unknown = send("GET", "/logs/nosuchtype", null, "Authorization", admin);
        // The unknown type comes back as a 500 whose body carries the error key.
        assertEquals(500, unknown.statusCode());
        assertTrue(unknown.body(), unknown.body().contains("\"error_message_key\""));
    }
}
