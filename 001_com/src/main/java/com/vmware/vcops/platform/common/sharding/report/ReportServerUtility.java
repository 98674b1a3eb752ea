/*
 * Stores each report as a file named by its id plus ".report" under a reports folder inside the
 * directory named by the STORAGE environment variable, spread over two directory levels derived
 * from the id's hash. Each path is made absolute, normalized and checked to lie under that base:
 * put and get reject ids that fail the check with IOException, while the existence check treats
 * them as absent. Deleting a report also removes directories left empty, climbing toward the base.
 */
package com.vmware.vcops.platform.common.sharding.report;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

public class ReportServerUtility {

    private static final Logger logger = LogManager.getLogger(ReportDataShardingServer.class);
    private static final String FILE_EXTENSION = ".report";
    private static final String fileSeparator = FileSystems.getDefault().getSeparator();
    /**
     * Ends with a separator, so the hash directory names and file names can be appended directly.
     */
    private static final String baseDir = System.getenv("STORAGE")
                                          + fileSeparator + "db"
                                          + fileSeparator + "vcops"
                                          + fileSeparator + "reports"
                                          + fileSeparator;

    public static void putReport(String reportId, byte[] reportData) throws IOException {
        // Create the directory structure if needed, then replace any existing file
        Path path = getReportPath(reportId);
        Path folder = Paths.get(baseDir + getDirectoryName(reportId));
        // The check comes before any directory is created, so an id whose ".." segments leave the
        // base creates nothing on disk.
        if (!isInsideBaseDir(path)) {
            throw new IOException("Invalid report id: " + reportId);
        }
        try {
            if (!Files.exists(folder)) {
                Files.createDirectories(folder);
            }
            Files.deleteIfExists(path);
            Files.write(path, reportData);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            throw e;
        }
    }

    static boolean deleteReport(String reportId) throws IOException {
        Path folder = Paths.get(baseDir + getDirectoryName(reportId));
        Path path = getReportPath(reportId);
        // isReportExists includes the base-dir check, so an id outside the base or with no file
        // does nothing and still returns true.
        if (isReportExists(reportId)) {
            try {
                Files.delete(path);
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                throw e;
            }
            deleteDirIfEmpty(folder);
        }
        return true;
    }

    public static byte[] getReport(String reportId) throws IOException {
        Path path = getReportPath(reportId);
        if (!isInsideBaseDir(path)) {
            throw new IOException("Invalid report id: " + reportId);
        }
        // null means no such report and is kept distinct from an IOException on read.
        if (!Files.exists(path)) {
            return null;
        }
        try {
            return Files.readAllBytes(path);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            throw e;
        }
    }

    static boolean isReportExists(String reportId) {
        Path path = getReportPath(reportId);
        // isRegularFile is false for missing paths and for directories.
        return isInsideBaseDir(path) && Files.isRegularFile(path);
    }

    private static boolean isInsideBaseDir(Path path) {
        // Both paths are made absolute and normalized first, so ".." in an id is resolved before
        // startsWith, which compares whole name elements rather than raw text.
        Path base = Paths.get(baseDir).toAbsolutePath().normalize();
        return path.toAbsolutePath().normalize().startsWith(base);
    }

    private static Path getReportPath(String reportId) {
        String dir = baseDir + getDirectoryName(reportId);
        String filePath = dir + reportId + FILE_EXTENSION;
        return Paths.get(filePath);
    }

    private static void deleteDirIfEmpty(Path targetFolder) {
        // Check if directory is empty, then delete and go up..
        Path baseFolder = Paths.get(baseDir);
        // Stops at the base. Paths.get drops the trailing separator, so for ".../reports/123/456"
        // the climb goes to ".../reports/123", then to ".../reports", which equals the base.
        if (baseFolder.compareTo(targetFolder) == 0) {
            return;
        }
        Path parrentFolder = targetFolder.getParent();
        try {
            boolean empty;
            // The stream holds an open directory handle, so try-with-resources closes it; findAny
            // stops at the first entry.
            try (Stream<Path> entries = Files.list(targetFolder)) {
                empty = !entries.findAny().isPresent();
            }
            if (empty) {
                try {
                    Files.delete(targetFolder);
                } catch (IOException e) {
                    // If the delete fails, for example because a file appeared meanwhile, the
                    // climb ends here.
                    logger.warn(e.getMessage(), e);
                    return;
                }
                // Recursion goes up one level and ends at the base or at the first non-empty
                // directory.
                deleteDirIfEmpty(parrentFolder);
            }
        } catch (IOException e) {
            logger.warn(e.getMessage(), e);
            return;
        }
    }

    // Two directory levels derived from the id's hash code
    private static String getDirectoryName(String reportId) {
        // If the hash's absolute value is 123456789, the levels are 123456789/1000000 = 123 and
        // (123456789/1000)%1000 = 456, giving "123/456/". The first level runs from 0 to 2147 and
        // the second from 0 to 999. For a hash of Integer.MIN_VALUE, Math.abs returns the value
        // unchanged, so both parts come out negative: -2147 and -483.
        int hashCode = Math.abs(reportId.hashCode());
        String directoryName = String.valueOf(hashCode / 1000000) + fileSeparator;
        directoryName += String.valueOf((hashCode / 1000) % 1000) + fileSeparator;
        return directoryName;
    }

}
