package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.customgroup.CustomGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Stores the returned groups
 * 
 * 
 */
public class GroupResult extends PlatformResult {
    private static final long serialVersionUID = -1703347056219570271L;

    private Collection<CustomGroup> groups;

    public GroupResult() {
        super();
    }

    public GroupResult(final String errorMessage, final PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    /**
     * Creates the list on the first add, since both constructors leave it null.
     */
    public void addGroup(CustomGroup group) {
        if (groups == null) {
            groups = new ArrayList<CustomGroup>();
        }
        assert groups != null;
        groups.add(group);
    }

    /**
     * Returns the collection of returned groups.
     * Even though the collection may be empty, null will never be returned. 
     * @return the returned groups
     */
    public Collection<CustomGroup> getGroups() {
        // Once a group has been added, the live internal list is returned, so changes to it change
        // this result. Before that, the empty list returned is immutable.
        if (groups != null) {
            return groups;
        } else {
            return Collections.emptyList();
        }
    }

}
