/*
 * Gathers custom group exports, either all at once through the constructor or one by one through
 * addExportedCustomGroup, and hands them back as a collection. The list is created lazily, so
 * results built without groups hold null internally until the first add.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.customgroup.CustomGroupExport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Object that houses the custom groups to be exported.
 */

public class GroupExportResult extends PlatformResult {
    private static final long serialVersionUID = -4972022248855426833L;

    private Collection<CustomGroupExport> groups;

    public GroupExportResult() {
    }

    /**
     * Rejects null or empty input and copies the entries, so the caller's collection can change
     * afterwards without effect here.
     */
    public GroupExportResult(final Collection<CustomGroupExport> groups) {
        if (groups == null || groups.isEmpty()) {
            throw new IllegalArgumentException("group cannot be null or empty");
        }
        this.groups = new ArrayList<CustomGroupExport>(groups);
    }

    public GroupExportResult(final String errorMessage, final PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public GroupExportResult(final LocalizedMsg errMsg, final PlatformTracer tracer) {
        super(errMsg, tracer);
    }

    public void addExportedCustomGroup(CustomGroupExport group) {
        if (groups == null) {
            groups = new ArrayList<CustomGroupExport>();
        }
        groups.add(group);
    }

    /**
     * Gives the live list when one exists, else an immutable empty list, so adding to what is
     * returned fails unless a group was added first.
     */
    public Collection<CustomGroupExport> getExportedGroups() {
        if (groups != null) {
            return groups;
        } else {
            return Collections.emptyList();
        }
    }
}
