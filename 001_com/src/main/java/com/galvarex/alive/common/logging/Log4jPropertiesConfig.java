package com.galvarex.alive.common.logging;

import com.galvarex.alive.common.InvalidConfigurationFileException;
import com.galvarex.alive.common.util.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Level;
import org.apache.log4j.PropertyConfigurator;

/**
 * To update a log4j.properties file with intial Root Logger, Individual Logger
 * levels and Max number of backups
 * 
 */
public class Log4jPropertiesConfig implements Serializable {

    private static final long serialVersionUID = 5005470022790851425L;

    /**
     * Prefix used for Logger Configuration in log4j.properties files
     */
    private static final String LOGGER_LEVEL_KEY_PREFIX = "log4j.logger.";

    /**
     * Root Logger key name
     */
    private static final String ROOT_LOGGER_KEY = "log4j.rootLogger";

    /**
     * Max Backup Index
     */
    private static final String MAX_BACKUP_INDEX_KEY = "log4j.appender.fileAppender.MaxBackupIndex";

    /**
     * Root logger and its configuration line format
     */
    private static final String ROOT_LOGGER_CONFIG_FORMAT = "log4j.rootLogger=%s, fileAppender";

    /**
     * Logger and its configuration line fromat
     */
    private static final String LOGGER_LEVEL_CONFIG_FORMAT = "log4j.logger.%s=%s";

    /**
     * Root Logger's configured level
     */
    private Integer rootLoggerLevel;

    /**
     * Logger levels keyed by logger name
     */
    private Map<String, Integer> loggerConfig;

    /**
     * Max number of backups to be kept. When the log file falls over, only
     * these many number of files to be kept in file system
     */
    private int maxBackupIndex;

    /**
     * Log4j properties file location
     */
    private String log4jPropFileLoc;

    /**
     * Constructor
     * 
     * @param log4jFileLoc
     *            File location of log4j.properties file
     */
    public Log4jPropertiesConfig(String log4jFileLoc) {
        log4jPropFileLoc = log4jFileLoc;
    }

    /**
     * Default Constructor
     */
    public Log4jPropertiesConfig() {
        log4jPropFileLoc = null;
    }

    /**
     * Load the log4j.properties file and read existing values
     * 
     * @throws IOException
     *             Thrown when there is an issue while working on read/write of
     *             log4j properties file
     * @throws InvalidConfigurationFileException
     *             Thrown when root logger config in properties file is not
     *             proper
     */
    public final void load() throws IOException, InvalidConfigurationFileException {

        // A blank or null location makes load a no-op, so the fields keep whatever they held
        // before: a null level and map, and a backup index of 0, for a fresh object.
        if (StringUtils.isNotBlank(log4jPropFileLoc)) {
            File file = new File(log4jPropFileLoc);
            // The existence check comes first so that a missing file gets its own message, apart
            // from a read failure.
            if (!file.exists()) {
                throw new IOException(String.format(
                        "Could not load log4j.properties file at '%s' because it does not exist.", log4jPropFileLoc));
            }

            Properties props = new Properties();

            try {
                FileInputStream fis = new FileInputStream(log4jPropFileLoc);
                try {
                    props.load(fis);
                } finally {
                    fis.close();
                }
            } catch (IOException e) {
                throw new IOException(String.format("Could not load log4j.properties file at '%s'.",
                        log4jPropFileLoc), e);
            }

            // Read the root logger
            String rootLoggerValue = props.getProperty(ROOT_LOGGER_KEY);
            if (StringUtils.isNotBlank(rootLoggerValue)) {
                // Here we are expecting one of below entries in root logger
                // TRACE, DEBUG, INFO, WARN, ERROR, FATAL
                String[] csl = rootLoggerValue.split(",");
                if (csl == null || csl.length < 1) {
                    throw new InvalidConfigurationFileException(String.format(
                            "Invalid value for the property named '%s' in the log4j.properties file at '%s'.",
                            rootLoggerValue, log4jPropFileLoc));
                }
                // Only the first comma-separated token is the level, so "WARN, fileAppender" gives
                // WARN. Level.toLevel(String) maps an unknown name to DEBUG.
                Level level = Level.toLevel(csl[0].trim());
                this.rootLoggerLevel = level == null ? null : level.toInt();
            }

            // Read Max Backup Index
            this.maxBackupIndex = NumberUtils.toInt(props.getProperty(MAX_BACKUP_INDEX_KEY), -1);

            // Read all logger configuration
            loggerConfig = new TreeMap<String, Integer>();
            Entry<Object, Object> entry;
            String key;
            // Each key that starts with log4j.logger. is stored under the name after the prefix.
            // The TreeMap keeps the names sorted, so store() writes them in name order.
            for (Iterator<Entry<Object, Object>> itor = props.entrySet().iterator(); itor.hasNext();) {
                entry = itor.next();
                key = (String) entry.getKey();
                if (key.startsWith(LOGGER_LEVEL_KEY_PREFIX)) {
                    String loggerName = key.substring(LOGGER_LEVEL_KEY_PREFIX.length()); // Logger
                                                                                         // Name
                    String logLevel = ((String) entry.getValue()).trim(); // Logger
                                                                          // Level
                    Level level = Level.toLevel(logLevel, null);
                    // An unrecognised level is kept as null rather than dropped.
                    // appendLoggerConfig skips such entries, so they vanish on the next store.
                    loggerConfig.put(loggerName, level == null ? null : level.toInt());
                }
            }
        } // Log4j File Path Check
    }

    /**
     * @return the rootLoggerLevel
     */
    public final Integer getRootLoggerLevel() {
        return rootLoggerLevel;
    }

    /**
     * @param rootLoggerLevel
     *            the rootLoggerLevel to set
     */
    public final void setRootLoggerLevel(Integer rootLoggerLevel) {
        this.rootLoggerLevel = rootLoggerLevel;
    }

    /**
     * @return the maxBackupIndex
     */
    public final int getMaxBackupIndex() {
        return maxBackupIndex;
    }

    /**
     * @param maxBackupIndex
     *            the maxBackupIndex to set
     */
    public final void setMaxBackupIndex(int maxBackupIndex) {
        this.maxBackupIndex = maxBackupIndex;
    }

    /**
     * @return the loggerConfig
     */
    public synchronized final Map<String, Integer> getLoggerConfig() {
        return loggerConfig;
    }

    /**
     * @param loggerConfig
     *            the loggerConfig to set
     */
    public synchronized final void setLoggerConfig(Map<String, Integer> loggerConfig) {
        // Copying into a new TreeMap keeps the written order sorted whatever map the caller
        // passes. A null argument throws NullPointerException from putAll.
        this.loggerConfig = new TreeMap<String, Integer>(); // Ensures SORT
                                                            // order
        this.loggerConfig.putAll(loggerConfig);
    }

    /**
     * Stores the properties of this object into respective locations in
     * log4j.properties file.
     * 
     * @throws IOException
     *             Thrown when there is an issue while working on read/write of
     *             log4j properties file
     */
    public final void store() throws IOException {
        if (StringUtils.isNotBlank(log4jPropFileLoc)) {

            // The whole file must be read into memory before FileWriter truncates it. Opening the
            // writer first would leave nothing to read.
            byte[] fileContents = FileUtils.getFileContents(log4jPropFileLoc);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(
                    fileContents)));

            StringWriter buffer = new StringWriter();
            PrintWriter writer = new PrintWriter(buffer);
            boolean isLoggerLevelsWritten = false;
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // Every log4j.logger. line is replaced by the whole current loggerConfig, written
                // once at the position of the first such line. Later ones are dropped. Matching is
                // by prefix at column 0, so indented keys are copied through unchanged.
                if (line.startsWith(LOGGER_LEVEL_KEY_PREFIX)) {
                    if (!isLoggerLevelsWritten) {
                        appendLoggerConfig(writer);
                        isLoggerLevelsWritten = true;
                    }
                } else if (line.startsWith(ROOT_LOGGER_KEY)) {
                    // The root line is always rewritten with fileAppender as its only appender,
                    // whatever appenders the file listed.
                    writer.println(String.format(ROOT_LOGGER_CONFIG_FORMAT, Level.toLevel(rootLoggerLevel).toString()));
                } else if (line.startsWith(MAX_BACKUP_INDEX_KEY)) {
                    // The backup index is written only where the key already appears in the file.
                    // store() never adds it as a new line.
                    writer.println(String.format("%s=%d", MAX_BACKUP_INDEX_KEY, maxBackupIndex));
                } else {
                    writer.println(line);
                }
            }

            // With no logger lines in the file, the configuration is appended at the end after a
            // blank line.
            if (!isLoggerLevelsWritten) {
                writer.println();
                appendLoggerConfig(writer);
            }

            // Flush and close
            writer.flush();
            writer.close();

            FileWriter fileWriter = new FileWriter(log4jPropFileLoc);
            try {
                fileWriter.write(buffer.toString());
            } finally {
                fileWriter.close();
            }
        }
    }

    /**
     * Append logger configuration to the writer
     * 
     * @param writer
     *            PrintWriter
     */
    private void appendLoggerConfig(PrintWriter writer) {
        // Entries with a null level are left out. The order follows the map's iteration order,
        // which is sorted when the map was set by load or setLoggerConfig.
        for (Iterator<Entry<String, Integer>> itor = this.loggerConfig.entrySet().iterator(); itor.hasNext();) {
            Entry<String, Integer> entry = itor.next();
            if (entry.getValue() != null) {
                // Correct value came in
                writer.println(String.format(LOGGER_LEVEL_CONFIG_FORMAT, entry.getKey(), Level
                        .toLevel(entry.getValue()).toString()));
            }
        }
    }
    
    /**
     * Each call starts a log4j watchdog thread that re-reads the file periodically, 60 seconds by
     * default. A blank location does nothing.
     */
    public final void reconfigureLog4jRuntimeFromFile() 
    {
        if (StringUtils.isNotBlank(log4jPropFileLoc)) 
        {
            PropertyConfigurator.configureAndWatch(log4jPropFileLoc);
        }
    }
}
