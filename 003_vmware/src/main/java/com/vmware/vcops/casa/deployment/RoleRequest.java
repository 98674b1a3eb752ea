package com.vmware.vcops.casa.deployment;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.util.Collection;

/**
 * Models data associated with a request to configure one or
 * more slices with certain roles
 */
public class RoleRequest {
    /**
     * IP address of the slice that should be configured
     */
    String slice_address;

    /**
     * Slice address of the Admin node to use
     * Can be a comma separated string
     */
    String admin_slice;

    /**
     * Is cluster HA enabled
     */
    Boolean is_ha_enabled;

    /**
     * Slice role(s) that should be applied to the
     * corresponding slice
     */
    Collection<Role> slice_roles;

    /**
     * user id
     */
    @JsonProperty("user_id")
    String userId;

    /**
     * user password necessary for adding to cluster
     */
    @JsonProperty("password")
    String password;

    /**
     * Shared secret used in place of the password
     * to gain access to the admin node
     */
    @JsonProperty("shared_secret")
    String sharedSecret;

    /**
     * Thumbprint of the master (admin) node certificate
     */
    @JsonProperty("master_thumbprint")
    String masterThumbprint;

    @Override
    public String toString() {
        String pwd = (password == null) ? null : "*******";
        String secret = (sharedSecret == null) ? null : "*******";
        RoleRequest roleReq = new RoleRequest()
                                 .setSlice_address(slice_address)
                                 .setAdmin_slice(admin_slice)
                                 .setIs_ha_enabled(is_ha_enabled)
                                 .setSlice_roles(slice_roles)
                                 .setUserId(userId)
                                 .setPassword(pwd)
                                 .setSharedSecret(secret)
                                 .setMasterThumbprint(masterThumbprint);

        return StrFunction.toJson(roleReq);
    }

    public RoleRequest setSlice_address(String slice_address) {
        this.slice_address = slice_address;
        return this;
    }

    public String getSlice_address() {
        return this.slice_address;
    }

    public Collection<Role> getSlice_roles() {
        return slice_roles;
    }

    public RoleRequest setSlice_roles(Collection<Role> slice_roles) {
        this.slice_roles = slice_roles;
        return this;
    }

    public String getAdmin_slice() {
        return admin_slice;
    }

    public RoleRequest setAdmin_slice(String admin_slice) {
        this.admin_slice = admin_slice;
        return this;
    }

    public Boolean getIs_ha_enabled() {
        return is_ha_enabled;
    }

    public RoleRequest setIs_ha_enabled(Boolean is_ha_enabled) {
        this.is_ha_enabled = is_ha_enabled;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public RoleRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public RoleRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getSharedSecret() {
        return sharedSecret;
    }

    public RoleRequest setSharedSecret(String sharedSecret) {
        this.sharedSecret = sharedSecret;
        return this;
    }

    public String getMasterThumbprint() {
        return masterThumbprint;
    }

    public RoleRequest setMasterThumbprint(String masterThumbprint) {
        this.masterThumbprint = masterThumbprint;
        return this;
    }

}
