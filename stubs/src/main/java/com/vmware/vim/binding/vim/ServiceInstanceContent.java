/* Stand-in for the vSphere vmomi binding (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import java.io.Serializable;

/** References to the managers of a server; a server fills in those it has. */
public class ServiceInstanceContent implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * This stub holds the about data and eleven manager references only. The vSphere API's
     * ServiceInstanceContent has more properties, such as rootFolder, so a caller of this stub
     * cannot read those.
     */
    private AboutInfo about;
    private ManagedObjectReference perfManager;
    private ManagedObjectReference authorizationManager;
    private ManagedObjectReference licenseManager;
    private ManagedObjectReference propertyCollector;
    private ManagedObjectReference eventManager;
    private ManagedObjectReference extensionManager;
    private ManagedObjectReference localizationManager;
    private ManagedObjectReference sessionManager;
    private ManagedObjectReference customFieldsManager;
    private ManagedObjectReference viewManager;
    private ManagedObjectReference searchIndex;

    public AboutInfo getAbout() {
        return about;
    }

    public void setAbout(AboutInfo about) {
        this.about = about;
    }

    public ManagedObjectReference getPerfManager() {
        return perfManager;
    }

    public void setPerfManager(ManagedObjectReference perfManager) {
        this.perfManager = perfManager;
    }

    public ManagedObjectReference getAuthorizationManager() {
        return authorizationManager;
    }

    public void setAuthorizationManager(ManagedObjectReference authorizationManager) {
        this.authorizationManager = authorizationManager;
    }

    public ManagedObjectReference getLicenseManager() {
        return licenseManager;
    }

    public void setLicenseManager(ManagedObjectReference licenseManager) {
        this.licenseManager = licenseManager;
    }

    public ManagedObjectReference getPropertyCollector() {
        return propertyCollector;
    }

    public void setPropertyCollector(ManagedObjectReference propertyCollector) {
        this.propertyCollector = propertyCollector;
    }

    public ManagedObjectReference getEventManager() {
        return eventManager;
    }

    public void setEventManager(ManagedObjectReference eventManager) {
        this.eventManager = eventManager;
    }

    public ManagedObjectReference getExtensionManager() {
        return extensionManager;
    }

    public void setExtensionManager(ManagedObjectReference extensionManager) {
        this.extensionManager = extensionManager;
    }

    public ManagedObjectReference getLocalizationManager() {
        return localizationManager;
    }

    public void setLocalizationManager(ManagedObjectReference localizationManager) {
        this.localizationManager = localizationManager;
    }

    public ManagedObjectReference getSessionManager() {
        return sessionManager;
    }

    public void setSessionManager(ManagedObjectReference sessionManager) {
        this.sessionManager = sessionManager;
    }

    public ManagedObjectReference getCustomFieldsManager() {
        return customFieldsManager;
    }

    public void setCustomFieldsManager(ManagedObjectReference customFieldsManager) {
        this.customFieldsManager = customFieldsManager;
    }

    public ManagedObjectReference getViewManager() {
        return viewManager;
    }

    public void setViewManager(ManagedObjectReference viewManager) {
        this.viewManager = viewManager;
    }

    public ManagedObjectReference getSearchIndex() {
        return searchIndex;
    }

    public void setSearchIndex(ManagedObjectReference searchIndex) {
        this.searchIndex = searchIndex;
    }
}
