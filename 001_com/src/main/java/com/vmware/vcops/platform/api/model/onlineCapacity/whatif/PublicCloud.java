/*
 * A single public cloud target identified by a type string and a region string, both stored
 * unchecked and changeable through the setters.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.whatif;

public class PublicCloud extends Cloud {

    private static final long serialVersionUID = 6100431422152713959L;

    private String publicCloudType;
    private String region;

    /**
     * Either argument may be null, since nothing here rejects it.
     */
    public PublicCloud(String publicCloudType, String region){
        this.publicCloudType = publicCloudType;
        this.region = region;
    }

    public String getPublicCloudType() {
        return publicCloudType;
    }

    public void setPublicCloudType(String publicCloudType) {
        this.publicCloudType = publicCloudType;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
