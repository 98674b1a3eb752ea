package com.vmware.vcops.casa.logs;

import com.vmware.vcops.casa.data.SuiteProps;
import com.vmware.vcops.casa.exception.CasaException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Required;

/**
 * LogViewerService provides ability to get different log types, request a single log specified by its
 * filename and get a list of available log files by log type. It can be requested to retrieve the last N lines,
 * or N lines starting at line someLineNumber. To determine the last N lines, the
 * service uses a MappedByteBuffer which reads chunks of the underlying file at a time (of size BUFFER_SIZE),
 * starting at the end of the file. It tries to find the last N lines by counting the number
 * of '\n' in each chunk read. If at the end it's not possible to find N lines, it returns whatever lines were found.
 */
public class LogViewerService {

    /**
     * The maximum number of bytes to read from the log file at a time.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    /**
     * LINE_SEPARATOR is the character representing "\n"
     */
    private static final char LINE_SEPARATOR = '\n';

    /**
     * The mapping of LogType to list of File directories.
     */
    static final EnumMap<LogType, List<File>> LOG_DIRECTORIES = new EnumMap<LogType, List<File>>(LogType.class);

    /**
     * Needed by lazyLoadLogDirectories to resolve the storage root, so it must be set before any
     * lookup by LogType.
     */
    private SuiteProps suiteProps;

    /**
     * Get all of the supported log types.
     * @return All of the supported log types.
     */
    public LogTypesResponse getAllLogTypes() {
        LogTypesResponse logTypesResponse = new LogTypesResponse();

        // A HashSet has no defined order, so callers should not rely on the order of the returned
        // type names.
        Set<String> logTypes = new HashSet<String>();
        for (LogType logType : LogType.values()) {
            logTypes.add(logType.toString());
        }

        return logTypesResponse.setLogTypes(logTypes);
    }

    /**
     * Get the contents of the requested log. If startLine == -1 the last N
     * lines will be returned. Otherwise, numberOfLines will be returned starting
     * at a 1-based line number.
     * @return A LogResponse containing the requested lines of a log file.
     * @throws CasaException if the log file can not be found, or IO errors occur.
     */
    public LogResponse getLog(LogRequest logRequest) {
        try {
            File logFile = getLogFile(logRequest.getLogType(), logRequest.getLogFilename());

            int startLine = logRequest.getStartLine();
            int numberOfLinesToRead = logRequest.getNumberOfLines();

            // -1 is the only tail sentinel. Any other value, including 0 or other negatives, goes
            // to readLog, which treats it as line 1.
            if (startLine == -1) {
                return tailLog(logFile, numberOfLinesToRead);
            }

            return readLog(logFile, startLine, numberOfLinesToRead);
        } catch (FileNotFoundException e) {
            throw new CasaException(e, "Logviewer file not found");
        } catch (IOException ioException) {
            throw new CasaException(ioException, "Log viewer error reading file");
        }
    }

    /**
     * Get all of the log files of a particular LogType.
     * @param logType The LogType to list the log files of.
     * @return A LogListResponse which conveys the log list.
     */
    public LogListResponse getLogList(LogType logType) {
        return new LogListResponse().setLogListEntries(getLogListEntries(logType));
    }

    /**
     * Get a list of LogListEntry for each of the log files of a particular LogType. It is
     * only those for which the file length is greater than 0.
     * @param logType The LogType to get the log file list entries for.
     * @return The entries of the non-empty log files.
     */
    private List<LogListResponse.LogListEntry> getLogListEntries(LogType logType) {
        List<LogListResponse.LogListEntry> logListEntries = new ArrayList<LogListResponse.LogListEntry>();
        for (File logFile : getLogFiles(logType)) {
            // Empty files are left out of listings, though getLog can still read them by name.
            if (logFile.length() > 0) {
                logListEntries.add(new LogListResponse.LogListEntry().setLogFilename(logFile.getName()).setLogType(logType)
                        .setFileSize(logFile.length())
                        .setLastModifiedTime(logFile.lastModified()));
            }
        }
        return logListEntries;
    }

    /**
     * Get all of the log files for each of the LogTypes in the LogType enumeration.
     * @return A LogListResponse containing all of the log files of each LogType.
     */
    public LogListResponse getAllLogs() {
        List<LogListResponse.LogListEntry> logListEntries = new ArrayList<LogListResponse.LogListEntry>();
        // Entries are grouped in LogType declaration order, newest first within each type.
        for (LogType logType : LogType.values()) {
            logListEntries.addAll(getLogListEntries(logType));
        }

        return new LogListResponse().setLogListEntries(logListEntries);
    }

    /**
     * Delete a log file's contents. If there are issues the CasaException is used to propagate to the specific exception handler.
     *
     * @param logType The LogType of the log file.
     * @param filename The filename of the log file.
     */
    public void deleteLogFileContents(LogType logType, String filename)  {
        try {
            File logFile = getLogFile(logType, filename);

            // Opening a PrintWriter on the file truncates it to zero length, so the empty print
            // adds nothing. A failure to open is reported the same way as an unknown filename.
            try (PrintWriter writer = new PrintWriter(logFile)) {
                writer.print("");
            }
        } catch (FileNotFoundException e) {
            throw new CasaException("LogViewer failed to find file named: " + filename, e);
        }
    }

    /**
     * Get a list of candidate File directories that may contain log files per a log type.
     * @param logType The log type to get a list of File directories for.
     * @return The file directories associated with the specified LogType.
     */
    private List<File> lazyLoadLogDirectories(LogType logType) {
        // The list is resolved once per LogType and kept in the static map shared by all
        // instances, so a later change to the storage property is not seen.
        List<File> logDirectories = LOG_DIRECTORIES.get(logType);
        if (logDirectories == null) {
            File storageDirectory = new File(suiteProps.getValue(SuiteProps.PropertyName.STORAGE));
            logDirectories = new ArrayList<File>();

            // For each one of the relative path arrays, get a File relative to storageDirectory
            for (String[] relativePathFromStorage : logType.getRelativePathsFromStorage()) {
                logDirectories.add(FileUtils.getFile(storageDirectory, relativePathFromStorage));
            }

            LOG_DIRECTORIES.put(logType, logDirectories);
        }

        return logDirectories;
    }

    /**
     * Get a list of File directories that actually exist.
     * @param logType The log type to get a list of File directories for.
     * @return The file directories associated with the specified LogType.
     */
    private List<File> getLogDirectories(LogType logType) {
        // Existence is checked on every call rather than cached, so a directory created later is
        // picked up.
        List<File> candidateDirectories = lazyLoadLogDirectories(logType);

        // Remove any non-existent directories
        List<File> existingLogDirectories = new ArrayList<File>(candidateDirectories.size());
        for (File candidate : candidateDirectories) {
            if (candidate.exists()) {
                existingLogDirectories.add(candidate);
            }
        }
        return existingLogDirectories;
    }

    /**
     * Finds the log files with the specified LogType in its log directories.
     * @param logType The LogType to get the log files of.
     * @return The matching log files, most recently modified first.
     */
    private List<File> getLogFiles(final LogType logType) {
        List<File> logFiles = new ArrayList<File>();
        List<File> logDirectories = getLogDirectories(logType);

        for (File directory : logDirectories) {
            logFiles.addAll(Arrays.asList(directory
                    .listFiles(new FilenameFilter() {
                                   @Override
                                   public boolean accept(File dir, String name) {
                                       return logType.getFilenamePattern().matcher(name).matches();
                                   }
                               }
                    )));
        }

        // Newest first by last-modified time. Files from all directories of the type are mixed
        // together in this order.
        Collections.sort(logFiles, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return Long.compare(o2.lastModified(), o1.lastModified());
            }
        });

        return logFiles;
    }

    /**
     * Read the last numberOfLinesToRead of the file, and return as a LogResponse.
     * @param logFile The log file to read.
     * @param numberOfLinesToRead The number of lines to read.
     * @return The last numberOfLinesToRead lines of the log file.
     * @throws IOException if the file can not be read.
     */
    private LogResponse tailLog(File logFile, int numberOfLinesToRead) throws IOException {
        LogResponse logResponse;

        try (FileChannel logFileChannel = FileChannel.open(logFile.toPath(), StandardOpenOption.READ)) {
            long logFileSize = logFileChannel.size();

            int numberOfNewLinesFound = 0;

            long beginTailPosition = 0;
            // The first chunk is the last BUFFER_SIZE bytes, or the whole file if smaller. Its
            // size is one byte short so a trailing '\n' at end of file is not counted as a line
            // start. Example: "a\nb\n" (4 bytes) maps bytes 0..2 and finds the '\n' at 1, so a
            // 1-line tail starts at offset 2 and gives "b". For a 0- or 1-byte file size is not
            // above 0 and the scan never runs.
            long position = Math.max(0L, logFileSize - BUFFER_SIZE);
            long size = Math.min(BUFFER_SIZE, logFileSize) - 1;

            // Scan the file backwards chunk by chunk and note the beginning of each line found.
            // Keep the file offset at the beginning of the earliest line needed to cover
            // numberOfLinesToRead
            while (numberOfNewLinesFound < numberOfLinesToRead && size > 0) {
                MappedByteBuffer buffer = logFileChannel.map(FileChannel.MapMode.READ_ONLY, position, size);
                for (int i = buffer.limit() - 1; i >= 0; i--) {
                    // Checked before each byte so the scan stops right after the Nth newline from
                    // the end. beginTailPosition then marks the start of the Nth-last line. With
                    // numberOfLinesToRead of 0 or less the outer loop never runs.
                    if (numberOfNewLinesFound == (numberOfLinesToRead)) {
                        // We haven't read all of the bytes in this chunk of the file, but we've read all of the lines we need.
                        break;
                    }

                    if (buffer.get(i) == LINE_SEPARATOR) {
                        numberOfNewLinesFound++;
                        // +1 steps past the newline to the first byte of the line after it.
                        beginTailPosition = position + i + 1;
                    }
                }

                // Earlier chunks are mapped whole and end exactly where the previous chunk began,
                // so no byte is skipped or read twice. size becomes 0 once position reaches 0,
                // which ends the scan.
                size = Math.min(position, BUFFER_SIZE);
                position -= size;
            }

            // We iterated over the file and didn't find numberOfLinesToRead lines. It's OK to just
            // return what we have found.
            if (numberOfNewLinesFound < numberOfLinesToRead) {
                // Too few newlines means the file's first line has no newline before it, so the
                // tail starts at offset 0.
                beginTailPosition = 0;
            }

            // Read the contents of the file starting from beginTailPosition to the end of the file.
            MappedByteBuffer buffer = logFileChannel.map(FileChannel.MapMode.READ_ONLY, beginTailPosition, (logFileSize - beginTailPosition));

            // Map that into an InputStream
            byte[] bytes = new byte[buffer.limit()];
            // The bytes are copied out so they can be decoded as UTF-8 through an ordinary reader.
            buffer.get(bytes);
            try (BufferedReader logReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes), StandardCharsets.UTF_8))) {
                // readLines still caps the count. With numberOfLinesToRead of 0 or less the whole
                // file is mapped and copied, but no line is returned.
                logResponse = readLines(logReader, numberOfLinesToRead);
            }
        }

        return logResponse;
    }

    /**
     * Read numberOfLinesToRead starting at startLine.
     * @param logFile The log file to read.
     * @param startLine The start line.
     * @param numberOfLinesToRead The number of lines to read.
     * @return The contents of the log file. The contents may be less than numberOfLinesToRead
     *         because that also forms the upper bound. If there are not that many lines, only
     *         the lines that were read will be returned.
     * @throws IOException if the file can not be read.
     */
    private LogResponse readLog(File logFile, int startLine, int numberOfLinesToRead) throws IOException {
        try (BufferedReader logFileReader = new BufferedReader(new FileReader(logFile))) {
            // Lines are 1-based, so startLine 1 skips nothing, and values below 1 are treated as
            // 1.
            skipLines(logFileReader, Math.max(startLine - 1, 0));

            return readLines(logFileReader, numberOfLinesToRead);
        }
    }

    /**
     * Reads at most numberOfLinesToRead lines from logReader and converts them into a LogResponse.
     * @param logReader The BufferedReader to read from.
     * @param numberOfLinesToRead The maximum number of lines to read.
     * @return A non-null LogResponse, containing numberOfLinesToRead or less lines.
     * @throws IOException if reading fails.
     */
    private LogResponse readLines(BufferedReader logReader, int numberOfLinesToRead) throws IOException {
        StringBuilder contents = new StringBuilder();

        // compute the number of lines we'll read and build up the log contents.
        String line;
        int linesReadCount = 0;
        // This stops at numberOfLinesToRead or at end of input. readLine drops "\n" or "\r\n", and
        // lines are rejoined with "\n" only.
        for (int i = 0; i < numberOfLinesToRead && (line = logReader.readLine()) != null; i++) {
            contents.append(line);
            contents.append(LINE_SEPARATOR);
            linesReadCount++;
        }
        if (linesReadCount > 0) {
            // Drops the last separator so the contents never end with '\n'. With no lines read the
            // contents stay empty.
            contents.setLength(contents.length() - 1);
        }

        return new LogResponse().setContents(contents.toString()).setNumberOfLines(linesReadCount);
    }

    /**
     * Skips numberOfLinesToDiscard or until the end of the file.
     * @param reader The BufferedReader to skip through.
     * @param numberOfLinesToDiscard The number of lines to discard.
     * @throws IOException if reading fails.
     */
    private void skipLines(BufferedReader reader, int numberOfLinesToDiscard) throws IOException {
        // This stops early at end of file, after which readLines returns no lines rather than
        // failing.
        for (int i = 0; i < numberOfLinesToDiscard && reader.readLine() != null; i++) {
        }
    }

    /**
     * Returns the log file with name {@code logFilename} within the log type directory.
     * @param logType the log type
     * @param logFilename the file name
     * @return the file which has the name {@code logFilename} within the log type directory.
     * @throws FileNotFoundException if the file can't be found.
     */
    private File getLogFile(LogType logType, String logFilename) throws FileNotFoundException {
        List<File> logDirectories = getLogDirectories(logType);

        for (File directory : logDirectories) {
            // Directories are tried in the LogType's configured order, and the first existing
            // match wins. A name with a separator or ".." yields a parent other than directory and
            // is rejected, because the comparison is on the path as built, not a canonical path.
            File logFile = FileUtils.getFile(directory, logFilename);
            // Only files directly inside the log directory are accepted
            if (logFile.exists() && directory.equals(logFile.getParentFile())) {
                return logFile;
            }
        }

        // Also thrown when none of the type's log directories exists.
        throw new FileNotFoundException("Unable to find a log file named " + logFilename + " with type " + logType.toString() + ".");
    }

    public SuiteProps getSuiteProps() {
        return suiteProps;
    }

    /**
     * Returns this so the setter can be chained.
     */
    @Required
    public LogViewerService setSuiteProps(SuiteProps suiteProps) {
        this.suiteProps = suiteProps;
        return this;
    }
}
