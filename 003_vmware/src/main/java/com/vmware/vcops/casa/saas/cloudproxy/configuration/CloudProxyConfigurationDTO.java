/*
 * Carries one cloud proxy's identity, address, creation state and connection details as a
 * Jackson-mapped bean, with each date split into separate year, month and day strings. The
 * constructor gives every string field an empty default and created a false default. toString
 * passes the object to StrFunction.toJson and returns the result, so logging an instance prints
 * that form rather than an object reference.
 */
package com.vmware.vcops.casa.saas.cloudproxy.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

public class CloudProxyConfigurationDTO {

    @JsonProperty("uuid")
    private String UUID;
    
    @JsonProperty("name")
    private String name;
    
    @JsonProperty("ip")
    private String IP;

    @JsonProperty("creation_date_year")
    private String creationDateYear;

    @JsonProperty("creation_date_month")
    private String creationDateMonth;

    @JsonProperty("creation_date_day")
    private String creationDateDay;

    /**
     * The only non-string field; as a primitive it can never be null and reads false unless set.
     */
    @JsonProperty("created")
    private boolean created;
    
    @JsonProperty("connect_date_year")
    private String connectDateYear;

    @JsonProperty("connect_date_month")
    private String connectDateMonth;

    @JsonProperty("connect_date_day")
    private String connectDateDay;

    @JsonProperty("connect_status")
    private String connectStatus;
    
    /**
     * Unlike every other key here, this one is camelCase, so a payload that sends connect_reason
     * does not bind to this field.
     */
    @JsonProperty("connectReason")
    private String connectReason;

    /**
     * Defaults mean a new or partially parsed instance returns "" from every string getter and
     * false from isCreated, so callers comparing fields need not guard against null unless a
     * setter stored it.
     */
    public CloudProxyConfigurationDTO() {
        UUID = "";
        name = "";
        IP = "";
        creationDateYear = "";
        creationDateMonth = "";
        creationDateDay = "";
        created = false;
        connectDateYear = "";
        connectDateMonth = "";
        connectDateDay = "";
        connectStatus = "";
        connectReason = "";
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }
    
    public String getCreationDateYear() {
        return creationDateYear;
    }

    public void setCreationDateYear(String creationDateYear) {
        this.creationDateYear = creationDateYear;
    }

    public String getCreationDateMonth() {
        return creationDateMonth;
    }

    public void setCreationDateMonth(String CreationDateMonth) {
        this.creationDateMonth = CreationDateMonth;
    }

    public String getCreationDateDay() {
        return creationDateDay;
    }

    public void setCreationDateDay(String CreationDateDay) {
        this.creationDateDay = CreationDateDay;
    }
    
    public boolean isCreated() {
        return created;
    }

    public void setCreated(boolean created) {
        this.created = created;
    }
    
    public String getConnectDateYear() {
        return connectDateYear;
    }

    public void setConnectDateYear(String connectDateYear) {
        this.connectDateYear = connectDateYear;
    }

    public String getConnectDateMonth() {
        return connectDateMonth;
    }

    public void setConnectDateMonth(String ConnectDateMonth) {
        this.connectDateMonth = ConnectDateMonth;
    }

    public String getConnectDateDay()  {
        return connectDateDay;
    }

    public void setConnectDateDay(String ConnectDateDay) {
        this.connectDateDay = ConnectDateDay;
    }
    
    public String getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(String connectStatus) {
        this.connectStatus = connectStatus;
    }
    
    public String getConnectReason() {
        return connectReason;
    }

    public void setConnectReason(String connectReason) {
        this.connectReason = connectReason;
    }

    /**
     * The whole object, including UUID and IP, goes through StrFunction.toJson, so any change to
     * the fields or their annotations also changes what log lines show.
     */
    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }
}
