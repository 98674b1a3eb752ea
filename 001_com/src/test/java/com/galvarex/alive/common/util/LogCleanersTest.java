/*
 * Runs one pass of OldGcLogCleaner and OldGemfireLogCleanerThread through LogCleanersRun in a
 * fresh JVM. The -Xloggc option and the ALIVE_BASE and vcopsGemFirePropFile properties are set
 * from that JVM's start. The first test checks that rotated gc logs are gzipped, old ones deleted,
 * and zipped, current and unrelated files kept; it also checks that gemfire logs past the
 * configured days are deleted. The second checks that a gc log named without a dash or folder
 * matches only its own rotations.
 */
package com.galvarex.alive.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogCleanersTest {

    private static final long HOUR = 3600_000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a small file and backdates its modification time by ageMillis, so each file can be
     * placed above or below the age limits.
     */
    private static File file(File dir, String name, long ageMillis) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
        f.setLastModified(System.currentTimeMillis() - ageMillis);
        return f;
    }

    @Test
    public void gcLogsAreZippedThenDeletedAndOldGemfireLogsDeleted() throws Exception {
        File gc = tmp.newFolder("gc");
        // At 2 hours, gc-collector.log.0 is expected to be zipped and, at 72 hours, .1 deleted.
        // The .gz and .current files and other.log, which lacks the gc log prefix, must stay.
        file(gc, "gc-collector.log.0", 2 * HOUR);
        file(gc, "gc-collector.log.1", 72 * HOUR);
        file(gc, "gc-collector.log.2.gz", 2 * HOUR);
        file(gc, "gc-collector.log.3.current", 2 * HOUR);
        file(gc, "other.log", 72 * HOUR);
        File base = tmp.newFolder("base");
        File logs = new File(base, "user/log");
        logs.mkdirs();
        file(logs, "gemfire_vRealize Ops Collector[20103]_23f0.log.2017-02-13", 72 * HOUR);
        file(logs, "gemfire-locator-1.log", 24 * HOUR);
        file(logs, "collector.log", 72 * HOUR);
        // GemfireProperties also reads the persistence settings under ALIVE_BASE.
        new File(base, "user/conf/persistence").mkdirs();
        new File(base, "user/conf/persistence/persistence.properties").createNewFile();
        File props = tmp.newFile("gemfire.properties");
        // Two days is 48 hours, so the 72-hour gemfire log is past the limit. The 24-hour locator
        // log is within it, and collector.log is not a gemfire log.
        Files.write(props.toPath(), "maxDaysToKeepOldGemfireLogs=2\n".getBytes(StandardCharsets.UTF_8));

        // The gc log is passed as a full path here, so its folder and gc-collector prefix come
        // from it.
        runCleaners(gc, new File(gc, "gc-collector.log").getPath(), base, props);

        assertFalse(new File(gc, "gc-collector.log.0").exists());
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(new File(gc, "gc-collector.log.0.gz")))) {
            assertEquals("content of gc-collector.log.0", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertFalse(new File(gc, "gc-collector.log.1").exists());
        assertTrue(new File(gc, "gc-collector.log.2.gz").exists());
        // An already zipped file is not zipped a second time.
        assertFalse(new File(gc, "gc-collector.log.2.gz.gz").exists());
        assertTrue(new File(gc, "gc-collector.log.3.current").exists());
        assertTrue(new File(gc, "other.log").exists());

        assertFalse(new File(logs, "gemfire_vRealize Ops Collector[20103]_23f0.log.2017-02-13").exists());
        assertTrue(new File(logs, "gemfire-locator-1.log").exists());
        assertTrue(new File(logs, "collector.log").exists());
    }

    @Test
    public void aGcLogNamedWithoutDashOrFolderCleansOnlyItsOwnFiles() throws Exception {
        File gc = tmp.newFolder("gc");
        file(gc, "gc.log.1", 72 * HOUR);
        file(gc, "other.log", 72 * HOUR);
        File base = tmp.newFolder("base");
        new File(base, "user/log").mkdirs();
        new File(base, "user/conf/persistence").mkdirs();
        new File(base, "user/conf/persistence/persistence.properties").createNewFile();
        // An empty properties file is enough here, as this test creates no gemfire logs.
        File props = tmp.newFile("gemfire.properties");

        // gc.log is relative and has no dash. The child JVM runs in the gc folder, so the name
        // refers to files there.
        runCleaners(gc, "gc.log", base, props);

        assertFalse(new File(gc, "gc.log.1").exists());
        assertTrue(new File(gc, "other.log").exists());
    }

    /** Runs one pass of the cleaners in a JVM started in workDir with -Xloggc:gcLog. */
    private void runCleaners(File workDir, String gcLog, File base, File props) throws Exception {
        // Reuses this JVM's java binary and class path, so the child has the same classes,
        // LogCleanersRun included.
        List<String> cmd = Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Xloggc:" + gcLog,
                "-DALIVE_BASE=" + base.getPath(), "-DvcopsGemFirePropFile=" + props.getPath(),
                "-cp", System.getProperty("java.class.path"), LogCleanersRun.class.getName());
        // The working folder is the gc folder, so a relative -Xloggc path resolves there. Output
        // and errors both go to run.out.
        Process run = new ProcessBuilder(cmd).directory(workDir).redirectErrorStream(true).redirectOutput(tmp.newFile("run.out")).start();
        // Fails if the child runs longer than 60 seconds. LogCleanersRun makes the first wait of
        // each cleaner return at once, so one pass ends quickly.
        assertTrue(run.waitFor(60, TimeUnit.SECONDS));
        // On a non-zero exit, the child's output becomes the failure message.
        assertEquals(new String(Files.readAllBytes(new File(tmp.getRoot(), "run.out").toPath())), 0, run.exitValue());
    }
}
