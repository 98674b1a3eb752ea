/*
 * Jackson data holder for one migration node entry, binding the JSON keys "ip" and "uuid" to two
 * string fields and ignoring any other keys in the input.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
class MigrationNodeInfo {

    @JsonProperty(value = "ip")
    private String ip;

    @JsonProperty(value = "uuid")
    private String uuid;

    public void setIP(String ip) {
        this.ip = ip;
    }

    public String getIP() {
        return ip;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getUUID() {
        return uuid;
    }
}
