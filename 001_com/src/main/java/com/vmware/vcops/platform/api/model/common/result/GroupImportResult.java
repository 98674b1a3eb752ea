/*
 * Records the resource keys of custom groups that an import created, plus a separately set count
 * of skipped groups. Keys arrive either all at once through the constructor or one by one through
 * addImportedGroup, which creates the list on first use.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * 
 * Object that houses the Resource Keys of the Imported groups
 * 
 * 
 * 
 */

public class GroupImportResult extends PlatformResult {
    private static final long serialVersionUID = 7939290707342660793L;

    /**
     * Package-private, and null until the first group is added or a non-empty collection is given
     * to the constructor.
     */
    Collection<ResourceKeyUuid> importedGroups;
    /**
     * Not derived from the key list; it stays 0 unless setSkippedGroupsCount is called.
     */
    private int skippedGroupsCount = 0;

    public GroupImportResult() {

    }

    /**
     * Constructs GroupImportResult
     * 
     * @param importedGroups
     */
    public GroupImportResult(final Collection<ResourceKeyUuid> importedGroups) {
        // Null or empty input is refused, and a non-empty one is copied into a new list, so the
        // caller's collection stays separate.
        if (importedGroups == null || importedGroups.isEmpty()) {
            throw new IllegalArgumentException("importedGroups argument is null or empty");
        }
        this.importedGroups = new ArrayList<ResourceKeyUuid>(importedGroups);

    }

    public GroupImportResult(final String errMsg, final PlatformTracer tracer) {
        super(errMsg, tracer);
    }

    public GroupImportResult(final LocalizedMsg errMsg, final PlatformTracer tracer) {
        super(errMsg, tracer);
    }

    /**
     * Adds the Successfully imported group to import result
     * 
     * @param resourceKeyUuid
     */
    public void addImportedGroup(ResourceKeyUuid resourceKeyUuid) {
        if (importedGroups == null) {
            importedGroups = new ArrayList<ResourceKeyUuid>();
        }
        importedGroups.add(resourceKeyUuid);
    }

    /**
     * Returns the imported groups
     * 
     * @return collection of imported custom groups
     */
    public Collection<ResourceKeyUuid> getImportedGroups() {
        // Returns the live list, or an immutable empty list when nothing was imported, so the
        // result is never null.
        if (importedGroups != null) {
            return importedGroups;
        }
        return Collections.emptyList();
    }

    public int getSkippedGroupsCount() {
        return skippedGroupsCount;
    }
  
    public void setSkippedGroupsCount(int skippedGroupsCount) {
        this.skippedGroupsCount = skippedGroupsCount;
    }
}
