package com.galvarex.alive.common.util;

import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/**
 * This class runs in a separate thread and periodically finds recently worn out GC log files
 * and compresses them. It then periodically removes GC log files which are older
 * than it's lifetime specification.
 *
 * The GC log file is worn out once the JVM detects that it's size passed the log rotation
 * threshold. Currently, this GC log cleaner does not control when the log file rotation occurs.
 *
 * GC log files are appended with a GMT datetime representation when they get generated
 * ("-" character is used to separate individual datetime components):
 * gc-collector.log.2017-07-26_16-28-38-UTC.
 *
 * The most current GC log is suffixed with ".current" and keeps being append:
 * gc-collector.log.2017-07-29_17-20-18-UTC.current
 *
 * There is only one file which ends with ".current" is active GC log at a time.
 */
public class OldGcLogCleaner extends BaseThread {
    private static final Logger logger = LogManager.getLogger(OldGcLogCleaner.class);
    /**
     * One pass per day. The pass runs only after waitForStopEvent returns false, so the first
     * cleanup waits a full interval.
     */
    private final long TIME_TO_RUN = TimeUnit.DAYS.toMillis(1); // 1 day

    private final long timeToCompress; // in millis
    private final long timeToDelete; // in millis

    /**
     * @param timeToCompressInHours time interval to keep uncompressed GC log files before compressing
     * @param timeToDeleteInDays time interval to keep GC log files before deleting
     */
    public OldGcLogCleaner(final long timeToCompressInHours, final long timeToDeleteInDays) {
        // Example: 6 hours gives 21,600,000 ms, and 7 days gives 604,800,000 ms.
        timeToCompress = TimeUnit.HOURS.toMillis(timeToCompressInHours);
        timeToDelete = TimeUnit.DAYS.toMillis(timeToDeleteInDays);
    }

    @Override
    public void run() {
        while (!waitForStopEvent(TIME_TO_RUN)) {
            try {
                // false means there is no -Xloggc argument, which can't change while the JVM runs,
                // so the thread stops for good. Every other failure is logged and retried on the
                // next pass.
                if (!cleanLogFiles()) {
                    logger.warn("GC log file cleaner exits on irrecoverable error.");
                    return;
                }
            } catch (final Throwable t) {
                logger.warn("GC log file cleaner caught exception: {}", ExceptionUtils.getMessage(t));
                logger.warn("GC log file cleaner caught exception: ", t);
            }
        }
    }

    private boolean cleanLogFiles() {
        final String fullGcLogName = findGcLogNameFromArguments();
        if (fullGcLogName == null) {
            logger.warn("No GC log file name specified in the JVM arguments.");
            return false;
        }
        final Path fullGcLogPath = Paths.get(fullGcLogName);
        final String gcLogName = fullGcLogPath.getFileName().toString();
        // The prefix is the configured GC log name, e.g. "gc-collector.log". Every file
        // in the directory starting with it is a candidate for compression or deletion.
        final File[] logFiles = fullGcLogPath.toAbsolutePath().getParent().toFile().listFiles();

        // find the most current GC log file which is active
        File mostCurrentActiveGcLog = null;
        try {
            long timeMostCurrentActiveGcLog = 0;
            for (final File logFile : logFiles) {
                // The active log must start with the full configured name and end with ".current".
                // If several do, the newest modification time wins. If none does, it stays null
                // and no file is excluded below.
                if (logFile.getName().startsWith(gcLogName) && logFile.getName().endsWith(".current")) {
                    final long lastModifiedTime = Files.getLastModifiedTime(logFile.toPath()).toMillis();
                    if (lastModifiedTime > timeMostCurrentActiveGcLog) {
                        mostCurrentActiveGcLog = logFile;
                        timeMostCurrentActiveGcLog = lastModifiedTime;
                    }
                }
            }
            logger.info("Most current active gc log file: {}", mostCurrentActiveGcLog);
        } catch (final IOException e) {
            logger.warn("Failed to find the most current active gc log file: {}", ExceptionUtils.getMessage(e));
            logger.info("Failed to find the most current active gc log file", e);
            // IO errors return true so the thread keeps running and tries again on the next pass.
            return true;
        }

        try {
            for (final File logFile : logFiles) {
                if (logFile.getName().startsWith(gcLogName) && !logFile.equals(mostCurrentActiveGcLog)) {
                    final long lastModifiedTime = Files.getLastModifiedTime(logFile.toPath()).toMillis();

                    // delete old log files
                    if (System.currentTimeMillis() - lastModifiedTime > timeToDelete) {
                        logger.info("Deleting gc log file {}", logFile);
                        Files.delete(logFile.toPath());
                        continue;
                    }

                    // GC log file for compression must be (1) older than timeToCompress and
                    // (2) not already compressed (1 and 2)
                    if (System.currentTimeMillis() - lastModifiedTime > timeToCompress && !logFile.getPath().endsWith(".gz")) {
                        logger.info("Compressing gc log file {}", logFile);
                        final String gzipLogFileName = logFile.getPath() + ".gz";
                        try (GZIPOutputStream gzipStream = new GZIPOutputStream(new FileOutputStream(gzipLogFileName), 4096);
                                FileInputStream logFileStream = new FileInputStream(logFile)) {
                            byte[] buffer = new byte[10240];
                            int len;
                            while ((len = logFileStream.read(buffer)) > 0) {
                                gzipStream.write(buffer, 0, len);
                            }
                        }
                        // The original is deleted only after the .gz has been written and closed.
                        // If compression throws, the original stays and the rest of this pass is
                        // skipped.
                        Files.delete(logFile.toPath());

                        continue;
                    }

                    logger.debug("Keeping gc log file {}", logFile);
                }
            }
        } catch (final IOException e) {
            logger.warn("Failed to find the most current active gc log file: {}", ExceptionUtils.getMessage(e));
            logger.info("Failed to find the most current active gc log file", e);
            return true;
        }

        return true;
    }

    /**
     * Returns the text after the first -Xloggc: argument, or null if the JVM was started without
     * one.
     */
    private String findGcLogNameFromArguments() {
        final String argumentPrefix = "-Xloggc:";
        final RuntimeMXBean bean = ManagementFactory.getRuntimeMXBean();
        for (final String arg : bean.getInputArguments()) {
            if (arg.startsWith(argumentPrefix)) {
                return arg.substring(argumentPrefix.length());
            }
        }
        return null;
    }
}
