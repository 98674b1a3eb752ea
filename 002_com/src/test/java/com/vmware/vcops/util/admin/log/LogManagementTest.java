package com.vmware.vcops.util.admin.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.standin.HttpsStandInServer;
import com.vmware.vcops.util.admin.BaseManagement;
import com.vmware.vcops.util.admin.CasaStandIn;
import com.vmware.vcops.util.result.ResultUIBase;
import com.vmware.vcops.util.result.ResultUIDto;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LogManagementTest {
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
    public void readsLinesOfALogFileFromCasa() {
        // Two lines, each ending in a newline; the trailing newline adds no empty third element.
        casa.on("POST", "/casa/logs", 200, "{\"contents\":\"first\\nsecond\\n\"}");
        ResultUIDto<LogFileContentsDTO> result = LogManagement.getLogFileContents("COLLECTOR", "collector.log", 10, 2);
        assertTrue(result.isSucceededCompletely());
        assertArrayEquals(new String[] { "first", "second" }, result.getDto().content);

        HttpsStandInServer.Request request = casa.getRequests().get(0);
        JSONObject body = new JSONObject(request.bodyText());
        assertEquals("collector.log", body.getString("log_filename"));
        assertEquals(10, body.getInt("start_line"));
        // The expected header is built by the same helper from the user and password that
        // CasaStandIn wrote into maintenanceuser.properties.
        assertEquals(BaseManagement.createAuthorizationHeader("Basic ", CasaStandIn.USER, CasaStandIn.PASSWORD), request.header("Authorization"));

        // Here error_arguments is a string holding a JSON array.
        casa.on("POST", "/casa/logs", 500, "{\"error_message_key\":\"logs.failed\",\"error_arguments\":\"[]\"}");
        result = LogManagement.getLogFileContents("COLLECTOR", "collector.log", 0, 2);
        assertEquals(ResultUIBase.SucceededStatus.FAILED, result.getResultStatus());
    }
}
