/*
 * Carries a client's request to read part of one log file. It names the log type and file, and the
 * line window is given by start_line and number_of_lines. Setters return this for chaining.
 */
package com.vmware.vcops.casa.logs;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

public class LogRequest {

    @JsonProperty("log_type")
    private LogType logType;
    @JsonProperty("log_filename")
    private String logFilename;
    /**
     * Both window fields are primitive ints, so a key missing from the JSON leaves its field at 0.
     */
    @JsonProperty("start_line")
    private int startLine;
    @JsonProperty("number_of_lines")
    private int numberOfLines;

    public LogType getLogType() {
        return logType;
    }

    public LogRequest setLogType(LogType logType) {
        this.logType = logType;
        return this;
    }

    public String getLogFilename() {
        return logFilename;
    }

    /**
     * The setter's name uses a lowercase f, unlike the field and the getter, so callers must use
     * it exactly as spelled.
     */
    public LogRequest setLogfilename(String logFilename) {
        this.logFilename = logFilename;
        return this;
    }

    public int getNumberOfLines() {
        return numberOfLines;
    }

    public LogRequest setNumberOfLines(int numberOfLines) {
        this.numberOfLines = numberOfLines;
        return this;
    }

    public int getStartLine() {
        return startLine;
    }

    public LogRequest setStartLine(int startLine) {
        this.startLine = startLine;
        return this;
    }

    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }

}
