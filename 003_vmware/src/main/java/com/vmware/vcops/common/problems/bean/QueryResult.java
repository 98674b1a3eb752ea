/*
 * Plain JSON bean whose property names match its field names, filled through setters and read back
 * through getters. Only the rootCause and nodeIp strings say which check and node a result belongs
 * to; the rest describe the outcome.
 */
package com.vmware.vcops.common.problems.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The outcome of checking one root cause on one node: whether the check passed, a warning flag,
 * a text for the user and, for time series checks, the failing intervals and a link to the details.
 */
public class QueryResult {

    /**
     * The root cause is named by a string here, not held as a RootCause bean.
     */
    @JsonProperty("rootCause")
    private String rootCause;

    @JsonProperty("nodeIp")
    private String nodeIp;

    /**
     * passed and warning are independent flags; nothing here ties them, so a result may be passed
     * and warning at once.
     */
    @JsonProperty("passed")
    private boolean passed;

    @JsonProperty("warning")
    private boolean warning;

    @JsonProperty("resultText")
    private String resultText;

    /**
     * Has no initializer, so it stays null until setIntervalResult is called, unlike the empty
     * lists other beans start with.
     */
    @JsonProperty("intervalResult")
    private List<TimedResult> intervalResult;

    /**
     * A plain string; no URL format is checked.
     */
    @JsonProperty("hyperLinkToDetails")
    private String hyperLinkToDetails;

    public String getRootCause() {
        return rootCause;
    }

    public void setRootCause(String rootCause) {
        this.rootCause = rootCause;
    }

    public String getNodeIp() {
        return nodeIp;
    }

    public void setNodeIp(String nodeIp) {
        this.nodeIp = nodeIp;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public List<TimedResult> getIntervalResult() {
        return intervalResult;
    }

    public void setIntervalResult(List<TimedResult> intervalResult) {
        this.intervalResult = intervalResult;
    }

    public String getHyperLinkToDetails() {
        return hyperLinkToDetails;
    }

    public void setHyperLinkToDetails(String hyperLinkToDetails) {
        this.hyperLinkToDetails = hyperLinkToDetails;
    }
}
