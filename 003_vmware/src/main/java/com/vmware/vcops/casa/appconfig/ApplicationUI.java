package com.vmware.vcops.casa.appconfig;

import com.vmware.vcops.casa.deployment.Role;

/**
 * UIs provided by the application.
 */
public enum ApplicationUI {

    /**
     * This is the UI that corresponds to the vCops data.
     */
    PRODUCT_UI("ui/", Role.UI, "/support/product-ui-disabled"),
    /**
     * This is the UI for the administration of the vCops appliance.
     */
    ADMIN_UI("admin/", null, null);

    private String url;
    private Role requiredRole;
    private String roleDisabledUrl;
    
    private ApplicationUI(String url, Role requiredRole, String roleDisabledUrl) {
        this.url = url;
        this.requiredRole = requiredRole;
        this.roleDisabledUrl = roleDisabledUrl;
    }
    
    /**
     * A relative path ending in a slash, for example "ui/".
     */
    public String getUrl() {
        return url;
    }
    
    /**
     * Null for ADMIN_UI, which needs no role; getRoleDisabledUrl is null for it as well.
     */
    public Role getRole() {
       return requiredRole;
    }

    public String getRoleDisabledUrl() {
     return roleDisabledUrl;
    }

}
