/*
 * Sets up a temporary STORAGE root with a suite.properties that names it, plus two analytics log
 * files: one of four lines and one of 20000 lines. A single LogViewerService then reads from that
 * root through SuiteProps. Every test goes through read, which builds an ANALYTICS LogRequest. A
 * start line of -1 asks for the last lines of the file, and a positive start line reads forward
 * from that line. The static LOG_DIRECTORIES cache is cleared before setup and after the class, so
 * directories resolved under another root don't carry over.
 */
package com.vmware.vcops.casa.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.vmware.vcops.casa.data.SuiteProps;
import com.vmware.vcops.casa.exception.CasaException;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads parts of the log files under STORAGE/log/vcops/log.
 */
public class LogViewerServiceTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static LogViewerService service;

    @BeforeClass
    public static void writeLogs() throws Exception {
        // Runs before anything else, so directories cached by an earlier test class with a
        // different STORAGE root can't point this service elsewhere.
        forgetDirectories();
        File props = folder.newFile("suite.properties");
        try (PrintWriter writer = new PrintWriter(new FileWriter(props))) {
            writer.println("STORAGE=" + folder.getRoot().getAbsolutePath());
        }
        // The ANALYTICS logs are looked up in this folder under STORAGE.
        File logDir = folder.newFolder("log", "vcops", "log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(logDir, "analytics-small.log")))) {
            // The trailing newline must not count as an empty last line, so the tail of two is
            // "three" and "four".
            writer.print("one\ntwo\nthree\nfour\n");
        }
        // Larger than the 64 KB chunks the tail scans backwards.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(logDir, "analytics-big.log")))) {
            // Lines of "line N\n" total about 209 KB, so a tail that reaches far enough back
            // crosses several 64 KB chunks.
            for (int i = 1; i <= 20000; i++) {
                writer.print("line " + i + "\n");
            }
        }
        service = new LogViewerService().setSuiteProps(new SuiteProps(props.getAbsolutePath()));
    }

    @AfterClass
    public static void forgetDirectories() {
        // The service keeps the resolved log directories for all its instances.
        LogViewerService.LOG_DIRECTORIES.clear();
    }

    /**
     * Start lines count from 1: asking for start 2 with 2 lines returns "two" and "three".
     */
    private static LogResponse read(String file, int startLine, int lines) {
        return service.getLog(new LogRequest().setLogType(LogType.ANALYTICS).setLogfilename(file)
                .setStartLine(startLine).setNumberOfLines(lines));
    }

    @Test
    public void tailsLastLines() {
        LogResponse tail = read("analytics-small.log", -1, 2);
        assertEquals("three\nfour", tail.getContents());
        assertEquals(2, tail.getNumberOfLines());

        // Asking for more lines than exist returns the whole file, with no padding.
        assertEquals("one\ntwo\nthree\nfour", read("analytics-small.log", -1, 10).getContents());
        assertEquals("line 19998\nline 19999\nline 20000", read("analytics-big.log", -1, 3).getContents());
        assertEquals(12000, read("analytics-big.log", -1, 12000).getNumberOfLines());
        assertEquals("line 8001", read("analytics-big.log", -1, 12000).getContents().split("\n")[0]);
    }

    @Test
    public void readsFromLine() {
        assertEquals("two\nthree", read("analytics-small.log", 2, 2).getContents());
        // A start line past the fourth line returns zero lines instead of failing.
        assertEquals(0, read("analytics-small.log", 9, 2).getNumberOfLines());
    }

    @Test
    public void refusesFilesOutsideTheLogDirectory() {
        try {
            // The relative name climbs from STORAGE/log/vcops/log up to STORAGE's suite.properties
            // and must be refused with a CasaException.
            read("../../../suite.properties", 1, 1);
            fail("read a file outside the log directory");
        } catch (CasaException expected) {
        }
    }
}
