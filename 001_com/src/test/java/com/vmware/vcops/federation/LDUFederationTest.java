/*
 * Registers a GreetingService with the GemFire function handler once per class, builds a fresh
 * LDUFederation with two registered LDUs for each test, and calls executeOnLDUs with the function
 * name "Greeting.greet". One test targets only the home LDU. The other passes null and gathers one
 * result from each registered LDU, matched up by LDU id.
 */
package com.vmware.vcops.federation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.gemfire.GemfireFunctionHandler;
import com.vmware.vcops.platform.gemfire.GemfireProperties;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LDU federation fan-out: the home LDU runs the function on its own server group, every other
 * registered LDU gets its own work item on the federation pool, and each LDU answers with its
 * own result.
 */
public class LDUFederationTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static final LDUID HOME = new LDUID("ldu-home");
    private static final LDUID OTHER = new LDUID("ldu-2");

    public interface Greeting {
        String greet(String who);
    }

    public static class GreetingService implements Greeting {
        @Override
        public String greet(String who) {
            return "hello " + who;
        }
    }

    @BeforeClass
    public static void registerHandler() throws Exception {
        File properties = tmp.newFile("gemfire.properties");
        Files.write(properties.toPath(), "logLevel=warning\n".getBytes());
        // Points GemfireProperties at a file that holds only a log level, before the handler is
        // registered.
        GemfireProperties.overridePropertiesFile(properties.getPath());
        // Registering the implementation is what lets the calls below reach greet under the name
        // "Greeting.greet".
        GemfireFunctionHandler.getInstance().registerHandler(new GreetingService());
    }

    private static LDUFederation federation() {
        LDUFederation federation = new LDUFederation(HOME, true);
        Map<LDUID, List<URI>> ldus = new HashMap<>();
        ldus.put(HOME, Arrays.asList(URI.create("https://localhost/home")));
        ldus.put(OTHER, Arrays.asList(URI.create("https://localhost/other")));
        // The map includes the home LDU as well, so the federation knows two LDUs in all.
        assertTrue(federation.reqisterLDU(ldus));
        return federation;
    }

    @Test
    public void homeLduRunsTheFunctionOnItsServerGroup() {
        LDUResults results = federation().executeOnLDUs(Collections.singleton(HOME), false,
            "CONTROLLER_GROUP", "Greeting.greet", "ops");
        assertEquals(1, results.size());
        assertEquals(HOME, results.get(0).getLDUId());
        assertEquals("hello ops", results.get(0).getSingleResult());
    }

    @Test
    public void everyRegisteredLduAnswersOnItsOwn() {
        // A null LDU set selects every registered LDU and gives one result for each, so there are
        // two here.
        LDUResults results = federation().executeOnLDUs(null, false, "CONTROLLER_GROUP", "Greeting.greet", "all");
        assertEquals(2, results.size());
        // Results are keyed by LDU id so the checks do not depend on the order of the results.
        Map<LDUID, LDUResult> byLdu = new HashMap<>();
        for (LDUResult result : results) {
            byLdu.put(result.getLDUId(), result);
        }
        assertTrue(byLdu.get(HOME).isSucceeded());
        assertEquals("hello all", byLdu.get(HOME).getSingleResult());
        // calls to other LDUs' web servers are not implemented: that LDU reports a failure
        assertTrue(byLdu.get(OTHER).isFailed());
        assertTrue(byLdu.get(OTHER).getErrMsg(), byLdu.get(OTHER).getErrMsg().contains("not implemented"));
    }
}
