/*
 * Holds two string identifiers, providerId and bindingId, on top of the fields inherited from
 * ExternalIdInfo, with plain getters and setters.
 */
package com.vmware.vcops.platform.api.model.common.result.VRACommunication;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class VMExternalIdInfo extends ExternalIdInfo {

    private String providerId;
    private String bindingId;

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getBindingId() {
        return bindingId;
    }

    public void setBindingId(String bindingId) {
        this.bindingId = bindingId;
    }

    /**
     * SHORT_PREFIX_STYLE prints the simple class name followed by the two fields in brackets, and
     * inherited fields are left out because only these two are appended.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("providerId", providerId)
                .append("bindingId", bindingId)
                .toString();
    }
}
