/*
 * Searches log files for lines that match a text or regex, a time range and a minimum log level,
 * and collects them as LogLine entries with a bracketed prefix. LogSearcher picks the files from
 * the search parameters: one named file, every log file of one entity, or those of every log
 * entity. It runs a LogFileSearcher per file and merges each file's queue into one shared
 * outputList. LogFileSearcher reads a file line by line and treats continuation lines as part of
 * the preceding master line. Results are capped at 5000 lines per file and across files, then
 * handed to LogFileSearchContent with the start position and limit.
 */
package com.galvarex.alive.common.dataobject;

import com.galvarex.alive.common.controller.LogFileSearchContent;
import com.galvarex.alive.common.controller.LogFileSearchContent.LogLine;
import com.galvarex.alive.common.util.CommonUtils;
import com.galvarex.alive.common.util.FileUtils;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.LDUEntity;
import com.vmware.vcops.platform.api.model.common.LDUEntity.Entity;
import com.vmware.vcops.platform.api.model.common.param.LogFileSearchParam;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vrops.logging.Level;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class LogSearcher {
    private static final Logger logger = LogManager.getLogger(LogSearcher.class);
    /**
     * Maps an upper-case level name to a rank, and a line passes a level filter when its rank is
     * at least the filter's rank. The three upper-case legacy names rank above FATAL, and ALL
     * ranks 0, which filterByLogLevel treats as no filter.
     */
    private static final Map<String, Integer> logLevelPriority;
    static {
        logLevelPriority = new HashMap<String, Integer>();
        logLevelPriority.put("SEVERE", 9);
        logLevelPriority.put("STATUS", 8);
        logLevelPriority.put("INFORMATION", 7);
        logLevelPriority.put(Level.FATAL.toString(), 6);
        logLevelPriority.put(Level.ERROR.toString(), 5);
        logLevelPriority.put(Level.WARN.toString(), 4);
        logLevelPriority.put(Level.INFO.toString(), 3);
        logLevelPriority.put(Level.DEBUG.toString(), 2);
        logLevelPriority.put(Level.TRACE.toString(), 1);
        logLevelPriority.put(Level.ALL.toString(), 0);
    }
    /**
     * Upper-cases the name before lookup, so "warn" and "WARN" rank the same. A null or unknown
     * name gives null, which callers treat as no filter for the filter level and as a failing line
     * for a line's level.
     */
    private static Integer getLevelPriority(String filterLogLevel) {
        if (filterLogLevel == null)
            return null;
        return logLevelPriority.get(filterLogLevel.toUpperCase());
    }

    private final LogFileSearchParam param;
    /**
     * Accumulates lines from every searched file, and searchInLogFileContent may replace it with a
     * sorted, trimmed copy, so it is not final.
     */
    private List<LogLine> outputList;

    public LogSearcher(LogFileSearchParam param) {
        this.param = param;
        outputList = new ArrayList<>();
    }

    /**
     * Searches in all specified log entities/nodes/files for the parameters specified in param object. Returns the found lines in the result object.
     * @param parentTracer pass the parent tracer object to create hierarchical tracers, can be null to ignore tracing.
     * @return A collection of matching lines. A line consists of the original line text enriched with prefix information. If a search was run on multiple entities
     * node or file names, then the result lines are enriched with that information.
     */
    public LogFileSearchContent searchInLogContent(PlatformTracer parentTracer) {
        // The tracer is created even without a parent, because it is also passed into the result.
        PlatformTracer tracer = new PlatformTracer(LogSearcher.class.getSimpleName() + ".searchInLogContent");
        if (parentTracer != null)
            parentTracer.add(tracer);

        // A file name takes precedence over the entity flags: only that file is searched, in the
        // directory of the parameter's entity.
        if (!StringUtils.isBlank(param.getFileName())) {
            String nodeName = getNodeName();
            searchInLogFileContent(param, nodeName, param.getEntity().entity, param.getFileName());
        } else if (!param.getEntity().isSearchOnAllEntities()) {
            searchInLogEntityContent(param.getEntity().entity);
        } else {
            for (Entity entity : LDUEntity.getLogEntities()) {
                searchInLogEntityContent(entity);
            }
        }

        tracer.end();
        // The tracer is ended before the result is built, so its timing covers the search but not
        // the result construction.
        return new LogFileSearchContent(outputList, param.getResultStartPosition(), param.getResultLineCountLimit(), doEarlySortAndLimit(), tracer);
    }

    /**
     * Scans every log file the reader lists for this entity, all with the same node name.
     */
    private void searchInLogEntityContent(Entity entity) {
        Collection<LogFileInfo> logFileInfos = LogFileReader.retrieveLogFileInfos(entity);
        assert(logFileInfos != null);
        String nodeName = getNodeName();
        for (LogFileInfo logFileInfo : logFileInfos) {
            searchInLogFileContent(param, nodeName, entity, logFileInfo.getFileName());
        }
    }
    /**
     * Returns null unless the search spans all nodes, so the line prefix names a node only when
     * lines from several nodes may be mixed. The host address comes first, and the slice name is
     * the fallback.
     */
    private String getNodeName() {
        if (!param.getEntity().isSearchOnAllNodes())
            return null;
        String nodeName = CommonUtils.getIpAddress().getHostAddress();
        if (nodeName == null) {
            // fall back to the slice name
            nodeName = PlatformEnvironment.getSliceName();
        }
        return nodeName;
    }

    /**
     * Runs one file search and merges its lines. Whenever the merged list exceeds 5000 lines it is
     * sorted and cut to 5000 from the result start position, which bounds memory across many
     * files; for example, 4000 held plus 3000 new gives 7000, trimmed back to 5000.
     */
    private void searchInLogFileContent(LogFileSearchParam param, String nodeName, Entity entity, String fileName) {
        // Entities not flagged as log entities are skipped with only a debug message.
        if (!entity.isLogEntity()) {
            if (LogSearcher.logger.isDebugEnabled()) {
                LogSearcher.logger.debug("Browsing logs for %s is disabled.", entity.toString());
            }
            return;
        }
        LogFileSearcher logFileSearcher = new LogFileSearcher(param, nodeName, entity, fileName);
        logFileSearcher.searchInLogFileContent();
        outputList.addAll(logFileSearcher.fileOutputQueue);
        if (outputList.size() > 5000) {
            // early sort and limit
            LogFileSearchContent.sortContent(outputList);
            outputList = LogFileSearchContent.limitContent(outputList, param.getResultStartPosition(), 5000);
        }
    }

    /**
     * Class to search in a single log file.
     */
    public static class LogFileSearcher {
        private final LogFileSearchParam param;
        /**
         * Thread-safe queue; searchInStream may poll its head to keep only the newest lines once
         * the per-file cap is passed.
         */
        protected final Queue<LogLine> fileOutputQueue;
        private final String path;
        private final String fileName;
        private final String nodeName;

        private final LogFileParser parser;
        private Integer filterLogLevelPriority;
        private Pattern searchRegexPattern = null;
        private String searchTextUppercase = null;
        /**
         * Cleared by filterByTimeRange once a line later than the end time is seen, and
         * searchInStream checks it before reading each line.
         */
        private boolean isLineInTimerange = true;
        /**
         * Timestamp of the most recent timed line checked by filterByTimeRange. Kept lines without
         * their own time inherit it as their LogLine time, and it stays null (time 0) until the
         * first timed line.
         */
        private Long lastLineTime = null;

        /**
         * With a null parser (unsupported file name) no filter is prepared, and
         * searchInLogFileContent returns 0 at once.
         */
        public LogFileSearcher(LogFileSearchParam param, String nodeName, Entity entity, String fileName) {
            this.param = param;
            this.fileOutputQueue = new LinkedBlockingQueue<>();
            this.path = LogFileReader.getLogFileEntityPath(entity);

            this.nodeName = nodeName;
            this.fileName = fileName;
            this.parser = LogFileParser.createParser(fileName, entity);
            if (parser != null) {
                if (param.getLogLevel() != null) {
                    String filterLogLevel = param.getLogLevel().toString();
                    filterLogLevelPriority = getLevelPriority(filterLogLevel);
                }

                int regexFlags = 0;
                if (param.isCaseInsensitive()) {
                    // A case-insensitive plain search compares upper-cased text, and the same flag
                    // makes a regex match ignore case, including non-ASCII letters via
                    // UNICODE_CASE.
                    regexFlags = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
                    searchTextUppercase = StringUtils.upperCase(param.getSearchText());
                }

                if (param.isRegexSearch() && !StringUtils.isBlank(param.getSearchText())) {
                    // compile the pattern once so that it is reused to search in the master and tail lines.
                    String regexText = optimizeRegexText(param.getSearchText());
                    searchRegexPattern = Pattern.compile(regexText, regexFlags);
                }
            }
        }

        /**
         * Collapses runs of ".*" and strips one from each end; for example, "a.*.*.*b" becomes
         * "a.*b" and ".*error.*" becomes "error". The pattern is used with find(), which may match
         * anywhere in a line, so an outer ".*" only adds backtracking.
         */
        public static String optimizeRegexText(String regexText) {
            while (regexText.contains(".*.*"))
                regexText = regexText.replace(".*.*", ".*");
            if (regexText.startsWith(".*"))
                regexText = regexText.substring(2);
            if (regexText.endsWith(".*"))
                regexText = regexText.substring(0, regexText.length()-2);
            return regexText;
        }

        /**
         * @return Added line count.
         */
        public int searchInLogFileContent() {
            if (parser == null)
                return 0;    // unsupported filename

            // Returns 0 without logging when the absolute path cannot be resolved.
            String logFileAbsolutePath = FileUtils.getFileAbsolutePath(path, fileName);
            if (logFileAbsolutePath == null) {
                return 0;
            }

            int addedLineCount = 0;
            BufferedReader inputStream = null;
            // Any exception while opening or reading is logged and 0 is returned. Lines queued
            // before the failure stay in fileOutputQueue and are still merged by the caller, and
            // the reader is closed in finally in every case.
            try {
                FileInputStream fis = new FileInputStream(logFileAbsolutePath);
                inputStream = new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8.name()));
                addedLineCount = searchInStream(inputStream);
            } catch (Exception e) {
                logger.error("Could not open file for reading: " + logFileAbsolutePath);
                logger.error(e.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        logger.error("Could not close file after reading: " + logFileAbsolutePath);
                        logger.error(e.getMessage());
                    }
                }
            }

            return addedLineCount;
        }

        /**
         * @param inputStream the reader to search in.
         * @return Added line count.
         * @throws IOException
         */
        public int searchInStream(BufferedReader inputStream) throws IOException {
            // The parser marks each line as a master line or a tail line. A master line is kept
            // when it passes the text, time and level filters. A tail line is kept when its master
            // was kept, or when it has the search text itself and its master passes time and
            // level. The method returns the queue size, which after the cap may differ from the
            // number of matching lines.
            int addedLineCount = 0;
            String line = null;
            String masterLine = null;
            // Reset so that a searcher can scan another stream after an earlier one stopped at the
            // end time.
            isLineInTimerange = true;
            int currentLine = 0;
            boolean recordMasterLinePassed = false;
            while (isLineInTimerange && (line = inputStream.readLine()) != null) {
                currentLine++;
                boolean include = false;
                if (parser.isRecordTailLine(line)) {
                    // Tail lines before any master line see a null masterLine and are dropped by
                    // filterTailLine.
                    include = recordMasterLinePassed || filterTailLine(masterLine, line);
                } else {
                    recordMasterLinePassed = filterMasterLine(line);
                    include = recordMasterLinePassed;
                    masterLine = line;
                }

                if (include) {
                    // The file name goes into the prefix only when no single file was requested,
                    // that is, when lines from several files are mixed; currentLine is 1-based
                    // here.
                    String linePrefix = LogLinePrefixUtil.createLinePrefix(nodeName, StringUtils.isBlank(param.getFileName()) ? fileName : null, currentLine);
                    fileOutputQueue.offer(new LogLine(lastLineTime == null ? 0 : lastLineTime, linePrefix + line));
                    // Per-file cap: once more than 5000 lines have been added, a search from start
                    // position 0 stops reading. Any other start position keeps reading but drops
                    // the oldest queued line for each new one, so the queue ends with the last
                    // matching lines of the file.
                    if (addedLineCount > 5000) {
                        if (param.getResultStartPosition() == 0)
                            break;
                        else
                            fileOutputQueue.poll();
                    }
                    addedLineCount++;
                }
            }
            return fileOutputQueue.size();
        }

        /**
         * Because && short-circuits, filterByTimeRange runs only for lines that already passed the
         * text filter. So the update of lastLineTime and the end-of-range stop also happen only
         * for those lines.
         */
        private boolean filterMasterLine(String line) {
            if (line == null)
                return false;
            return filterByTextInLine(line) && filterByTimeRange(line) && filterByLogLevel(line);
        }

        /**
         * Text is matched on the tail line, while time and level are read from its master line.
         */
        private boolean filterTailLine(String masterLine, String tailLine) {
            if (masterLine == null || tailLine == null)
                return false;
            return filterByTextInLine(tailLine) && filterByTimeRange(masterLine) && filterByLogLevel(masterLine);
        }

        /**
         * A blank search text matches every line. A compiled regex takes precedence, even in
         * case-insensitive mode. Otherwise the upper-cased text, set only in case-insensitive
         * mode, picks between the two plain contains checks.
         */
        private boolean filterByTextInLine(String line) {
            if (! StringUtils.isBlank(param.getSearchText())) {
                if (searchRegexPattern == null) {
                    if (searchTextUppercase == null)
                        return line.contains(param.getSearchText());
                    else
                        return line.toUpperCase().contains(searchTextUppercase);
                } else {
                    return searchRegexPattern.matcher(line).find();
                }
            }
            return true;
        }

        /**
         * For example, with filter WARN (rank 4), an ERROR line (5) passes and an INFO line (3)
         * fails. A line whose level the parser cannot read or rank also fails, while a null or ALL
         * filter lets every line through.
         */
        public boolean filterByLogLevel(String line) {
            if (filterLogLevelPriority == null || filterLogLevelPriority == 0)
                return true;
            String currentLogLevel = parser.getLineLogLevel(line);
            Integer currentLogLevelPriority = getLevelPriority(currentLogLevel);
            return currentLogLevelPriority != null && currentLogLevelPriority >= filterLogLevelPriority;
        }

        /**
         * A start time of 0 turns off the time filter entirely, including the end time. Otherwise
         * a line needs a parsed time at or after the start and, if the end time is non-zero, not
         * after it. With start 1000 and end 2000, 1500 passes, 2500 fails and stops the scan, and
         * an untimed line fails.
         */
        public boolean filterByTimeRange(String line) {
            Long lineTime = parser.getLineTime(line);
            // lastLineTime is updated before the range check, so it follows every timed line that
            // reaches this method, passing or not.
            if (lineTime != null)
                lastLineTime = lineTime;
            if (param.getStartTime() != 0) {
                if (lineTime != null) {
                    boolean endLimitReached = param.getEndTime() != 0 && lineTime > param.getEndTime();
                    if (endLimitReached) {
                        isLineInTimerange = false;
                    }
                    return lineTime >= param.getStartTime() && !endLimitReached;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    private boolean doEarlySortAndLimit() {
        // Reads as (single entity and single node) or start position 0 or -1, because && binds
        // tighter than ||.
        return !param.getEntity().isSearchOnAllEntities()
                && !param.getEntity().isSearchOnAllNodes()
                || param.getResultStartPosition() == 0
                || param.getResultStartPosition() == -1;
    }

    /**
     * Builds and parses the "[node, file, n] " prefix that searchInStream puts in front of each
     * kept line.
     */
    public static class LogLinePrefixUtil {
        public static class LinePrefixParseResult {
            public final String logString;
            public final String fileName;
            LinePrefixParseResult(String logString, String fileName) {
                this.logString = logString;
                this.fileName = fileName;
            }
        }
        /**
         * Extract log string and filename from the prefix. The prefix itself consists of node Name, file Name and line Number.
         * Log string is the line string itself.
         * Example in-string: [localhost, test.log, 3] INFO ...
         * Result: LinePrefixParseResult object {logString: INFO..., fileName: test.log}
         *
         * @param line
         * @return LinePrefixParseResult object with two fields logString and fileName. If the prefix is not valid, return null.
         */
        public static LinePrefixParseResult parseLinePrefix(String line) {
            // Trace for "[localhost, test.log, 3] INFO x": the first comma is at index 10 and a
            // second one is found, so the file name is the text between them after the space,
            // "test.log". With a single comma, as in "[test.log, 3] x", the first field is taken,
            // and with no comma the file name is "".
            int prefixEnd = line.indexOf("]");
            if (prefixEnd != -1) {
                int lineStart = prefixEnd+2;
                // The log string starts two characters after "]" to skip the separating space, and
                // it is empty when "]" is the last character.
                String pureString = lineStart > line.length() ? "" : line.substring(prefixEnd+2);
                String prefix = line.substring(0, prefixEnd+1);
                String fileName = "";
                int commaPos1 = prefix.indexOf(',');
                if (commaPos1 != -1) {
                    int commaPos2 = prefix.indexOf(',', commaPos1+1);
                    if (commaPos2 != -1) {
                        fileName = prefix.substring((commaPos1+1)+1, commaPos2);
                    } else {
                        fileName = prefix.substring(0+1, commaPos1);
                    }
                }
                return new LinePrefixParseResult(pureString, fileName);
            } else {
                return null;
            }
        }

        /**
         * Fields are joined by ", " and the prefix ends with "] ", and a null node or a blank file
         * name is left out. For example, ("node1", "a.log", 1) gives "[node1, a.log, 0] ", and
         * (null, null, 5) gives "[4] ".
         */
        public static String createLinePrefix(String nodeName, String fileName, long lineNumber) {
            String linePrefix = "[";
            if (nodeName != null) {
                linePrefix += nodeName;
                linePrefix += ", ";
            }
            if (! StringUtils.isBlank(fileName)) {
                linePrefix += fileName;
                linePrefix += ", ";
            }
            linePrefix += lineNumber-1;     // The first line in stream has number 1, but should be line number 0 for the FileInputStream
            linePrefix += "] ";
            return linePrefix;
        }
    }
}
