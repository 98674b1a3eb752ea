/*
 * Jackson-mapped build details from the CaSA slice build info endpoint: a build and release
 * number, a second build and release pair, and the OS name, all kept as strings.
 */
package com.vmware.vcops.casa;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SliceBuildInfo {

    @JsonProperty("build_number")
    public String buildNumber = null;

    @JsonProperty("release_number")
    public String releaseNumber = null;

    @JsonProperty("second_build_number")
    public String secondBuildNumber = null;

    @JsonProperty("second_release_number")
    public String secondReleaseNumber = null;

    @JsonProperty("os_name")
    public String osName = null;

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getReleaseNumber() {
        return releaseNumber;
    }

    public void setReleaseNumber(String releaseNumber) {
        this.releaseNumber = releaseNumber;
    }

    public String getSecondBuildNumber() {
        return secondBuildNumber;
    }

    public void setSecondBuildNumber(String secondBuildNumber) {
        this.secondBuildNumber = secondBuildNumber;
    }

    public String getSecondReleaseNumber() {
        return secondReleaseNumber;
    }

    public void setSecondReleaseNumber(String secondReleaseNumber) {
        this.secondReleaseNumber = secondReleaseNumber;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

}
