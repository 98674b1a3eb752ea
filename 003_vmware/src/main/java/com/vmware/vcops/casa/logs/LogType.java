/*
 * Lists the kinds of log a caller may ask for. For each kind it keeps the regular expression its
 * file names follow, and the directories, given as path segments relative to storage, where those
 * files are found. Both tables are EnumMaps filled once in the static block and read through the
 * two instance getters. fromString turns request text into a constant. OTHER is derived rather
 * than listed: its pattern rejects names matched by the twelve specific patterns, and its paths
 * are the union of every other type's paths.
 */
package com.vmware.vcops.casa.logs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public enum LogType {
    ANALYTICS,
    COLLECTOR,
    WEB,
    GEMFIRE,
    VIEW_BRIDGE,
    VCOPS_BRIDGE,
    SUITEAPI,
    ADMIN_UI,
    CALL_STACK,
    TOMCAT_WEBAPP,
    CASSANDRA,
    WATCHDOG,
    EPOPS,
    OTHER;

    /**
     * After the static block finishes, both maps hold an entry for each of the fourteen constants,
     * so neither getter ever looks up a missing key.
     */
    private static final EnumMap<LogType, Pattern> filenamePatterns;
    private static final EnumMap<LogType, List<String[]>> relativePathsFromStorage;

    static {
        // The maps are created here rather than where they are declared, so that they exist before
        // the two initializers put into them. Calling an initializer first would throw
        // NullPointerException.
        filenamePatterns = new EnumMap<LogType, Pattern>(LogType.class);
        relativePathsFromStorage = new EnumMap<LogType, List<String[]>>(LogType.class);
        // The enum constants are already built when this block runs, so the initializers can use
        // them as map keys.
        initializeFilenamePatterns();
        initializeRelativePaths();
    }

    /**
     * Converts a string to a LogType, ignoring case.
     *
     * @param typeString the log type name
     * @return the matching LogType
     * @throws IllegalArgumentException if no LogType matches
     */
    public static LogType fromString(final String typeString) {
        // Scans the constant names in a loop with equalsIgnoreCase, so "cassandra" and "Cassandra"
        // both give CASSANDRA. "suite_api" matches nothing, because the constant is SUITEAPI. A
        // null argument never equals a name, so it also ends in the exception.
        for (final LogType type : LogType.values()) {
            if (type.name().equalsIgnoreCase(typeString)) {
                return type;
            }
        }
        throw new IllegalArgumentException("No LogType matching " + typeString);
    }

    private static void initializeFilenamePatterns() {
        // Each specific pattern must be in the map before the OTHER pattern is assembled, because
        // the builder below reads whatever entries are present at that moment.
        filenamePatterns.put(ANALYTICS, LogTypeConstants.ANALYTICS_PATTERN);
        filenamePatterns.put(COLLECTOR, LogTypeConstants.COLLECTOR_PATTERN);
        filenamePatterns.put(WEB, LogTypeConstants.WEB_PATTERN);
        filenamePatterns.put(GEMFIRE, LogTypeConstants.GEMFIRE_PATTERN);
        filenamePatterns.put(VIEW_BRIDGE, LogTypeConstants.VIEW_BRIDGE_PATTERN);
        filenamePatterns.put(VCOPS_BRIDGE, LogTypeConstants.VCOPS_BRIDGE_PATTERN);
        filenamePatterns.put(SUITEAPI, LogTypeConstants.SUITE_API_PATTERN);
        filenamePatterns.put(ADMIN_UI, LogTypeConstants.ADMIN_UI_PATTERN);
        filenamePatterns.put(CALL_STACK, LogTypeConstants.CALL_STACK_PATTERN);
        filenamePatterns.put(CASSANDRA, LogTypeConstants.CASSANDRA_PATTERN);
        filenamePatterns.put(WATCHDOG, LogTypeConstants.WATCHDOG_PATTERN);
        filenamePatterns.put(EPOPS, LogTypeConstants.EPOPS_PATTERN);
        //Regular expression which matches .log and .txt file names that don't match any of the patterns above
        //Built before TOMCAT_WEBAPP is added, since its catch-all pattern would otherwise exclude everything
        StringBuilder otherPatternBuilder = new StringBuilder("^((?!(");
        // EnumMap iterates in constant order and Pattern.toString returns the source regex. This
        // loop therefore appends the twelve patterns from ANALYTICS to EPOPS as one alternation,
        // starting (analytics).*\.log.*|(collector).*\.log.*|...
        for (Pattern pattern : filenamePatterns.values()) {
            otherPatternBuilder.append(pattern).append('|');
        }
        //Remove the last character which will be '|'
        otherPatternBuilder.setLength(otherPatternBuilder.length() - 1);
        // The lookahead is tried at the start of the name. "system.log" is rejected because the
        // Cassandra pattern matches there. "foo.log" passes the lookahead and is then taken by the
        // .log branch. The outer group is starred, so an empty input also matches.
        otherPatternBuilder.append("))(.*\\.log.*|.*\\.txt.*))*$");
        filenamePatterns.put(OTHER, Pattern.compile(otherPatternBuilder.toString()));
        // This pattern accepts any name containing .log or .txt, so a file can match this type and
        // a specific one at once. For example, analytics.log matches both this type and ANALYTICS.
        filenamePatterns.put(TOMCAT_WEBAPP, LogTypeConstants.TOMCAT_WEBAPP_PATTERN);
    }

    private static void initializeRelativePaths() {
        relativePathsFromStorage.put(ANALYTICS, LogTypeConstants.ANALYTICS_RELATIVE_PATHS_FROM_STORAGE);
        relativePathsFromStorage.put(COLLECTOR, LogTypeConstants.COLLECTOR_RELATIVE_PATHS_FROM_STORAGE);
        relativePathsFromStorage.put(WEB, LogTypeConstants.WEB_RELATIVE_PATHS_FROM_STORAGE);
        relativePathsFromStorage.put(GEMFIRE, LogTypeConstants.GEMFIRE_RELATIVE_PATHS_FROM_STORAGE);
        relativePathsFromStorage.put(VIEW_BRIDGE, LogTypeConstants.VIEW_BRIDGE_RELATIVE_PATHS_FROM_STORAGE);
        relativePathsFromStorage.put(VCOPS_BRIDGE, LogTypeConstants.VCOPS_BRIDGE_RELATIVE_PATHS_FROM_STORAGE);
        relativePathsFromStorage.put(SUITEAPI, LogTypeConstants.SUITE_API_RELATIVE_PATHS_FROM_STORAGE);
        relativePathsFromStorage.put(ADMIN_UI, LogTypeConstants.ADMIN_UI_RELATIVE_PATHS_FROM_STORAGE);
        relativePathsFromStorage.put(CALL_STACK, LogTypeConstants.CALL_STACK_RELATIVE_PATHS_FROM_STORAGE);
        relativePathsFromStorage.put(TOMCAT_WEBAPP, LogTypeConstants.TOMCAT_WEBAPP_RELATIVE_PATHS_FROM_STORAGE);
        relativePathsFromStorage.put(CASSANDRA, LogTypeConstants.CASSANDRA_RELATIVE_PATHS_FROM_STORAGE);
        relativePathsFromStorage.put(WATCHDOG, LogTypeConstants.WATCHDOG_RELATIVE_PATHS_FROM_STORAGE);
        relativePathsFromStorage.put(EPOPS, LogTypeConstants.EPOPS_RELATIVE_PATHS_FROM_STORAGE);
        // String[] does not override equals or hashCode, so this set removes duplicates by
        // reference only. The default array is shared by many lists and is counted once, which
        // leaves seven distinct arrays for OTHER: default, adapters, casa, product-ui, cassandra,
        // vcops-watchdog and epops-upgrade.
        Set<String[]> otherPathsFromStorage = new HashSet<String[]>();
        for (List<String[]> pathsFromStorage : relativePathsFromStorage.values()) {
            otherPathsFromStorage.addAll(pathsFromStorage);
        }
        // The order of OTHER's list follows the HashSet's iteration over identity hashes, so it is
        // not fixed between runs.
        relativePathsFromStorage.put(OTHER, new ArrayList<String[]>(otherPathsFromStorage));
    }

    /**
     * Returns the pattern that file names of this log type match.
     *
     * @return the file name pattern
     */
    public Pattern getFilenamePattern() {
        // Never null, since initializeFilenamePatterns puts a pattern for every constant.
        return filenamePatterns.get(this);
    }

    /**
     * Returns a copy of the log directory paths, relative to storage, for this log type.
     *
     * @return the relative paths
     */
    public List<String[]> getRelativePathsFromStorage() {
        // Only the list is copied. The String[] elements are the shared constants, so callers may
        // reorder or trim the returned list but must not change the arrays inside it.
        return new ArrayList<String[]>(relativePathsFromStorage.get(this));
    }

    /**
     * Static fields here initialize in textual order. Each array must be declared above the lists
     * that use it, and DEFAULT_RELATIVE_PATHS_FROM_STORAGE above the lists that alias it; the
     * compiler rejects a list placed above the field it names.
     */
    private static class LogTypeConstants {

        // ========================PATTERNS==================================

        private static final Pattern ANALYTICS_PATTERN = Pattern.compile("(analytics).*\\.log.*");
        private static final Pattern COLLECTOR_PATTERN = Pattern.compile("(collector).*\\.log.*");
        private static final Pattern WEB_PATTERN = Pattern.compile("(web).*\\.log.*");
        private static final Pattern GEMFIRE_PATTERN = Pattern.compile("(gemfire).*\\.log.*");
        private static final Pattern VIEW_BRIDGE_PATTERN = Pattern.compile("(view-bridge).*\\.log.*");
        private static final Pattern VCOPS_BRIDGE_PATTERN = Pattern.compile("(vcops-bridge).*\\.log.*");
        /**
         * All three alternatives are needed. Each is tried at the start of the name, so
         * http_api.log would not match through the plain api branch.
         */
        private static final Pattern SUITE_API_PATTERN = Pattern.compile("(api|http_api|profiling_api).*\\.log.*");
        /**
         * Unlike most patterns here, this one also accepts .out names such as catalina.out.
         */
        private static final Pattern ADMIN_UI_PATTERN = Pattern.compile( "(casa|admin-ui|catalina|host-manager"
                + "|localhost|manager|wrapper).*\\.(log|out|txt).*");
        /**
         * There is no trailing .*, so under a full match the name must end in .txt. analytics.txt
         * matches and analytics.txt.1 does not.
         */
        private static final Pattern CALL_STACK_PATTERN = Pattern.compile("(analytics|collector|web).*\\.txt");
        private static final Pattern TOMCAT_WEBAPP_PATTERN = Pattern.compile(".*\\.(log|txt).*");
        /**
         * Recognises Cassandra files by the name system.log and its suffixed forms, such as
         * system.log.1.
         */
        private static final Pattern CASSANDRA_PATTERN = Pattern.compile("system\\.log.*");
        /**
         * There is no trailing .*, so under a full match rotated names such as
         * vcops-watchdog.log.1 fail. vcops-gemfire-monitor matches only when .log follows it
         * directly.
         */
        private static final Pattern WATCHDOG_PATTERN = Pattern.compile("((vcops-watchdog.*)|vcops-gemfire-monitor)\\.log");
        private static final Pattern EPOPS_PATTERN = Pattern.compile("(aim|epops).*\\.(log|txt).*");


        // ========================RELATIVE PATHS===============================

        private static final String[] ADMIN_UI_LOG_DIRECTORY_RELATIVE_PATH_FROM_STORAGE = { "log", "vcops", "log", "casa" };
        private static final String[] COLLECTOR_ADAPTER_LOG_DIRECTORY_RELATIVE_PATH_FROM_STORAGE = { "log", "vcops",
                "log", "adapters" };
        /**
         * This single array is shared by reference among many lists below, which is why OTHER's
         * union holds it only once.
         */
        private static final String[] DEFAULT_LOG_DIRECTORY_RELATIVE_PATH_FROM_STORAGE = { "log", "vcops", "log" };
        private static final String[] TOMCAT_WEBAPP_LOG_DIRECTORY_RELATIVE_PATH_FROM_STORAGE = { "log", "vcops", "log",
                "product-ui" };
        private static final String[] CASSANDRA_LOG_DIRECTORY_RELATIVE_PATH_FROM_STORAGE = { "log", "vcops", "log",
                "cassandra" };
        private static final String[] WATCHDOG_LOG_DIRECTORY_RELATIVE_PATH_FROM_STORAGE = { "log", "vcops", "log",
                "vcops-watchdog" };
        private static final String[] EPOPS_LOG_DIRECTORY_RELATIVE_PATH_FROM_STORAGE = { "log", "vcops", "log",
                "epops-upgrade" };


        // =========================RELATIVE PATH LISTS===============================

        private static final List<String[]> DEFAULT_RELATIVE_PATHS_FROM_STORAGE = Collections
                .singletonList(DEFAULT_LOG_DIRECTORY_RELATIVE_PATH_FROM_STORAGE);
        /**
         * Aliases the same singletonList. That list cannot be modified, so the types sharing it
         * cannot change one another's paths.
         */
        private static final List<String[]> ANALYTICS_RELATIVE_PATHS_FROM_STORAGE = DEFAULT_RELATIVE_PATHS_FROM_STORAGE;
        /**
         * Arrays.asList gives a fixed-size list over this two-element array: the default directory
         * first, then the adapters subdirectory.
         */
        private static final List<String[]> COLLECTOR_RELATIVE_PATHS_FROM_STORAGE = Arrays
                .asList(new String[][] { DEFAULT_LOG_DIRECTORY_RELATIVE_PATH_FROM_STORAGE,
                        COLLECTOR_ADAPTER_LOG_DIRECTORY_RELATIVE_PATH_FROM_STORAGE });
        private static final List<String[]> WEB_RELATIVE_PATHS_FROM_STORAGE = DEFAULT_RELATIVE_PATHS_FROM_STORAGE;
        private static final List<String[]> GEMFIRE_RELATIVE_PATHS_FROM_STORAGE = DEFAULT_RELATIVE_PATHS_FROM_STORAGE;
        private static final List<String[]> VIEW_BRIDGE_RELATIVE_PATHS_FROM_STORAGE = DEFAULT_RELATIVE_PATHS_FROM_STORAGE;
        private static final List<String[]> VCOPS_BRIDGE_RELATIVE_PATHS_FROM_STORAGE = DEFAULT_RELATIVE_PATHS_FROM_STORAGE;
        private static final List<String[]> SUITE_API_RELATIVE_PATHS_FROM_STORAGE = DEFAULT_RELATIVE_PATHS_FROM_STORAGE;
        private static final List<String[]> ADMIN_UI_RELATIVE_PATHS_FROM_STORAGE = Collections
                .singletonList(ADMIN_UI_LOG_DIRECTORY_RELATIVE_PATH_FROM_STORAGE);
        private static final List<String[]> CALL_STACK_RELATIVE_PATHS_FROM_STORAGE = DEFAULT_RELATIVE_PATHS_FROM_STORAGE;
        private static final List<String[]> TOMCAT_WEBAPP_RELATIVE_PATHS_FROM_STORAGE = Collections
                .singletonList(TOMCAT_WEBAPP_LOG_DIRECTORY_RELATIVE_PATH_FROM_STORAGE);
        private static final List<String[]> CASSANDRA_RELATIVE_PATHS_FROM_STORAGE = Collections
                .singletonList(CASSANDRA_LOG_DIRECTORY_RELATIVE_PATH_FROM_STORAGE);
        private static final List<String[]> WATCHDOG_RELATIVE_PATHS_FROM_STORAGE = Collections
                .singletonList(WATCHDOG_LOG_DIRECTORY_RELATIVE_PATH_FROM_STORAGE);
        private static final List<String[]> EPOPS_RELATIVE_PATHS_FROM_STORAGE = Collections
                .singletonList(EPOPS_LOG_DIRECTORY_RELATIVE_PATH_FROM_STORAGE);
    }
}
