/*
 * Checks the audit log search against real files: the test points ALIVE_BASE at a temporary
 * folder, writes four timestamped audit lines for the CASA module, and expects the retriever to
 * select lines by a date range and by search parameters. The parameter values are written in
 * another case than the lines hold ("BOB", "settings"), so the assertions expect user name and
 * category to match without regard to case.
 */
package com.vmware.vcops.platform.auditlog;

import static org.junit.Assert.assertEquals;

import com.galvarex.alive.common.audit.AuditLogParamKey;
import com.galvarex.alive.common.util.Module;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AuditLogRetrieverTest {

    @Rule
    public TemporaryFolder base = new TemporaryFolder();

    @Test
    public void findsLinesInDateRangeMatchingParams() throws Exception {
        // ALIVE_BASE is saved here and changed before Module.CASA.getDirectoryPath() is read, and
        // the finally block puts the saved value back.
        String previous = System.getProperty("ALIVE_BASE");
        System.setProperty("ALIVE_BASE", base.getRoot().getPath());
        try {
            File dir = new File(Module.CASA.getDirectoryPath());
            dir.mkdirs();
            List<String> lines = Arrays.asList(
                    "2026-01-01 10:00:00 userName : bob, authSource : local, category : Login - User logged in",
                    "2026-01-01 11:00:00 userName : ann, authSource : local, category : Login - User logged in",
                    "2026-01-01 12:00:00 userName : bob, authSource : local, category : Settings - Changed policy",
                    "2026-01-01 13:00:00 userName : bob, authSource : local, category : Login - User logged in");
            Files.write(new File(dir, "audit.log").toPath(), lines, StandardCharsets.UTF_8);
            // other.txt holds the same four lines. Each expected list holds every line only once,
            // so the retriever is expected to read audit.log and not every file in the directory.
            Files.write(new File(dir, "other.txt").toPath(), lines, StandardCharsets.UTF_8);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Trace: the range is 09:00 up to 13:00 and the user is bob. That keeps 10:00 and
            // 12:00, drops ann's 11:00 line, and drops bob's 13:00 line because the end is
            // exclusive.
            assertEquals("the first line of a file is found too, and the end is exclusive",
                    Arrays.asList(lines.get(0), lines.get(2)), new AuditLogRetriever().findLogsInDateRange(Module.CASA,
                    f.parse("2026-01-01 09:00:00"), f.parse("2026-01-01 13:00:00"),
                    Collections.singletonMap(AuditLogParamKey.USER_NAME, "BOB")));
            // With no date range, all three of bob's lines match, in file order.
            assertEquals(Arrays.asList(lines.get(0), lines.get(2), lines.get(3)), new AuditLogRetriever()
                    .findLogsMatchingSearchParams(Module.CASA, Collections.singletonMap(AuditLogParamKey.USER_NAME, "BOB")));
            // "settings" matches only the line whose category is Settings.
            assertEquals(Arrays.asList(lines.get(2)), new AuditLogRetriever().findLogsMatchingSearchParams(Module.CASA,
                    Collections.singletonMap(AuditLogParamKey.CATEGORY, "settings")));
        } finally {
            // System.setProperty throws on a null value, so a property that was unset before the
            // test is cleared rather than set back.
            if (previous == null) {
                System.clearProperty("ALIVE_BASE");
            } else {
                System.setProperty("ALIVE_BASE", previous);
            }
        }
    }
}
