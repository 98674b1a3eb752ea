/*
 * Collects service ids and descriptions for the catalog listing and hands them out only as a
 * read-only view.
 */
package com.vmware.vcops.service.catalog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CatalogContents {

    private Map<String, String> services = new HashMap<String, String>();
    
    public void add(String id, String description) {
        // Null or empty ids are dropped silently, and a null description is stored as an empty
        // string. A repeated id keeps the last description.
        if (id == null || id.isEmpty()) {
            return;
        }
        services.put(id, (description == null? "" : description));
    }
    
    public Map<String, String> getContents() {
        if (services == null) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(services);
    }
}
