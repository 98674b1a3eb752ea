/*
 * Tests LogFileReader against small files in a per-test temporary folder. The paging overload
 * returns the requested lines, each prefixed with its zero-based index in brackets and joined by
 * newlines with no trailing newline. The date overload returns the raw bytes, and browse lists the
 * files of a folder that match a pattern.
 */
package com.galvarex.alive.common.dataobject;

import static org.junit.Assert.assertEquals;

import com.galvarex.alive.common.controller.LogFileContent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogFileReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsAPageFromTheStartAndTailsFromTheEnd() throws Exception {
        File log = tmp.newFile("collector.log");
        Files.write(log.toPath(), "l0\nl1\nl2\nl3\nl4\n".getBytes(StandardCharsets.UTF_8));

        LogFileContent page = LogFileReader.getLogContent(log.getPath(), 1, 2, true);
        assertEquals(null, page.getErrMsg());
        assertEquals("[1] l1\n[2] l2", new String(page.getContent(), StandardCharsets.UTF_8));

        // From the end, linePos counts lines back from the end of the file.
        LogFileContent tail = LogFileReader.getLogContent(log.getPath(), 2, 2, false);
        assertEquals("[3] l3\n[4] l4", new String(tail.getContent(), StandardCharsets.UTF_8));
        // Position 3 from the end starts at index 2; the page still holds two lines.
        LogFileContent earlier = LogFileReader.getLogContent(log.getPath(), 3, 2, false);
        assertEquals("[2] l2\n[3] l3", new String(earlier.getContent(), StandardCharsets.UTF_8));
    }

    @Test
    public void readsTheWholeFileWhenThePageReachesItsStartOrNoDatesAreGiven() throws Exception {
        File log = tmp.newFile("collector.log");
        Files.write(log.toPath(), "l0\nl1\nl2\n".getBytes(StandardCharsets.UTF_8));

        // Three lines back from the end of a three-line file reaches index 0, so the whole file
        // comes back.
        LogFileContent all = LogFileReader.getLogContent(log.getPath(), 3, 3, false);
        assertEquals("[0] l0\n[1] l1\n[2] l2", new String(all.getContent(), StandardCharsets.UTF_8));

        // With both times 0, the content is returned unchanged: no index prefixes, and the final
        // newline is kept.
        LogFileContent undated = LogFileReader.getLogContent(log.getPath(), "yyyy-MM-dd", 0, 0);
        assertEquals(null, undated.getErrMsg());
        assertEquals("l0\nl1\nl2\n", new String(undated.getContent(), StandardCharsets.UTF_8));
    }

    @Test
    public void browseListsMatchingLogsButNeverGzipped() throws Exception {
        tmp.newFile("collector.log");
        tmp.newFile("collector.log.1.gz");
        tmp.newFile("notes.md");
        // The pattern matches both collector.log and collector.log.1.gz, yet only one file is
        // listed, so the gzipped one is excluded; notes.md does not match.
        List<LogFileInfo> files = LogFileReader.browse(tmp.getRoot().getPath(), Pattern.compile("(collector).*\\.log.*"));
        assertEquals(1, files.size());
        assertEquals("collector.log", files.get(0).getFileName());
    }
}
