package com.vmware.vcops.casa.suiteapi;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.vmware.standin.SelfSignedKeyStore;
import com.vmware.standin.SuiteApiStandInServer;
import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The suite-api group of the started service: the solutions that the platform's REST API (its
 * stand-in, with the data file of the README start) lists.
 */
public class SuiteApiSolutionsWebTest extends CasaWebTestBase {

    @Test
    public void listsTheSolutionsOfTheSuiteApi() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("../stubs/casa/suite-api.json")), StandardCharsets.UTF_8));
        SuiteApiStandInServer suiteApi = new SuiteApiStandInServer(data,
                new SelfSignedKeyStore(new File(casaHome, "storage/vcops/user/conf/ssl/tcserver.keystore"), "casa"));
        suiteApi.start(0);
        String previousPort = System.getProperty("casa.suiteApiPort");
        System.setProperty("casa.suiteApiPort", String.valueOf(suiteApi.getPort()));
        try {
            HttpResponse<String> solutions = send("GET", "/suite-api-solutions", null, "Authorization", bearer(SecurityRole.ADMIN_USER));
            assertEquals(solutions.body(), 202, solutions.statusCode());
            JSONArray listed = new JSONObject(solutions.body()).getJSONArray("solution");
            JSONArray expected = data.getJSONObject("suiteApi").getJSONObject("solutions").getJSONArray("solution");
            assertEquals(expected.length(), listed.length());
            assertEquals(expected.getJSONObject(0).getString("id"), listed.getJSONObject(0).getString("id"));
        } finally {
            System.setProperty("casa.suiteApiPort", previousPort);
            suiteApi.stop();
        }
    }
}
