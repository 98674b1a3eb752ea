/*
 * Holds the JSON body returned for a log listing. The body is a list of entries, and each entry
 * gives a log type, a file name, a file size and a last-modified time under snake_case keys. The
 * outer class and the nested class are plain beans whose setters return the object itself, so a
 * whole listing can be built in one chained expression.
 */
package com.vmware.vcops.casa.logs;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.util.List;

public class LogListResponse {

    /**
     * One file in a listing. The log_type value holds a LogType constant, so Jackson writes it as
     * the constant's name, for example CASSANDRA.
     */
    public static class LogListEntry {

        @JsonProperty("log_type")
        private LogType logType;
        @JsonProperty("log_filename")
        private String logFilename;
        /**
         * Both numeric fields are primitive longs, so an entry built without setting them is
         * written with 0 rather than leaving the key out.
         */
        @JsonProperty("file_size")
        private long fileSize;
        @JsonProperty("last_modified_time")
        private long lastModifiedTime;

        public LogType getLogType() {
            return logType;
        }

        public LogListEntry setLogType(LogType logType) {
            this.logType = logType;
            return this;
        }

        public String getLogFilename() {
            return logFilename;
        }

        public LogListEntry setLogFilename(String logFilename) {
            this.logFilename = logFilename;
            return this;
        }

        public long getFileSize() {
            return fileSize;
        }

        public LogListEntry setFileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public long getLastModifiedTime() {
            return lastModifiedTime;
        }

        public LogListEntry setLastModifiedTime(long lastModifiedTime) {
            this.lastModifiedTime = lastModifiedTime;
            return this;
        }

        @Override
        public String toString() {
            // Delegates to StrFunction.toJson, so the text depends on that helper and on the
            // @JsonProperty names above.
            return StrFunction.toJson(this);
        }
    }

    /**
     * Stays null until setLogListEntries is called. The list is stored by reference and not
     * copied, so later changes to it show up in the response.
     */
    @JsonProperty("log_list")
    private List<LogListEntry> logListEntries;

    public List<LogListEntry> getLogListEntries() {
        return logListEntries;
    }

    public LogListResponse setLogListEntries(List<LogListEntry> logListEntries) {
        this.logListEntries = logListEntries;
        return this;
    }

    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }
}
