package com.vmware.vcops.casa.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The document store of the started service, as a peer node uses it: /private with the
 * maintenance user, the documents kept in CASA_DOCS.
 */
public class CasaDocumentWebTest extends CasaWebTestBase {

    @Test
    public void peerStoresAndReadsADocument() throws Exception {
        String maintenance = "Basic " + Base64.getEncoder().encodeToString(
                "maintenanceAdmin:maintenance".getBytes(StandardCharsets.UTF_8));
        String doc = "{\"document_name\":\"SMTP_CONFIG\",\"document_version\":7,\"document_body\":{\"host\":\"mail.test\"}}";
        HttpResponse<String> put = send("POST", "/private/casa_document", doc, "Authorization", maintenance);
        assertEquals(put.body(), 202, put.statusCode());
        HttpResponse<String> get = send("GET", "/private/casa_document/SMTP_CONFIG", null, "Authorization", maintenance);
        assertEquals(200, get.statusCode());
        assertTrue(get.body(), get.body().contains("mail.test"));
        // a wrong maintenance password does not get in
        String wrong = "Basic " + Base64.getEncoder().encodeToString("maintenanceAdmin:x".getBytes(StandardCharsets.UTF_8));
        assertEquals(401, send("GET", "/private/casa_document/SMTP_CONFIG", null, "Authorization", wrong).statusCode());
    }
}
