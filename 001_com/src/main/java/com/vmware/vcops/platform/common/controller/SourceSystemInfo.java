package com.vmware.vcops.platform.common.controller;

import java.io.Serializable;

/**
 * Plain serializable holder with no validation. Numbers read 0 and strings null until set. The
 * fixed serialVersionUID means field changes must stay compatible with already serialized
 * instances.
 */
public class SourceSystemInfo implements Serializable {
    private static final long serialVersionUID = 2924985704932797069L;
    
    /**
     * This is an int while the alarm and metric counts are long, so resource totals above
     * Integer.MAX_VALUE do not fit.
     */
    private int totalNumberOfResources;
    private String vcopsVersion;
    private long totalNumberOfAlarms;
    private String formFactor;
    private long totalNumberOfMetrics;
    private String error;
    private String responseStatus;
    private String adapterKindKeys;
    private long sizeOfFSDB;
    
    /**
     * @return the totalNumberOfResources
     */
    public int getTotalNumberOfResources() {
        return totalNumberOfResources;
    }
    /**
     * @param totalNumberOfResources the totalNumberOfResources to set
     */
    public void setTotalNumberOfResources(int totalNumberOfResources) {
        this.totalNumberOfResources = totalNumberOfResources;
    }
    /**
     * @return the vcopsVersion
     */
    public String getVcopsVersion() {
        return vcopsVersion;
    }
    /**
     * @param vcopsVersion the vcopsVersion to set
     */
    public void setVcopsVersion(String vcopsVersion) {
        this.vcopsVersion = vcopsVersion;
    }
    /**
     * @return the totalNumberOfAlarms
     */
    public long getTotalNumberOfAlarms() {
        return totalNumberOfAlarms;
    }
    /**
     * @param totalNumberOfAlarms the totalNumberOfAlarms to set
     */
    public void setTotalNumberOfAlarms(long totalNumberOfAlarms) {
        this.totalNumberOfAlarms = totalNumberOfAlarms;
    }
    /**
     * @return the formFactor
     */
    public String getFormFactor() {
        return formFactor;
    }
    /**
     * @param formFactor the formFactor to set
     */
    public void setFormFactor(String formFactor) {
        this.formFactor = formFactor;
    }
    /**
     * @return the totalNumberOfMetrics
     */
    public long getTotalNumberOfMetrics() {
        return totalNumberOfMetrics;
    }
    /**
     * @param totalNumberOfMetrics the totalNumberOfMetrics to set
     */
    public void setTotalNumberOfMetrics(long totalNumberOfMetrics) {
        this.totalNumberOfMetrics = totalNumberOfMetrics;
    }
    /**
     * @return the error
     */
    public String getError() {
        return error;
    }
    /**
     * @param errorMessage the error to set
     */
    public void setError(String errorMessage) {
        // Stored as error, and getError returns this same string.
        this.error = errorMessage;
    }
    /**
     * @return the adapterKindKeys
     */
    public String getAdapterKindKeys() {
        return adapterKindKeys;
    }
    /**
     * @param adapterKindKeys the adapterKindKeys to set
     */
    public void setAdapterKindKeys(String adapterKindKeys) {
        this.adapterKindKeys = adapterKindKeys;
    }
    /**
     * @param sizeOfFSDB the sizeOfFSDB to set
     */
    public void setSizeOfFSDB(long sizeOfFSDB) {
        this.sizeOfFSDB = sizeOfFSDB;
    }
    /**
     * @return the sizeOfFSDB
     */
    public long getSizeOfFSDB() {
        return sizeOfFSDB;
    }
    /**
     * @return the responseStatus
     */
    public String getResponseStatus() {
        return responseStatus;
    }
    /**
     * @param responseStatus the responseStatus to set
     */
    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }
}
