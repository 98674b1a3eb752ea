/*
 * Pairs a set of adapter kind keys, stored as the caller's own set, with an optional
 * case-insensitive name filter that each addFilter call replaces.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

public class AdapterPluginsParam implements Serializable {

    private static final long serialVersionUID = -5081126081501776428L;
    public final Set<String> adapterKindKeys;
    private Set<String> filter = null;

    public AdapterPluginsParam(final Set<String> adapterKindKeys) {
        this.adapterKindKeys = adapterKindKeys;
    }

    /**
     * Sets the filter to a case-insensitive copy of the given names; null clears the filter.
     * @param filter
     */
    public void addFilter(final Set<String> filter) {
        if(filter != null) {
            // Names differing only in case collapse to one entry, so adding Abc then abc keeps
            // only Abc.
            this.filter = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            this.filter.addAll(filter);
        } else {
            this.filter = null;
        }
    }

    public Set<String> getFilter() {
        return filter;
    }


}
