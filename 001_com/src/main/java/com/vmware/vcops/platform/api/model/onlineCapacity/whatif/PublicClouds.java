/*
 * Cloud target holding a list of CloudParams for one cluster id. CloudParams is an empty abstract
 * base, so the list can mix OtherCloudParams, the deprecated VMCCloudParams and
 * VCFCloud.VCFCloudParams, which extends OtherCloudParams. Code that reads the list has to check
 * each entry's runtime type to reach its fields.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.whatif;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublicClouds extends Cloud {

    private static final long serialVersionUID = 6100431422152713959L;

    /**
     * The empty ArrayList lasts only until the constructor runs and replaces it with the caller's
     * list, which may be null. That list is kept by reference, not copied.
     */
    private List<CloudParams> publicClouds = new ArrayList<>();
    /**
     * Kept as a String here, unlike the UUID ids that HCIPrivateCloud passes to PrivateCloud.
     */
    private String clusterId;

    /**
     * Both arguments are stored as given, with no null check.
     */
    public PublicClouds(List<CloudParams> publicClouds, String clusterId) {
        this.publicClouds = publicClouds;
        this.clusterId = clusterId;
    }

    public List<CloudParams> getPublicClouds() {
        return publicClouds;
    }

    public void setPublicClouds(List<CloudParams> publicClouds) {
        this.publicClouds = publicClouds;
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    /**
     * Holds no fields and only gives the list a common element type.
     */
    public static abstract class CloudParams implements Serializable{
        private static final long serialVersionUID = 8191738414540895022L;
    }

    /**
     * Carries a cloud name and a region key, and VCFCloud.VCFCloudParams builds on it.
     */
    public static class OtherCloudParams extends CloudParams implements Serializable {

        private static final long serialVersionUID = -8969135226614964626L;

        private String publicCloudName;
        private String regionKey;

        public OtherCloudParams(String publicCloudName, String regionKey) {
            this.publicCloudName = publicCloudName;
            this.regionKey = regionKey;
        }

        public String getPublicCloudName() {
            return publicCloudName;
        }

        public void setPublicCloudName(String publicCloudName) {
            this.publicCloudName = publicCloudName;
        }

        public String getRegionKey() {
            return regionKey;
        }

        public void setRegionKey(String regionKey) {
            this.regionKey = regionKey;
        }
    }

    @Deprecated
    public static class VMCCloudParams extends CloudParams implements Serializable {

        private static final long serialVersionUID = -6512089205563137111L;

        /**
         * RAID1, RAID5 and RAID6 are the only possible values, unlike the free-form raidLevel
         * string in VSANStoragePolicy.
         */
        public enum RaidLevel {
            RAID1,
            RAID5,
            RAID6;
        }

        /**
         * Each Integer may be null, which stays distinct from 0, and nothing here checks a range.
         */
        private Integer cpuReservedCapacityPrc;
        private Integer memReservedCapacityPrc;

        private Integer faultTolerance;
        private RaidLevel raidLevel;
        private String regionKey;
        private String costPlan;
        private Integer discountPrc;

        /**
         * Short form: costPlan and discountPrc are set to null, so only the seven-argument
         * constructor fills them.
         */
        public VMCCloudParams(Integer cpuReservedCapacityPrc, Integer memReservedCapacityPrc, Integer faultTolerance, RaidLevel raidLevel, String regionKey) {
            this.cpuReservedCapacityPrc = cpuReservedCapacityPrc;
            this.memReservedCapacityPrc = memReservedCapacityPrc;
            this.faultTolerance = faultTolerance;
            this.raidLevel = raidLevel;
            this.regionKey = regionKey;
            costPlan = null;
            discountPrc = null;
        }

        /**
         * Same as the five-argument form, but it also sets costPlan and discountPrc.
         */
        public VMCCloudParams(Integer cpuReservedCapacityPrc, Integer memReservedCapacityPrc, Integer faultTolerance, RaidLevel raidLevel, String regionKey, String costPlan, Integer discountPrc) {
            this.cpuReservedCapacityPrc = cpuReservedCapacityPrc;
            this.memReservedCapacityPrc = memReservedCapacityPrc;
            this.faultTolerance = faultTolerance;
            this.raidLevel = raidLevel;
            this.regionKey = regionKey;
            this.costPlan = costPlan;
            this.discountPrc = discountPrc;
        }

        public Integer getCpuReservedCapacityPrc() {
            return cpuReservedCapacityPrc;
        }

        public void setCpuReservedCapacityPrc(Integer cpuReservedCapacityPrc) {
            this.cpuReservedCapacityPrc = cpuReservedCapacityPrc;
        }

        public Integer getMemReservedCapacityPrc() {
            return memReservedCapacityPrc;
        }

        public void setMemReservedCapacityPrc(Integer memReservedCapacityPrc) {
            this.memReservedCapacityPrc = memReservedCapacityPrc;
        }

        public Integer getFaultTolerance() {
            return faultTolerance;
        }

        public void setFaultTolerance(Integer faultTolerance) {
            this.faultTolerance = faultTolerance;
        }

        public RaidLevel getRaidLevel() {
            return raidLevel;
        }

        public void setRaidLevel(RaidLevel raidLevel) {
            this.raidLevel = raidLevel;
        }

        public String getRegionKey() {
            return regionKey;
        }

        public void setRegionKey(String regionKey) {
            this.regionKey = regionKey;
        }

        /**
         * Returns null for objects built with the five-argument constructor unless setDiscountPrc
         * was called.
         */
        public Integer getDiscountPrc() {
            return discountPrc;
        }

        public void setDiscountPrc(Integer discountPrc) {
            this.discountPrc = discountPrc;
        }

        /**
         * Likewise null after the five-argument constructor until setCostPlan is called.
         */
        public String getCostPlan() {
            return costPlan;
        }

        public void setCostPlan(String costPlan) {
            this.costPlan = costPlan;
        }
    }
}
