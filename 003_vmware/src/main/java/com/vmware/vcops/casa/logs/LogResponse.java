/*
 * Body returned for a log read: the text read from a file and the count of lines it covers. The
 * property order annotation makes number_of_lines come before contents in the output.
 */
package com.vmware.vcops.casa.logs;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.vmware.vcops.casa.support.function.StrFunction;

@JsonPropertyOrder({ "number_of_lines", "contents" })
public class LogResponse {

    @JsonProperty("number_of_lines")
    private int numberOfLines;

    // No name is given, so the JSON key is the field name, contents.
    @JsonProperty
    private String contents;

    public String getContents() {
        return contents;
    }

    public LogResponse setContents(String contents) {
        this.contents = contents;
        return this;
    }

    public int getNumberOfLines() {
        return numberOfLines;
    }

    public LogResponse setNumberOfLines(int numberOfLines) {
        this.numberOfLines = numberOfLines;
        return this;
    }

    // This method does not override toString, so concatenating this object falls back to
    // Object.toString.
    public String toJsonString() {
        return StrFunction.toJson(this);
    }
}
