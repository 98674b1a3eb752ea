package com.vmware.vcops.util.admin.solution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.standin.HttpsStandInServer;
import com.vmware.vcops.util.admin.CasaStandIn;
import com.vmware.vcops.util.result.ResultUIDto;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SolutionManagementTest {
    private static final String UPLOAD = "/casa/upgrade/cluster/pak/reserved/operation/upload";
    private HttpsStandInServer casa;

    @Before
    public void start() throws Exception {
        casa = CasaStandIn.start();
    }

    @After
    public void stop() {
        casa.stop();
    }

    @Test
    public void uploadsAPakAndOffersToOverwriteOneAlreadyPresent() {
        // is_signed true is expected to map to SignatureValid.
        casa.on("POST", UPLOAD, 202, "{\"pak_id\":\"MPforX-1\",\"is_signed\":true,\"links\":[]}");
        // x.pak becomes the file name of the multipart part; the false flag is passed as given.
        ResultUIDto<SolutionDTO> result = SolutionManagement.uploadSolution(
                new ByteArrayInputStream("pak bytes".getBytes(StandardCharsets.UTF_8)), false, "x.pak");
        assertTrue(result.isSucceededCompletely());
        assertEquals("MPforX-1", result.getDto().getPakId());
        assertEquals(SolutionDTO.SolutionSigningStatus.SignatureValid, result.getDto().getSigningStatus());
        String body = casa.getRequests().get(0).bodyText();
        // The recorded body is checked as text for the part header and the raw pak bytes.
        assertTrue(body.contains("name=\"contents\"; filename=\"x.pak\"") && body.contains("pak bytes"));
        assertTrue(casa.getRequests().get(0).header("Content-Type").startsWith("multipart/form-data; boundary="));

        // A 500 with upgrade.pak.history_present whose two arguments are the pak id and the
        // overwrite path.
        casa.on("POST", UPLOAD, 500, "{\"error_message_key\":\"upgrade.pak.history_present\","
                + "\"error_arguments\":[\"MPforX-1\",\"/casa/clobber\"]}");
        result = SolutionManagement.uploadSolution(new ByteArrayInputStream(new byte[1]), false, "x.pak");
        // Though the upload failed, the result keeps a DTO holding the pak id and the overwrite
        // path taken from the error arguments.
        assertTrue(result.isFailedCompletely());
        assertEquals("MPforX-1", result.getDto().getPakId());
        assertEquals("/casa/clobber", result.getDto().getForceInfo().getUrlClobber());
    }
}
