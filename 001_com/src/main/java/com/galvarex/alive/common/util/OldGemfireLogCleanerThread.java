package com.galvarex.alive.common.util;

import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class OldGemfireLogCleanerThread extends BaseThread {
    
    /**
     * Being long, it keeps the product below in long arithmetic: 30 days is 2,592,000,000 ms,
     * beyond int range.
     */
    private static final long MILLIS_IN_A_DAY = (long) 1000 * 60 * 60 * 24;
     
    /**
     * Read once when the class loads, so later changes to the property are not picked up by this
     * class.
     */
    private static final long OLD_GEMFIRE_FILE_DELETION_THRESHOLD_MILLIS = GemfireProperties.
            getLoadedProperties().getMaxDaysToKeepOldGemfireLogs() * MILLIS_IN_A_DAY;

    private static final String LOG_DIR = System.getProperty("ALIVE_BASE") + File.separator 
            + "user" + File.separator + "log" + File.separator;
    
    private static final Logger logger = LogManager.getLogger(OldGemfireLogCleanerThread.class);
    private static final String[] GEMFIRE_LOG_FILE_NAME_PATTERNS = new String[] { "gemfire_vRealize Ops Collector",
            "gemfire_vRealize Ops Analytics", "gemfire-locator-" };

    public void run() {
        /*
         * The thread wakes up and checks for old gemfire log files every
         * MILLIS_IN_A_DAY milliseconds. If any such file are found,
         * they are deleted.
         */
        while (!waitForStopEvent(MILLIS_IN_A_DAY)) {
            File logFolder = new File(LOG_DIR);
            File[] logFiles = logFolder.listFiles();
            // null if the directory is missing or unreadable; the thread just waits for the next
            // day.
            if (logFiles == null) {
                continue;
            }
            for (File logFile : logFiles) {
                String fileName = logFile.getName();
                try {
                    // An IOException on one file is logged, and the loop goes on with the
                    // remaining files.
                    if (isGemfireLogFile(fileName)) { 
                        long lastModifiedTime = Files.getLastModifiedTime(logFile.toPath()).toMillis(); 
                        if ((System.currentTimeMillis() - lastModifiedTime) > OLD_GEMFIRE_FILE_DELETION_THRESHOLD_MILLIS) {
                            Files.delete(logFile.toPath());
                        } 
                    }
                } catch (IOException ie) {
                    logger.error("IOException occured when trying to check this log file for deletion - " + fileName, ie);
                } 
            }
        }
    }
    
    private boolean isGemfireLogFile(String fileName) {
        /*
         * A file is said to be a gemfire log file if it matches any of the gemfire log file 
         * name patterns. For eg. gemfire_vRealize Ops Collector[20103]_23f0.log.2017-02-13_20-01-14-UTC
         * is a gemfire log file name.       
         */
        for (String fileNamePattern : GEMFIRE_LOG_FILE_NAME_PATTERNS) {
            // Substring match anywhere in the name, spaces included. Any file containing a pattern
            // is deleted once old enough, whatever its extension.
            if (fileName.indexOf(fileNamePattern) >= 0) {
                return true;
            }
        }
        return false;
    }
}
