package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.customgroup.CustomGroupKindLocalizedNames;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * Parameter object for importing Custom Group Names into vROps
 */
public class CustomGroupKindsImportParam implements Serializable {

    private static final long serialVersionUID = 1682142473089225013L;
    private static final Logger logger = LogManager.getLogger(CustomGroupKindsImportParam.class);

    /**
     * If there is an existing name for the group kind key, this value is used to determine
     * whether to override it or not
     */
    private final boolean forceUpdate;

    // Translated names for each custom group
    private Map<String, CustomGroupKindLocalizedNames> groupKindToLocalizedNames;

    /**
     * Names start unset. The getter returns an empty map until setLanguageNames supplies them.
     */
    public CustomGroupKindsImportParam(final boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Sets the language names for a set of group kind keys.
     * @param groupKindToLocalizedNames a {@link Map} of group kind key to language names
     */
    public void setLanguageNames(final Map<String, CustomGroupKindLocalizedNames> groupKindToLocalizedNames) {
        // Null is rejected, so the field is null only if it was never set. The map is kept by
        // reference.
        if ( groupKindToLocalizedNames == null ) {
            throw new IllegalArgumentException("groupKindToLocalizedNames cannot be null");
        }
        this.groupKindToLocalizedNames = groupKindToLocalizedNames;
    }

    public Map<String, CustomGroupKindLocalizedNames> getGroupKindToLocalizedNames() {
        // Before any names are set, callers get an immutable empty map rather than null.
        if ( groupKindToLocalizedNames == null ) {
            return Collections.emptyMap();
        } else {
            return groupKindToLocalizedNames;
        }
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
