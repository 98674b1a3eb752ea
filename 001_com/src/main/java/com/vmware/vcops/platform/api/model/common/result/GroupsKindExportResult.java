/*
 * Holds, for export, a map from custom group kind to its localized names, set through
 * setLanguageNames. Before that the field is null, and the getter hides this by returning an empty
 * map.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.customgroup.CustomGroupKindLocalizedNames;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collections;
import java.util.Map;

/**
 * Object that stores the localized names of custom group kinds for export
 */

public class GroupsKindExportResult extends PlatformResult {
    private static final long serialVersionUID = 1682142473089225013L;

    private static final Logger logger = LogManager.getLogger(GroupsKindExportResult.class);
    
    /**
     * Localized names keyed by group kind
     */
    private Map<String, CustomGroupKindLocalizedNames> groupKindToLocalizedNames;

    /**
     * Error form; the map stays null, so the getter returns an empty map.
     */
    public GroupsKindExportResult(LocalizedMsg localizedMsg, PlatformTracer tracer) {
        super(localizedMsg, tracer);
    }

    public GroupsKindExportResult() {
    }

    /**
     * Sets the localized names keyed by group kind
     * @param groupKindToLocalizedNames
     */
    public void setLanguageNames(Map<String, CustomGroupKindLocalizedNames> groupKindToLocalizedNames) {
        // Null is refused; an empty map is accepted and stored by reference, not copied.
        if(groupKindToLocalizedNames == null) {
            throw new IllegalArgumentException("groupKindToLocalizedNames cannot be null");
        }
        this.groupKindToLocalizedNames = groupKindToLocalizedNames;
    }

    public Map<String, CustomGroupKindLocalizedNames> getGroupKindToLocalizedNames() {
        // Collections.emptyMap is immutable, so callers must not add to the result when no names
        // were set.
        if(groupKindToLocalizedNames == null) {
            return Collections.emptyMap();
        }
        return groupKindToLocalizedNames;
    }
}
