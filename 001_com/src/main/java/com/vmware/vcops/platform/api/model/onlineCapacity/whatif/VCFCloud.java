/*
 * Cloud target wrapping a single VCFCloudParams. The params extend PublicClouds.OtherCloudParams,
 * so they take the cloud name and region key from that class and add instance type, cpu headroom,
 * slack space, cost plan and discount. Because they are also CloudParams, the same object can sit
 * in a PublicClouds list.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.whatif;

import java.io.Serializable;

public class VCFCloud extends Cloud{

    private static final long serialVersionUID = -8969135226614964626L;

    private VCFCloudParams cloudParams;

    /**
     * The argument named clouds is one params object, stored by reference, and null is accepted.
     */
    public VCFCloud(VCFCloudParams clouds) {
       this.cloudParams = clouds;
    }

    public VCFCloudParams getCloudParams() {
        return cloudParams;
    }

    public void setCloudParams(VCFCloudParams cloudParams) {
        this.cloudParams = cloudParams;
    }

    /**
     * costPlan and discountPrc here are separate fields from the same-named ones in
     * VMCCloudParams, and the two classes share no code for them.
     */
    public static class VCFCloudParams extends PublicClouds.OtherCloudParams implements Serializable {

        private static final long serialVersionUID = -6512089205563137111L;

        private String instanceTypeName;
        /**
         * Both Integers may be null, which stays distinct from 0.
         */
        private Integer cpuHeadroom;
        private Integer slackSpace;
        private String costPlan;
        private Integer discountPrc;

        /**
         * The first two arguments go to OtherCloudParams, so getPublicCloudName and getRegionKey
         * read them from there.
         */
        public VCFCloudParams(String publicCloudName, String regionKey, String instanceTypeName, Integer cpuHeadroom, Integer slackSpace, String costPlan, Integer discountPrc) {
            super(publicCloudName, regionKey);
            this.instanceTypeName = instanceTypeName;
            this.cpuHeadroom = cpuHeadroom;
            this.slackSpace = slackSpace;
            this.costPlan = costPlan;
            this.discountPrc = discountPrc;
        }

        public String getInstanceTypeName() {
            return instanceTypeName;
        }

        public void setInstanceTypeName(String instanceTypeName) {
            this.instanceTypeName = instanceTypeName;
        }

        public Integer getCpuHeadroom() {
            return cpuHeadroom;
        }

        public void setCpuHeadroom(Integer cpuHeadroom) {
            this.cpuHeadroom = cpuHeadroom;
        }

        public Integer getSlackSpace() {
            return slackSpace;
        }

        public void setSlackSpace(Integer slackSpace) {
            this.slackSpace = slackSpace;
        }

        public String getCostPlan() {
            return costPlan;
        }

        public void setCostPlan(String costPlan) {
            this.costPlan = costPlan;
        }

        public Integer getDiscountPrc() {
            return discountPrc;
        }

        public void setDiscountPrc(Integer discountPrc) {
            this.discountPrc = discountPrc;
        }
    }
}
