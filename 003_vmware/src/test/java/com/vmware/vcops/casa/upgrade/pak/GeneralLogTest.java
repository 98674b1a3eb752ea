package com.vmware.vcops.casa.upgrade.pak;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Finding the general log files that a configured specifier names.
 */
public class GeneralLogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void specifierWithTwoVariablesFindsTheLog() throws Exception {
        File logDir = tmp.newFolder("vcops", "log");
        new File(logDir, "casa.log").createNewFile();
        Map<String, String> env = new HashMap<>();
        env.put("STORAGE", tmp.getRoot().getAbsolutePath());
        env.put("LOG_DIR", "vcops/log");
        GeneralLog generalLog = new GeneralLog();
        generalLog.setTemporaryEnv(env);

        Collection<GeneralLog.FileInfo> found =
                generalLog.findFileListing(new String[] {"${STORAGE}/${LOG_DIR}/casa\\.log"});

        assertEquals(1, found.size());
        assertEquals("casa.log", found.iterator().next().getRel());
    }
}
