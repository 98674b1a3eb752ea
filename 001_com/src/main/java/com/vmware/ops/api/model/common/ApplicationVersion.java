/*
 * Mutable bean read from the version answer: a release name plus major, minor and build numbers.
 * With ignoreUnknown, Jackson skips answer fields that have no matching property here.
 */
package com.vmware.ops.api.model.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** The platform's release, as /api/versions/current reports it. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationVersion {
    private String releaseName;
    /**
     * These are primitive ints, so a number absent from the answer reads as 0, not null.
     */
    private int major;
    private int minor;
    private int buildNumber;

    public String getReleaseName() {
        return releaseName;
    }

    public void setReleaseName(String releaseName) {
        this.releaseName = releaseName;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(int buildNumber) {
        this.buildNumber = buildNumber;
    }
}
