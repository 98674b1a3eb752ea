/*
 * Lets a policy class expose its resource-container settings as a typed policy element and replace
 * them from a string-keyed map.
 */
package com.vmware.vcops.platform.api.model.policy.resourcecontainersettings;

import java.util.Map;

public interface IResourceContainerSettingsPolicyElement<T extends ResourceContainerSettingsEntry> {
    public ResourceContainerSettingsPolicyElement<T> getResourceContainerSettingsPolicyElement();
    public void setResourceContainerSettingsPolicyElement(Map<String, ResourceContainerSettings<T>> resourceContainerSettingsMap);
}
