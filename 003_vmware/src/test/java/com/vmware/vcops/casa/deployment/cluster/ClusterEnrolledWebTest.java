/*
 * Runs against a node that EnrolledCasaWebTestBase has enrolled, using admin basic authentication
 * throughout. Each test drives one endpoint and checks a side effect: the watermark round trip,
 * the thumbprint against the certificate chain fetched from the node's own HTTPS port, the care
 * package number rising by one per call, the used database space growing by a written file, and an
 * OS restart request landing in a requests file. Care package numbers and restart lines build up
 * over calls, so those tests compare against a value read first.
 */
package com.vmware.vcops.casa.deployment.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.start.EnrolledCasaWebTestBase;

/**
 * The cluster definition and deployment groups on an enrolled node: the watermark, the node's
 * thumbprint, the care package of a joining node, the shrink candidates and the restart of the node's OS.
 */
public class ClusterEnrolledWebTest extends EnrolledCasaWebTestBase {

    @Test
    public void watermarkIsKeptAndRemoved() throws Exception {
        // POST must answer 201. A later GET returns the stored fields, and after DELETE (204) the
        // GET body is empty.
        HttpResponse<String> post = send("POST", "/watermark", new JSONObject().put("deployedby", "ops-7")
                .put("managedby", "acme").put("version", "2.1").toString(), "Authorization", ADMIN_BASIC);
        assertEquals(post.body(), 201, post.statusCode());
        JSONObject watermark = new JSONObject(send("GET", "/watermark", null, "Authorization", ADMIN_BASIC).body());
        assertEquals("acme", watermark.getString("managedby"));
        assertEquals(204, send("DELETE", "/watermark", null, "Authorization", ADMIN_BASIC).statusCode());
        assertEquals("", send("GET", "/watermark", null, "Authorization", ADMIN_BASIC).body());
    }

    @Test
    public void thumbprintIsThatOfTheNodesHttpsCertificate() throws Exception {
        // The port is cut from a base URL that ends in :port/casa; a base ending in :8443/casa
        // gives 8443.
        String port = httpsBaseUrl.replaceAll(".*:(\\d+)/casa$", "$1");
        String chain = send("GET", "/security/certificatechain/localhost/" + port, null, "Authorization", ADMIN_BASIC).body();
        HttpResponse<String> thumbprint = send("GET", "/node/thumbprint", null, "Authorization", ADMIN_BASIC);
        assertEquals(thumbprint.body(), 200, thumbprint.statusCode());
        // The thumbprint of the first chain entry must equal the node's own thumbprint.
        assertEquals(new JSONArray(chain).getJSONObject(0).getString("thumbprint"), thumbprint.body());
    }

    @Test
    public void eachCarePackageHasCertificatesOfTheNextNumber() throws Exception {
        // Each care package uses the next certificate number, so two calls in a row differ by
        // exactly one.
        int first = carePackageNumber();
        assertEquals(first + 1, carePackageNumber());
    }

    /** The number of the node certificate in a care package for another node. */
    private static int carePackageNumber() throws Exception {
        // Asks for a care package for another node's address. Its node certificate is the enroll
        // file named slice_n_cert.pem.
        HttpResponse<String> carePackage = send("GET", "/deployment/cluster/carepackage?nodeAddress=10.0.0.7", null,
                "Authorization", ADMIN_BASIC);
        assertEquals(carePackage.body(), 200, carePackage.statusCode());
        JSONArray files = new JSONObject(carePackage.body()).getJSONArray("enroll_files");
        for (int i = 0; i < files.length(); i++) {
            String name = files.getJSONObject(i).getString("file_name");
            if (name.matches(".*/slice_\\d+_cert\\.pem")) {
                // A name ending in /slice_4_cert.pem gives 4.
                return Integer.parseInt(name.replaceAll(".*/slice_(\\d+)_cert\\.pem", "$1"));
            }
        }
        // Fails the test, showing the body, when no file name matches.
        throw new AssertionError("no node certificate in " + carePackage.body());
    }

    @Test
    public void shrinkListsTheUsedSpaceOfTheNodesDatabases() throws Exception {
        long before = dbsUsedSpace();
        // Writing 1000 zero bytes into the database data directory must raise dbs_used_space by
        // exactly 1000.
        Files.write(new File(casaHome, "storage/db/vcops/vpostgres/data/test-table").toPath(), new byte[1000]);
        assertEquals(before + 1000, dbsUsedSpace());
    }

    private static long dbsUsedSpace() throws Exception {
        HttpResponse<String> shrink = send("GET", "/cluster/shrink", null, "Authorization", ADMIN_BASIC);
        assertEquals(shrink.body(), 200, shrink.statusCode());
        // Only the first entry of the shrink list is read.
        return new JSONArray(shrink.body()).getJSONObject(0).getLong("dbs_used_space");
    }

    @Test
    public void restartOfTheOsGoesThroughTheSudoProgram() throws Exception {
        // the shutdown stand-in beside the sudo stand-in records the request instead of running it
        File requests = new File(standInState(), "power/requests");
        // Lines left from earlier requests are counted, so the wait below looks for a new line.
        int before = requests.exists() ? Files.readAllLines(requests.toPath()).size() : 0;
        HttpResponse<String> restart = send("POST", "/node/os/restart?halt=true&force=true", null, "Authorization", ADMIN_BASIC);
        assertEquals(restart.body(), 202, restart.statusCode());
        // The restart is accepted with 202 and carried out later. The file is polled up to 50
        // times, 100 ms apart, until it gains a line.
        for (int i = 0; i < 50 && (!requests.exists() || Files.readAllLines(requests.toPath()).size() == before); i++) {
            Thread.sleep(100);
        }
        List<String> lines = Files.readAllLines(requests.toPath(), StandardCharsets.UTF_8);
        // With halt=true the last request line must end in a power-off shutdown.
        assertTrue(lines.toString(), lines.get(lines.size() - 1).endsWith("shutdown -P now"));
    }
}
