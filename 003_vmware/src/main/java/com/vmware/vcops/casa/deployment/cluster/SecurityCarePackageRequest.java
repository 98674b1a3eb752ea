/*
 * JSON request naming the master and node addresses and the master thumbprint, plus a user id,
 * password and shared secret. Unknown JSON properties are ignored when reading, and the class is
 * Serializable. toString never puts the real password or shared secret into its output.
 */
package com.vmware.vcops.casa.deployment.cluster;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SecurityCarePackageRequest implements Serializable {

    @JsonProperty("master_address")
    private String masterAddress;

    @JsonProperty("node_address")
    private String nodeAddress;

    @JsonProperty("master_thumbprint")
    private String masterThumbprint;

    @JsonProperty("user_id")
    private String userId;

    private String password;

    @JsonProperty("shared_secret")
    private String sharedSecret;

    public SecurityCarePackageRequest() {

    }

    /**
     * Builds a copy whose password and shared secret are replaced by asterisks and serializes that
     * copy, so the real values never enter the string. A null secret stays null, so the output
     * still shows whether one was supplied. Any field added to the class must also be copied here,
     * or it will be missing from the output.
     */
    @Override
    public String toString() {
        final String censoredPassword = password == null ? null : "*******";
        final String censoredSharedSecret = sharedSecret == null ? null : "*******";
        SecurityCarePackageRequest censoredSecurityCarePackageRequest = new SecurityCarePackageRequest()
                .setMasterAddress(masterAddress)
                .setMasterThumbprint(masterThumbprint)
                .setNodeAddress(nodeAddress)
                .setPassword(censoredPassword)
                .setSharedSecret(censoredSharedSecret)
                .setUserId(userId);
        return StrFunction.toJson(censoredSecurityCarePackageRequest);
    }

    public String getMasterAddress() {
        return masterAddress;
    }

    public SecurityCarePackageRequest setMasterAddress(String masterAddress) {
        this.masterAddress = masterAddress;
        return this;
    }

    public String getNodeAddress() {
        return nodeAddress;
    }

    public SecurityCarePackageRequest setNodeAddress(String nodeAddress) {
        this.nodeAddress = nodeAddress;
        return this;
    }

    public String getMasterThumbprint() {
        return masterThumbprint;
    }

    public SecurityCarePackageRequest setMasterThumbprint(String masterThumbprint) {
        this.masterThumbprint = masterThumbprint;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public SecurityCarePackageRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public SecurityCarePackageRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getSharedSecret() {
        return sharedSecret;
    }

    public SecurityCarePackageRequest setSharedSecret(String sharedSecret) {
        this.sharedSecret = sharedSecret;
        return this;
    }

}
