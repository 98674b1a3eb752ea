package com.galvarex.alive.common.controller;

import java.io.Serializable;

/**
 * This class represent the<br>
 * 1. adapter kind describe state<br>
 * 2. adapter agent describe version<br>
 * 3. adapter agent describe revision 
 */
public class AdapterDescribeStateInfo implements Serializable{

    
    private static final long serialVersionUID = -5286684713055892895L;

    /**
     * DS_Unknown: default status at the first time app startup <br>
     * DS_Describing: a sending/handling a describe request<br>
     * DS_DescribeDone: a complete describe for the admin, ie successfully describe and store the metadata<br>
     * DS_DescribeFailed: fail to pass describe or store the metadata<br>
     * DS_ContentDescribeFailed: successfully describe and store the metadata, but there is failure for the content add(Super Metrics etc.)<br>
     */
    public enum DescribeStatus {DS_Unknown, DS_Describing, DS_DescribeDone, DS_DescribeFailed, DS_ContentDescribeFailed;
        
        /**
         * True for DS_DescribeDone and DS_ContentDescribeFailed. A content failure still counts as
         * a successful metadata describe. A null status also returns true.
         */
        public static boolean isMetadataDescribeSuccessful(DescribeStatus status) {
            return status != DescribeStatus.DS_Describing && status != DescribeStatus.DS_DescribeFailed
                    && status != DescribeStatus.DS_Unknown;
        }
    }; // even if content failure, the metadata describe is still successful
    
    private final String adapterKind;
    private final String describeVersion;
    private final String describeRevision;
    private final String buildVersion;
    
    /** describe status */
    private DescribeStatus describeStatus;
    /**
     * Null unless passed to the constructor or set later.
     */
    private String errMsg;

    /**
     * Create the object which represent the adapter kind metadata describe state<br>
     * @param adapterKind
     * @param buildVersion
     * @param describeVersion the adapter agent describe version which is got from metadata 
     * @param describeRevision the adapter agent describe revision which is got from metadata
     */
    public AdapterDescribeStateInfo(String adapterKind, String buildVersion, String describeVersion,  String describeRevision) {
        this.adapterKind = adapterKind;
        this.describeVersion = describeVersion;
        this.buildVersion = buildVersion;
        this.describeRevision = describeRevision;
        this.describeStatus = DescribeStatus.DS_Unknown;
    }
    
    /**
     * Create the object which represent the adapter kind metadata describe state<br>
     * @param adapterKind
     * @param buildVersion
     * @param describeVersion the adapter agent describe version which is got from metadata 
     * @param describeRevision the adapter agent describe revision which is got from metadata
     * @param errMsg
     */
    public AdapterDescribeStateInfo(String adapterKind,String buildVersion, String describeVersion, String describeRevision, String errMsg) {
        this.adapterKind = adapterKind;
        this.describeVersion = describeVersion;
        this.buildVersion = buildVersion;
        this.describeRevision = describeRevision;
        this.describeStatus = DescribeStatus.DS_Unknown;
        
        this.errMsg = errMsg;
    }
    
    public String getAdapterKind() {
        return adapterKind;
    }
    
    public String getDescribeVersion() {
        return describeVersion;
    }
    
    public String getDescribeRevision() {
        return describeRevision;
    }
    
    public String getBuildVersion() {
        return buildVersion;
    }
    
    public DescribeStatus getDescribeStatus() {
        return describeStatus;
    }
    
    /**
     * Any transition is accepted. Nothing checks the previous state.
     */
    public void setDescribeStatus(DescribeStatus describeStatus) {
        this.describeStatus = describeStatus;
    }
    
    public void setDescribeFailMessage(String errMsg) {
        this.errMsg = errMsg;
    }
    
    public String getDescribeFailMessage() {
        return errMsg;
    }

}
