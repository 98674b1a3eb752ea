/*
 * Uploads a three-byte pak file through PakUploadService against scripted HTTPS answers and checks
 * the JSON summary it returns. The upload POST answers 202 with a pak id, an unsigned flag and a
 * pak_information link, and that link's GET answers staged true with display details. The summary
 * is expected to report success, take pakId from the upload answer and take solutionName from
 * display_name.
 */
package com.vmware.vcops.adminui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.standin.HttpsStandInServer;
import com.vmware.vcops.util.admin.CasaStandIn;

import java.util.Properties;

import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

public class PakUploadServiceTest {

    @Test
    public void summarisesAPakOnceItIsStaged() throws Exception {
        HttpsStandInServer casa = CasaStandIn.start();
        try {
            String info = "https://localhost/casa/upgrade/cluster/pak/demo-10/information";
            // The upload is scripted on the reserved operation path; the pak id in its answer,
            // demo-10, also appears in the information path scripted below.
            casa.on("POST", "/casa/upgrade/cluster/pak/reserved/operation/upload", 202,
                    "{\"pak_id\":\"demo-10\",\"is_signed\":false,\"links\":[{\"rel\":\"pak_information\",\"href\":\"" + info + "\"}]}");
            casa.on("GET", "/casa/upgrade/cluster/pak/demo-10/information", 200, "{\"staged\":true,\"pak_id\":\"demo-10\","
                    + "\"details\":{\"display_name\":\"demo\",\"description\":\"a demo pak\",\"version\":\"1.0\"},\"links\":[]}");
            MockHttpSession session = new MockHttpSession();
            // The service gets a session that already holds a bundle entry; an empty Properties is
            // put there.
            session.setAttribute("bundle", new Properties());
            // The two false flags and the node id u1 are passed as they stand; the checks cover
            // only the summary fields.
            String summary = new PakUploadService().handleFileUpload(session,
                    new MockMultipartFile("contents", "demo.pak", null, new byte[] { 1, 2, 3 }), false, false, "u1");
            JSONObject json = new JSONObject(summary);
            assertTrue(json.getBoolean("success"));
            assertEquals("demo-10", json.getString("pakId"));
            assertEquals("demo", json.getString("solutionName"));
        } finally {
            casa.stop();
        }
    }
}
