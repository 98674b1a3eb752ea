package com.vmware.vcops.common.problems.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.Map;

/**
 * One possible cause of a problem: what it is, the input source that can confirm it (GemfireStats,
 * ThreadDump or OSCommand) and the parameters of the check on that source.
 */
public class RootCause {

    @JsonProperty("description")
    private String description;

    @JsonProperty("inputSource")
    private String inputSource;

    @JsonProperty("parameters")
    private Map<String, String> parameters = Collections.emptyMap();

    public String getDescription() {
        return description;
    }

    public String getInputSource() {
        return inputSource;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    /**
     * @return the check parameter, or null when the catalogue does not set it.
     */
    public String getParameter(String name) {
        return parameters == null ? null : parameters.get(name);
    }
}
