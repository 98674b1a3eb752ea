/*
 * Tests LogSearcher.LogFileSearcher on an in-memory log. A LogFileSearchParam carries the level,
 * the search text, the case and regex flags and a time window; searchInStream reads the stream,
 * and the lines that matched are left in fileOutputQueue, each prefixed with its zero-based line
 * index. Lines without a timestamp, such as a stack trace, belong to the record above them as tail
 * lines.
 */
package com.galvarex.alive.common.dataobject;

import static org.junit.Assert.assertEquals;

import com.galvarex.alive.common.controller.LogFileSearchContent.LogLine;
import com.vmware.vcops.platform.api.model.common.LDUEntity;
import com.vmware.vcops.platform.api.model.common.LDUSearchEntity;
import com.vmware.vcops.platform.api.model.common.param.LogFileSearchParam;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vrops.logging.Level;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LogSearcherTest {

    private static final String LOG = String.join("\n",
            "2024-03-01T10:00:00,000 [main] INFO  Collector started",
            "2024-03-01T10:00:01,000 [main] WARN  Collect FAILED for resource 7",
            "java.io.IOException: timeout",
            "\tat Foo.bar(Foo.java:1)",
            "2024-03-01T10:00:02,000 [main] DEBUG collect failed quietly",
            "2024-03-01T10:00:09,000 [main] ERROR collect failed late",
            "");

    /**
     * Start and end of 0 set no time window, as the first two tests show.
     */
    private static List<String> search(Level level, String text, boolean caseInsensitive, boolean regex, long start, long end) throws Exception {
        LDUSearchEntity entity = new LDUSearchEntity(new LDUID("ldu"), LDUEntity.Entity.COLLECTOR);
        LogFileSearchParam param = new LogFileSearchParam(entity, "collector.log", 0, 100, level, text, caseInsensitive, regex, start, end);
        LogSearcher.LogFileSearcher searcher = new LogSearcher.LogFileSearcher(param, null, LDUEntity.Entity.COLLECTOR, "collector.log");
        searcher.searchInStream(new BufferedReader(new StringReader(LOG)));
        List<String> lines = new ArrayList<>();
        // The queue is read directly after searchInStream has returned.
        for (LogLine line : searcher.fileOutputQueue) {
            lines.add(line.getLine());
        }
        return lines;
    }

    @Test
    public void findsTextCaseInsensitivelyAtOrAboveTheLevelWithTheRecordsTailLines() throws Exception {
        // The WARN level keeps WARN and ERROR records and drops INFO and DEBUG; "failed" matches
        // "FAILED" case-insensitively, and the WARN record's two tail lines come along with it.
        assertEquals(List.of(
                "[1] 2024-03-01T10:00:01,000 [main] WARN  Collect FAILED for resource 7",
                "[2] java.io.IOException: timeout",
                "[3] \tat Foo.bar(Foo.java:1)",
                "[5] 2024-03-01T10:00:09,000 [main] ERROR collect failed late"),
                search(Level.WARN, "failed", true, false, 0, 0));
    }

    @Test
    public void aCaseInsensitiveSearchWithoutTextKeepsEveryLine() throws Exception {
        // With no level and no text, all six lines are kept.
        assertEquals(6, search(null, null, true, false, 0, 0).size());
    }

    @Test
    public void regexAndTimeRangeNarrowTheResultAndATailLineCanMatchOnItsOwn() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss,SSS");
        // The window runs from 10:00:01 to 10:00:05, so the ERROR record at 10:00:09 falls outside
        // it.
        long start = f.parse("2024-03-01T10:00:01,000").getTime();
        long end = f.parse("2024-03-01T10:00:05,000").getTime();
        assertEquals(List.of(
                "[2] java.io.IOException: timeout",
                "[4] 2024-03-01T10:00:02,000 [main] DEBUG collect failed quietly"),
                search(null, "time.?out|failed quietly", false, true, start, end));
    }
}
