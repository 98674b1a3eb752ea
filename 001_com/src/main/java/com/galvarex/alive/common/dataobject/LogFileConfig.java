/*
 * Holds an editable view of log4j logger levels sorted into named groups. constructLogFileConfig
 * reads a properties file mapping each group name to comma-separated logger names, files every
 * logger from a Log4jPropertiesConfig under its group or under Other, adds mapped loggers with no
 * configured level at a null level, and wraps the groups here. Callers then change levels in place
 * through setGroupLogLevel and setLoggerLogLevel, and getLoggerConfig flattens the groups back
 * into logger name to level int. A missing or unreadable file yields an instance with an error
 * message, backup index -1 and no groups.
 */
package com.galvarex.alive.common.dataobject;

import com.galvarex.alive.common.logging.Log4jPropertiesConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Level;

public final class LogFileConfig implements Serializable {
    private static final long serialVersionUID = -2879246715451253432L;

    /**
     * Parallel arrays: index 0 means no selection (null here, placeholder text in the string
     * array), and each later index names the same level in both, e.g. index 2 is DEBUG in each;
     * reordering one without the other breaks the pairing.
     */
    public static final Level[] LOG_LEVEL_OPTIONS = new Level[] { null, Level.ALL, Level.DEBUG, Level.ERROR, Level.FATAL, Level.INFO, Level.OFF, Level.WARN };
    public static final String LOG_LEVEL_NULL_STRING_VALUE = "--Please Select--";
    public static final String[] LOG_LEVEL_STRING_OPTIONS = new String[] { LOG_LEVEL_NULL_STRING_VALUE, Level.ALL.toString(), Level.DEBUG.toString(), Level.ERROR.toString(), Level.FATAL.toString(), Level.INFO.toString(), Level.OFF.toString(), Level.WARN.toString() };

    private Level rootLoggerLevel;
    private int maxBackupIndex;
    /**
     * Group name to group, in name order via TreeMap; when no groups are given it is the immutable
     * empty map, so lookups find nothing and the level setters below do nothing.
     */
    private final Map<String, GroupLogLevelInfo> groupLogLevelInfos;
    /**
     * Null when built successfully by constructLogFileConfig, which sets it only on its error
     * paths.
     */
    private final String errMsg;

    public LogFileConfig(int maxBackupIndex, Level rootLoggerLevel,
                         Set<GroupLogLevelInfo> groupLogLevelInfos, String errMsg) {
        this.maxBackupIndex = maxBackupIndex;
        this.rootLoggerLevel = rootLoggerLevel;
        if (groupLogLevelInfos == null || groupLogLevelInfos.size() < 1) {
            this.groupLogLevelInfos = Collections.emptyMap();
        } else {
            this.groupLogLevelInfos = new TreeMap<String, GroupLogLevelInfo>();

            for (GroupLogLevelInfo groupLogLevelInfo : groupLogLevelInfos) {
                // A null group name makes this TreeMap put throw NullPointerException.
                this.groupLogLevelInfos.put(groupLogLevelInfo.groupName, groupLogLevelInfo);
            }
        }
        this.errMsg = errMsg;
    }

    public final int getMaxBackupIndex() {
        return this.maxBackupIndex;
    }

    public final void setMaxBackupIndex(int maxBackupIndex) {
        this.maxBackupIndex = maxBackupIndex;
    }

    public final void setRootLoggerLevel(Level rootLoggerLevel) {
        this.rootLoggerLevel = rootLoggerLevel;
    }

    public final Level getRootLoggerLevel() {
        return this.rootLoggerLevel;
    }

    /**
     * Returns a view of the map's values, not a copy, so setLevel on these objects changes this
     * config directly.
     */
    public final Collection<GroupLogLevelInfo> getGroupLogLevelInfos() {
        return this.groupLogLevelInfos.values();
    }

    public final String getErrMsg() {
        return this.errMsg;
    }

    /**
     * An unknown group name is ignored without error.
     */
    public final void setGroupLogLevel(Level level, String groupName) {
        GroupLogLevelInfo groupLogLevelInfo = this.groupLogLevelInfos.get(groupName);
        if (groupLogLevelInfo != null) {
            groupLogLevelInfo.setLevel(level);
        }
    }

    /**
     * Both the group and the logger inside it must exist; any miss leaves everything unchanged.
     */
    public final void setLoggerLogLevel(Level level, String groupName, String loggerName) {
        GroupLogLevelInfo groupLogLevelInfo = this.groupLogLevelInfos.get(groupName);
        if (groupLogLevelInfo != null) {
            LoggerLevelInfo loggerLevelInfo = groupLogLevelInfo.loggerLogLevelInfos.get(loggerName);
            if (loggerLevelInfo != null) {
                loggerLevelInfo.setLevel(level);
            }
        }
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).
            append("maxBackupIndex", this.maxBackupIndex).
            append("rootLoggerLevel", this.rootLoggerLevel).
            append("groupLogLevelInfos", this.groupLogLevelInfos).
            append("errMsg", this.errMsg).
            toString();
    }

    /**
     * A non-null group level overrides the levels of all its loggers. Example: group level WARN
     * with logger a at DEBUG and logger b unset gives a and b both 30000; with the group level
     * null, a maps to 10000 and b to null.
     */
    public final Map<String, Integer> getLoggerConfig() {
        Map<String, Integer> result = new HashMap<String, Integer>();

        for (GroupLogLevelInfo groupLogLevelInfo : this.groupLogLevelInfos.values()) {
            for (LoggerLevelInfo loggerLevelInfo : groupLogLevelInfo.loggerLogLevelInfos.values()) {
                if (groupLogLevelInfo.level != null) {
                    result.put(loggerLevelInfo.loggerName, groupLogLevelInfo.level.toInt());
                } else {
                    result.put(loggerLevelInfo.loggerName, (loggerLevelInfo.level == null ? null : loggerLevelInfo.level.toInt()));
                }
            }
        }

        return result;
    }

    /**
     * A group's equality, hash and ordering all use only groupName, so sets keep one group per
     * name whatever its level or loggers; compareTo needs non-null names.
     */
    public static final class GroupLogLevelInfo implements Comparable<GroupLogLevelInfo>, Serializable {
        private final String groupName;
        private Level level;
        private final Map<String, LoggerLevelInfo> loggerLogLevelInfos;

        public GroupLogLevelInfo(String groupName, Level level, Set<LoggerLevelInfo> loggerLogLevelInfos) {
            this.groupName = groupName;
            this.level = level;

            // Same rule as the outer map: loggers keyed by name in name order, or the immutable
            // empty map when none are given.
            if (loggerLogLevelInfos == null || loggerLogLevelInfos.size() < 1) {
                this.loggerLogLevelInfos = Collections.emptyMap();
            } else {
                this.loggerLogLevelInfos = new TreeMap<String, LoggerLevelInfo>();

                for (LoggerLevelInfo loggerLevelInfo : loggerLogLevelInfos) {
                    this.loggerLogLevelInfos.put(loggerLevelInfo.loggerName, loggerLevelInfo);
                }
            }
        }

        public final String getGroupName() {
            return this.groupName;
        }

        public final Level getLevel() {
            return this.level;
        }

        public final void setLevel(Level level) {
            this.level = level;
        }

        public final Collection<LoggerLevelInfo> getLoggerLogLevelInfos() {
            return this.loggerLogLevelInfos.values();
        }

        @Override
        public int compareTo(GroupLogLevelInfo o) {
            return this.groupName.compareTo(o.groupName);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof GroupLogLevelInfo)) {
                return false;
            }
            if (this == obj) {
                return true;
            }

            GroupLogLevelInfo rhs = (GroupLogLevelInfo)obj;
            return new EqualsBuilder().
                append(this.groupName, rhs.groupName).
                isEquals();
        }

        @Override
        public int hashCode() {
            return this.groupName == null ? 0 : this.groupName.hashCode();
        }

        @Override
        public String toString() {
            return new ToStringBuilder(this).
                append("groupName", this.groupName).
                append("level", this.level).
                append("loggerLogLevelInfos", this.loggerLogLevelInfos).
                toString();
        }
    }

    /**
     * Identified by loggerName alone, so the TreeSet contains check in constructLogFileConfig
     * finds a logger whatever its level.
     */
    public static final class LoggerLevelInfo implements Comparable<LoggerLevelInfo>, Serializable {
        private final String loggerName;
        private Level level;

        public LoggerLevelInfo(String loggerName, Level level) {
            this.loggerName = loggerName;
            this.level = level;
        }

        public final String getLoggerName() {
            return loggerName;
        }

        public final Level getLevel() {
            return this.level;
        }

        public final void setLevel(Level level) {
            this.level = level;
        }

        @Override
        public int compareTo(LoggerLevelInfo o) {
            return this.loggerName.compareTo(o.loggerName);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof LoggerLevelInfo)) {
                return false;
            }
            if (this == obj) {
                return true;
            }

            LoggerLevelInfo rhs = (LoggerLevelInfo)obj;
            return new EqualsBuilder().
                append(this.loggerName, rhs.loggerName).
                isEquals();
        }

        @Override
        public int hashCode() {
            return this.loggerName == null ? 0 : this.loggerName.hashCode();
        }

        @Override
        public String toString() {
            return new ToStringBuilder(this).
                append("loggerName", this.loggerName).
                append("level", this.level).
                toString();
        }
    }

    /**
     * Builds the result in three passes over a group map that starts with one empty set per group
     * from the file plus Other: place configured loggers, add unconfigured mapped loggers, then
     * wrap each set as a group with a null level.
     */
    public static LogFileConfig constructLogFileConfig(Log4jPropertiesConfig log4jPropertiesConfig,
                                                       String loggerGroupsPropertiesFileLoc) {
        Map<String, Set<LoggerLevelInfo>> loggerLevelInfos = new TreeMap<String, Set<LoggerLevelInfo>>();
        Map<String, String> loggerToGroupMapping = new HashMap<String, String>();

        File loggerGroupMappingPropertiesFile = new File(loggerGroupsPropertiesFileLoc);

        // A missing file returns an error config rather than throwing: backup index -1, null root
        // level, no groups.
        if (!loggerGroupMappingPropertiesFile.exists()) {
            return new LogFileConfig(-1, null, null, String.format("No loggerGroupMappingProperties file exists at '%s'!", loggerGroupsPropertiesFileLoc));
        }

        Properties loggerGroupMappingProperties = new Properties();

        // Try-with-resources closes the stream on every path; any exception while opening or
        // loading becomes an error config.
        try (FileInputStream in = new FileInputStream(loggerGroupMappingPropertiesFile)) {
            loggerGroupMappingProperties.load(in);
        } catch (Exception e) {
            return new LogFileConfig(-1, null, null, String.format("Could not load loggerGroupMappingProperties file at '%s'!", loggerGroupsPropertiesFileLoc));
        }

        // Each key is a group name and each value a comma list; names are trimmed, so 'net = a.b ,
        // c.d' maps a.b and c.d to net. A logger listed under two groups keeps the one seen last,
        // and Properties iteration order is unspecified.
        for (Map.Entry<Object, Object> entry : loggerGroupMappingProperties.entrySet()) {
            String groupName = ((String)entry.getKey()).trim();
            String csl = (String)entry.getValue();
            String[] loggerNames = csl.split(",");

            for (String loggerName : loggerNames) {
                loggerToGroupMapping.put(loggerName.trim(), groupName);
            }

            loggerLevelInfos.put(groupName, new TreeSet<LoggerLevelInfo>());
        }

        Set<LoggerLevelInfo> otherLoggers = new TreeSet<LoggerLevelInfo>();
        // Put after the file's groups, so a group named Other in the file is replaced by this set;
        // loggers mapped to Other still land here because lookup is by name.
        loggerLevelInfos.put("Other", otherLoggers);

        // Every logger with a configured level is placed here; Level.toLevel turns an int that
        // matches no level into DEBUG.
        for (Map.Entry<String, Integer> entry : log4jPropertiesConfig.getLoggerConfig().entrySet()) {
            String loggerName = entry.getKey();
            String groupName = loggerToGroupMapping.get(loggerName);
            LoggerLevelInfo loggerLevelInfo = new LoggerLevelInfo(loggerName, Level.toLevel(entry.getValue().intValue()));

            if (groupName == null) {
                otherLoggers.add(loggerLevelInfo);
            } else {
                Set<LoggerLevelInfo> groupedLoggers = loggerLevelInfos.get(groupName);
                groupedLoggers.add(loggerLevelInfo);
            }
        }

        // Mapped loggers with no configured level are added at a null level so they still show in
        // their group; the name-only equality keeps an already placed logger from being
        // duplicated.
        for (Map.Entry<String, String> entry : loggerToGroupMapping.entrySet()) {
            String loggerName = entry.getKey();
            String groupName = entry.getValue();
            Set<LoggerLevelInfo> groupedLoggers = loggerLevelInfos.get(groupName);
            LoggerLevelInfo loggerLevelInfo = new LoggerLevelInfo(loggerName, null);

            if (!groupedLoggers.contains(loggerLevelInfo)) {
                groupedLoggers.add(loggerLevelInfo);
            }
        }

        // All groups start with a null level, so getLoggerConfig initially reports each logger's
        // own level.
        Set<GroupLogLevelInfo> groupLevels = new TreeSet<GroupLogLevelInfo>();

        for (Map.Entry<String, Set<LoggerLevelInfo>> entry : loggerLevelInfos.entrySet()) {
            groupLevels.add(new GroupLogLevelInfo(entry.getKey(), null, entry.getValue()));
        }

        // The root level goes through Level.toLevel on its int value, with the same DEBUG
        // fallback.
        return new LogFileConfig(log4jPropertiesConfig.getMaxBackupIndex(), Level.toLevel(log4jPropertiesConfig.getRootLoggerLevel().intValue()), groupLevels, null);
    }
}
