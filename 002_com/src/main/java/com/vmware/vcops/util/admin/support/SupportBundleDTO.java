/*
 * Carries support bundle data between the support management code and its callers: one
 * SupportBundleDTO per bundle timestamp, one SupportBundleFileInfoDTO per file reported by a node,
 * and a status enum whose string values match the status text in REST responses. Bundle identity,
 * hashing and ordering rest on the timestamp alone, so bundle objects with different links, size
 * types or statuses still collapse to a single map key. The enum's constant order doubles as a
 * severity scale that the management code uses to pick the worst status across a bundle's files.
 */
package com.vmware.vcops.util.admin.support;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class SupportBundleDTO implements Serializable, Comparable<SupportBundleDTO> {
    private static final long               serialVersionUID = -7717366546238644970L;
    /**
     * Sole identity field: equals, hashCode and compareTo read only this value.
     */
    private String                          timestamp;
    private String                          sizeType;
    /**
     * Stays null until set; the management code sets SUCCESS when it first registers a timestamp
     * and later lowers it to the worst status among the bundle's files.
     */
    private SupportBundleStatusEnum         bundleStatus;
    private String                          link;

    public void setTimestamp(final String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getSizeType() {
        return this.sizeType;
    }

    public void setSizeType(final String sizeType) {
        this.sizeType = sizeType;
    }

    public SupportBundleStatusEnum getBundleStatus() {
        return this.bundleStatus;
    }

    public void setBundleStatus(final SupportBundleStatusEnum bundleStatus) {
        this.bundleStatus = bundleStatus;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(final String link) {
        this.link = link;
    }

    @Override
    public int hashCode() {
        // Hashes only the timestamp, matching equals, so two bundle objects built by different
        // threads for the same timestamp land on one HashMap entry.
        return new HashCodeBuilder().append(this.timestamp).toHashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(obj instanceof SupportBundleDTO)) {
            return false;
        }

        final SupportBundleDTO o = (SupportBundleDTO) obj;
        return new EqualsBuilder().append(this.timestamp, o.timestamp)
                .isEquals();
    }

    @Override
    public int compareTo(final SupportBundleDTO o) {
        // Compares the timestamp text ignoring case, character by character, so "9" sorts after
        // "10"; a null timestamp on either side throws NullPointerException.
        return this.timestamp.compareToIgnoreCase(o.timestamp);
    }

    /**
     * Describes one file of a bundle on one node; clusterInfo marks the cluster-level copy as
     * opposed to the node-level file.
     */
    public static class SupportBundleFileInfoDTO implements Serializable {
        private static final long                 serialVersionUID = -837312015307672316L;
        private String                            address;
        private String                            name;
        private String                            link;
        private SupportBundleStatusEnum           bundleStatus;
        /**
         * success and status are copied from the bundle summary response.
         */
        private boolean                           success;
        private boolean                           clusterInfo;
        private String                            status;

        public void setAddress(final String address) {
            this.address = address;
        }

        public String getAddress() {
            return this.address;
        }
        public void setName(final String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public void setClusterInfo(final boolean isClusterInfo) {
            this.clusterInfo = isClusterInfo;
        }

        public boolean isClusterInfo() {
            return this.clusterInfo;
        }

        public void setLink(final String link) {
            this.link = link;
        }

        public String getLink() {
            return this.link;
        }

        public SupportBundleStatusEnum getBundleStatus() {
            // Never returns null: an unset status reads as NOT_FOUND, which is what aggregation
            // sees for a file whose status request never completed.
            return this.bundleStatus == null ? SupportBundleStatusEnum.BUNDLE_STATUS_NOT_FOUND : this.bundleStatus;
        }

        public void setBundleStatus(final SupportBundleStatusEnum bundleStatus) {
            this.bundleStatus = bundleStatus;
        }

        public boolean isSuccess() {
            return this.success;
        }

        public void setSuccess(final boolean success) {
            this.success = success;
        }

        public String getStatus() {
            return this.status;
        }

        public void setStatus(final String status) {
            this.status = status;
        }

    }

    /**
     * An enumeration of possible statuses of a support bundle
     *
     */
    public enum SupportBundleStatusEnum {
        /**
         * Declaration order matters: aggregation keeps the lowest ordinal, so FAILED (0) outranks
         * NOT_FOUND (1), PROGRESS (2) and SUCCESS (3); reordering the constants changes the
         * aggregated results.
         */
        BUNDLE_STATUS_FAILED("STATUS_FAILED"),
        BUNDLE_STATUS_NOT_FOUND("STATUS_NOT_FOUND"),
        BUNDLE_STATUS_PROGRESS("STATUS_PROGRESS"),
        BUNDLE_STATUS_SUCCESS("STATUS_SUCCESS");

        private final String status;

        SupportBundleStatusEnum(final String status) {
            this.status = status;
        }

        public String getStatus() {
            return this.status;
        }

        /**
         * Matches against the wire string, not the constant name, ignoring case, so
         * "status_progress" yields BUNDLE_STATUS_PROGRESS; null, empty or any unrecognised text
         * returns BUNDLE_STATUS_FAILED rather than throwing.
         */
        public static SupportBundleStatusEnum getBundleStatusByName(final String status) {
            if (status != null && !status.isEmpty()) {
                for (final SupportBundleStatusEnum bundleStatus : values()) {
                    if (bundleStatus.getStatus().equalsIgnoreCase(status)) {
                        return bundleStatus;
                    }
                }
            }

            return BUNDLE_STATUS_FAILED;
        }
    }

}
