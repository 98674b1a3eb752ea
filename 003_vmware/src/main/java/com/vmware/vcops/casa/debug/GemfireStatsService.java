package com.vmware.vcops.casa.debug;

import com.vmware.vcops.adminui.gemfirecalls.GemfireFunctionCallsConstants;
import com.vmware.vcops.adminui.gemfirestats.GemfireStatsDTO;
import com.vmware.vcops.casa.debug.reader.GfsStats;
import com.vmware.vcops.casa.debug.reader.SimpleValue;
import com.vmware.vcops.casa.debug.reader.StatArchiveFile;
import com.vmware.vcops.casa.debug.reader.StatArchiveReader;
import com.vmware.vcops.casa.deployment.RoleStatusService;
import com.vmware.vcops.common.problems.bean.QueryResult;
import com.vmware.vcops.common.problems.bean.TimedResult;

import gnu.trove.list.TFloatList;
import gnu.trove.list.TLongList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Service layer for getting statistics for Analytics and Collector GFS files
 * This service is responsible for reading the GFS file if it is not already read or has been updated.
 */
public class GemfireStatsService {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    private RoleStatusService roleStatusService;
    private volatile StatArchiveReader analyticsStatReader;
    private volatile StatArchiveReader collectorStatReader;
    /**
     * Epoch milliseconds at which each cached reader was built. A reader older than 15 minutes is
     * rebuilt on the next request.
     */
    private volatile long lastUpdatedAnalyticsFile;
    private volatile long lastUpdatedCollectorFile;
    /**
     * Time of the last getReader call per file type. A cleaner thread clears the cached reader
     * only after 15 minutes pass with no call.
     */
    private volatile long lastAccessedAnalyticsFile;
    private volatile long lastAccessedCollectorFile;
    private String logDir = GemfireFunctionCallsConstants.LOG_FILE_DIR;

    // constants for query form action
    private static final String OPERATOR_LESS_THAN = "lessThan";
    private static final String OPERATOR_GREATER_THAN = "greaterThan";
    private static final String OPERATOR_EQUALS = "equals";
    private static final String RES_PASSED = "Passed";
    private static final String RES_OPERATOR_WARNING = "Threshold operator is not configured properly";
    /**
     * -1 marks a threshold as unset. The min/max warning band applies only when both thresholds
     * are above it.
     */
    private static final float DEFAULT_THRESHOLD_VALUE = -1;

    public RoleStatusService getRoleStatusService() {
        return roleStatusService;
    }

    public String getLogDir() {
        return logDir;
    }

    public void setLogDir(final String logDir) {
        this.logDir = logDir;
    }

    @Required
    public void setRoleStatusService(final RoleStatusService roleStatusService) {
        this.roleStatusService = roleStatusService;
    }

    /**
     * Gets the reader for the last Analytics GFS file. If the file has already been read or has not been modified, then it is returned.
     * Otherwise, the GFS file is read again.
     * Only reads those Analytics GFS files that are written within the last 3 days
     *
     * @param fileType Analytics vs. Collector
     * @return statreader
     */
    private StatArchiveReader getReader(final String fileType) {
        long lastUpdated = 0;
        StatArchiveReader reader;
        // Any fileType other than "Collector" is treated as Analytics. The access time is recorded
        // even when the cached reader is reused, which keeps its cleaner thread waiting.
        if (fileType.equals("Collector")) {
            reader = collectorStatReader;
            lastUpdated = lastUpdatedCollectorFile;
            lastAccessedCollectorFile = System.currentTimeMillis();
        } else {
            reader = analyticsStatReader;
            lastUpdated = lastUpdatedAnalyticsFile;
            lastAccessedAnalyticsFile = System.currentTimeMillis();
        }

        // 900000 ms is 15 minutes. A cached reader built more recently than that is reused without
        // touching the disk.
        if (reader != null && System.currentTimeMillis() - lastUpdated < 900000L) {
            return reader;
        } else {
            // Rebuilds run under the instance lock, so two threads never read the archives at the
            // same time.
            synchronized (this) {
                if (reader != null && System.currentTimeMillis() - lastUpdated < 900000L) {
                    return reader;
                }
                try {
                    final File logDirectory = new File(logDir);
                    // Only files with this node's slice-based prefix and a .gfs suffix are
                    // considered.
                    final File[] allGfsFiles = logDirectory.listFiles(new GfsFileFilter(fileType, roleStatusService));

                    if (allGfsFiles.length == 0) {
                        logger.error("No relevant files found for gemfire " + fileType + " statistics");
                        return null;
                    }

                    // Sorts newest first, so allFiles[0] is the most recently modified archive.
                    Arrays.sort(allGfsFiles, new GFSFileDateModifiedComparator());

                    // 259200000 ms = 3 days
                    reader = new StatArchiveReader(allGfsFiles,
                            System.currentTimeMillis() - 259200000L);
                    // A rebuild starts a cleaner thread for this file type if none is running.
                    cacheReader(fileType, reader);
                    return reader;
                } catch (IOException e) {
                    logger.error("Error in creating the StatArchiveReader", e);
                }
            }
        }
        // Reached only when the rebuild threw IOException. The reader captured before the lock is
        // then returned, and it may be null.
        return reader;
    }

    /**
     * Cache the gfs file reader. Also start a background thread
     * to make its reference null after some time.
     * @param fileType
     * @param reader
     */
    private void cacheReader(final String fileType, final StatArchiveReader reader)
    {
        // Stores the reader with the current time as its build time and starts a cleaner thread.
        // At most one cleaner thread runs per file type.
        if (fileType.equals("Collector")) {
            // A cached reader means its cleaner is running: the cleaner drops the reader as it ends.
            if (collectorStatReader == null) {
                new Thread(new NullifyExpiredCollectorReaderThread(), "DebugActionMemoryCleaner").start();
            }
            collectorStatReader = reader;
            lastUpdatedCollectorFile = System.currentTimeMillis();
        } else {
            if (analyticsStatReader == null) {
                new Thread(new NullifyExpiredAnalyticsReaderThread(), "DebugActionMemoryCleaner").start();
            }
            analyticsStatReader = reader;
            lastUpdatedAnalyticsFile = System.currentTimeMillis();
        }
    }

    /**
     * Gets the stats and timestamps for all the gemfire resources by reading the GFS files.
     * Gets the stats and timestamp of the specified resource and statistics
     *
     * @param resourceType Resource
     * @param statType Statistic
     * @return statistics DTO
     */
    public GemfireStatsDTO getDebugStatistics(final String resourceType, final String statType, final String fileType, final String nodeIP) {
        // The DTO is still returned when no reader exists or reading fails. In that case its
        // arrays are null, filter is 0 and units are null.
        long[] timestampsArr = null;
        float[] valuesArr = null;
        long[] restartPoints = null;
        int filter = 0;
        String units = null;

        StatArchiveReader statReader = null;
        try {
            statReader = getReader(fileType);

            if (statReader != null) {
                final GfsStats gfsStats = getGfsStats(statReader, resourceType, statType);
                timestampsArr = gfsStats.getTimestamps();
                valuesArr = gfsStats.getValues();
                final StatArchiveFile[] allFiles = statReader.getArchives();
                // Filter and units are taken from the first archive only, while the series itself
                // comes from the whole reader.
                final SimpleValue stats = allFiles[0].getStatistics(resourceType, statType);
                filter = stats.getFilter();
                units = stats.getDescriptor().getUnits();

                if (statReader.getRestartPoints() != null) {
                    restartPoints = statReader.getRestartPoints().toArray();
                }
            }
        } catch (final Exception e) {
            logger.error("Error fetching statistics from gemfire statistics file", e);
        } finally {
            closeReader(statReader);
        }

        return new GemfireStatsDTO(timestampsArr, valuesArr, restartPoints, filter, units, nodeIP);
    }

    /**
     * Get the resource types list.
     * Used in the action class to get the UI controls for the resource types.
     *
     * @return list of resource types (includes resource name and statistics)
     */
    public List<ResourceTypeCategoryDTO> getResourceTypeCategoriesList(final String fileType) {
        List<ResourceTypeCategoryDTO> resourceTypesList = null;

        // These resource types are left out of the returned categories.
        final List<String> excludeResourceTypes = new ArrayList<String>();
        excludeResourceTypes.add("ClientSubscriptionStats");
        excludeResourceTypes.add("CacheClientProxyStatistics");
        excludeResourceTypes.add("LRUStatistics");
        excludeResourceTypes.add("LinuxProcessStats");

        StatArchiveReader statReader = null;
        try {
            statReader = getReader(fileType);
            if (statReader != null) {
                final StatArchiveFile[] allFiles = statReader.getArchives();
                // Categories come from the first archive only. The result stays null when no
                // reader is available or reading throws.
                resourceTypesList = allFiles[0].getResourceTypeCategoriesList(excludeResourceTypes);
            }
        } catch (final Exception e) {
            logger.error("Error while loading gfsStatiticsFile", e);
            return resourceTypesList;
        } finally {
            closeReader(statReader);
        }
        return resourceTypesList;
    }

    /**
     * Get the timestamps and values of a gemfire resource from the shared reader.
     *
     * @param reader StatArchiveReader
     * @param resourceType Resource
     * @param statType Statistic
     * @return All timestamps and values for the given resource and statistics
     */
    private GfsStats getGfsStats(final StatArchiveReader reader, final String resourceType, final String statType) {
        // Both series are cut to the shorter length so that each index pairs a timestamp with its
        // value. For example, 120 timestamps and 118 values give 118 pairs.
        final GfsStats result = new GfsStats();
        if (reader != null) {
            final TLongList timestamps = reader.getTimestamps();
            final TFloatList values = reader.getSpecificStatistics(resourceType, statType);
            final int k = Math.min(timestamps.size(), values.size());
            final long[] timestampsArr = timestamps.subList(0, k).toArray();
            final float[] valuesArr = values.subList(0, k).toArray();
            result.setTimestamps(timestampsArr);
            result.setValues(valuesArr);
        }
        return result;
    }

    /**
     * Get average statistic values over every subinterval in given time range.
     *
     * @param req statistic request
     * @return average statistic over every subinterval in given time range ansd other parameters of the desired statistic checks.
     * see {@link StatAverageRequest}
     */
    public QueryResult getStatThresholds(final StatAverageRequest req) {
        final QueryResult result = new QueryResult();

        StatArchiveReader statReader = null;
        long[] timestampsArr = null;
        float[] valuesArr = null;

        try {
            statReader = getReader(req.getFileType());
            if (statReader != null) {
                final GfsStats stats = getGfsStats(statReader, req.getResourceType(), req.getStatType());
                timestampsArr = stats.getTimestamps();
                valuesArr = stats.getValues();
            }
        } catch (final Exception e) {
            logger.error("Error fetching statistics from gemfire statistics file", e);
        } finally {
            closeReader(statReader);
        }

        // if no timestamps loaded, return empty result
        if (timestampsArr == null || valuesArr == null || timestampsArr.length == 0) {
            return result;
        }

        // find index of first element which is newer than requested time interval
        long subIntervalStartTS = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(req.getInterval());

        // The window starts one sample before the first timestamp newer than now minus interval,
        // so it opens at or before that boundary. If no later sample is newer, index 0 is kept and
        // the whole series is scanned.
        int subIntervalStartIndex = 0;
        for (int i = 1; i < timestampsArr.length; i++) {
            if (timestampsArr[i] > subIntervalStartTS) {
                subIntervalStartIndex = i - 1;
                break;
            }
        }

        final List<TimedResult> intervalResults = new ArrayList<TimedResult>();

        int numIntervals = 0;
        float subIntervalStatsSum = 0.0f;
        // Each subinterval starts at its first sample and nominally spans getSubInterval()
        // minutes. For example, a start of 9:00 with subInterval 5 ends at 9:05.
        subIntervalStartTS = timestampsArr[subIntervalStartIndex];
        long subIntervalEndTS = subIntervalStartTS + TimeUnit.MINUTES.toMillis(req.getSubInterval());

        boolean isWarning = false;
        String resultText = RES_PASSED;
        float avg = 0.0f;
        for (int index = subIntervalStartIndex; index < timestampsArr.length; index++) {
            subIntervalStatsSum += valuesArr[index];
            // A subinterval closes at the last sample, or when the next sample falls after its
            // end. Its end is then moved back to the timestamp of its own last sample.
            if (index + 1 >= timestampsArr.length || timestampsArr[index + 1] > subIntervalEndTS) {
                // calculate current subinterval duration
                numIntervals++;
                subIntervalEndTS = timestampsArr[index];
                // Number of samples averaged. For example, start index 4 and index 9 give 6.
                final int indices = index - subIntervalStartIndex + 1;

                avg = 0.0f;
                if (indices > 0) {
                    avg = subIntervalStatsSum / indices;
                }

                // A missing operator stops evaluation at the first subinterval. Since nothing has
                // failed yet, the result is reported as passed with the operator warning text.
                if (req.getOperator() == null) {
                    resultText = RES_OPERATOR_WARNING;
                    logger.warn(RES_OPERATOR_WARNING
                            + "set operator value \"lessThan\", \"greaterThan\", \"equals\" ");
                    break;
                } else if (req.getThresholdMax() > DEFAULT_THRESHOLD_VALUE && req.getThreshold() > DEFAULT_THRESHOLD_VALUE
                        && avg > req.getThreshold() && avg < req.getThresholdMax()) {
                    // an average between the min and max threshold only raises a warning
                    isWarning = true;
                } else if (req.getOperator().equals(OPERATOR_LESS_THAN)
                        && avg < req.getThreshold()
                        || req.getOperator().equals(OPERATOR_GREATER_THAN)
                        && avg > req.getThresholdMax()
                        || req.getOperator().equals(OPERATOR_EQUALS)
                        && avg == req.getThreshold()) {

                    // An average strictly inside the min/max band only warns and is never counted
                    // here. Otherwise lessThan compares against threshold, greaterThan against
                    // thresholdMax, and equals uses exact float equality with threshold.
                    intervalResults.add(new TimedResult(subIntervalStartTS, subIntervalEndTS, avg));
                }

                // Reset only when another sample follows. The last subinterval's start, end and
                // average are kept for the trailing entry below.
                if (index < timestampsArr.length - 1) {
                    subIntervalStatsSum = 0.0f;
                    subIntervalStartIndex = index + 1;
                    subIntervalStartTS = timestampsArr[index + 1];
                    subIntervalEndTS = subIntervalStartTS + TimeUnit.MINUTES.toMillis(req.getSubInterval());
                }
            }
        }

        // The text reads failed/total, for example "2/12 intervals failed desired threshold
        // check". Passed, warning and resultText are set only when no subinterval failed.
        if (!intervalResults.isEmpty()) {
            result.setResultText(intervalResults.size() + "/" + numIntervals
                    + " intervals failed desired threshold check");
        } else {
            result.setPassed(true);
            result.setResultText(resultText);
            result.setWarning(isWarning);
        }

        // populate last interval process for generating problem evidence gemfire statistics graph
        intervalResults.add(new TimedResult(subIntervalStartTS, subIntervalEndTS, avg));
        // The list always ends with the last subinterval, so on failure it holds the failed
        // entries plus one more.
        result.setIntervalResult(intervalResults);

        // get hyperlink to gemfirestats detailed UI
        result.setHyperLinkToDetails("/admin/multinodedebug.action?fileType=" + req.getFileType() + "&resourceType="
                + req.getResourceType() + "&statType=" + req.getStatType() + "&nodes=" + req.getNodeIp());

        return result;
    }

    /**
     * Closing the input stream to the GFS file
     */
    private void closeReader(final StatArchiveReader reader) {
        // Close failures are logged and never thrown.
        if (reader != null) {
            try {
                reader.close();
            } catch (final IOException e) {
                logger.error("Unable to close StatArchiveReader", e);
            }
        }
    }

    /**
     * Comparator that sorts GFS files by date modified, in decreasing order
     */
    private class GFSFileDateModifiedComparator implements Comparator<File>
    {
        @Override
        public int compare(final File file1, final File file2)
        {
            // The arguments are swapped to sort newest first. Long comparison avoids the overflow
            // that subtracting timestamps could cause.
            return Long.valueOf(file2.lastModified()).compareTo(file1.lastModified());
        }
    }

    /**
     * Runnable object that can be submitted to separate thread
     * to make the analytics stat reader reference null if it has been expired
     */
    private class NullifyExpiredAnalyticsReaderThread implements Runnable {

        @Override
        public void run() {
            // Sleeps in 15-minute steps until the analytics reader has gone 15 minutes without a
            // getReader call, then drops the reference. An interrupt is only logged and waiting
            // continues.
            boolean expired;
            do {
                try {
                    Thread.sleep(900000L);
                } catch (final InterruptedException e) {
                    logger.warn("Analytics gfs file memory cleaner interrupted");
                }
                synchronized (GemfireStatsService.this) {
                    expired = lastAccessedAnalyticsFile < (System.currentTimeMillis() - 900000L);
                    if (expired) {
                        analyticsStatReader = null;
                    }
                }
            } while (!expired);

            System.gc();
        }
    }

    /**
     * Runnable object that can be submitted to separate thread
     * to make the collector stat reader reference null if it has been expired
     */
    private class NullifyExpiredCollectorReaderThread implements Runnable {

        @Override
        public void run() {
            // Sleeps in 15-minute steps until the collector reader has gone 15 minutes without a
            // getReader call, then drops the reference. An interrupt is only logged and waiting
            // continues.
            boolean expired;
            do {
                try {
                    Thread.sleep(900000L);
                } catch (final InterruptedException e) {
                    logger.warn("Collector gfs file memory cleaner interrupted");
                }
                synchronized (GemfireStatsService.this) {
                    expired = lastAccessedCollectorFile < (System.currentTimeMillis() - 900000L);
                    if (expired) {
                        collectorStatReader = null;
                    }
                }
            } while (!expired);

            System.gc();
        }
    }
}
