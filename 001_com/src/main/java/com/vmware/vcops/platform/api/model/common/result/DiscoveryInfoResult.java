/*
 * Describes discovery settings as a list of DiscoveryInfo groups. Each group holds DiscoveryItem
 * entries that describe one input field: its type, default, validation pattern, and whether it is
 * required, a password or a choice. Groups are added one by one, and the getter never returns
 * null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DiscoveryInfoResult extends PlatformResult {

    private static final long serialVersionUID = 1760236761747247386L;

    /**
     * Static nested type, so it can be built without a DiscoveryInfoResult. Only key and
     * localizedName are fixed; the other fields are left public for the caller to fill in after
     * construction.
     */
    public static class DiscoveryItem implements Serializable {

        private static final long serialVersionUID = 1732054836692779916L;

        public final String key;
        public final String localizedName;
        public int dataType;
        public String defaultValue;
        public String valregexp;
        public Boolean required;
        public Integer displayOrder;
        public Boolean password;
        public Boolean enumarated;
        @Deprecated
        public List<String> enumValueList;
        /**
         * Localized labels for enumerated values, kept alongside the deprecated plain
         * enumValueList.
         */
        public Map<String, String> enumLocalizedMap;
        public String defaultEnumValue;

        public DiscoveryItem(String key, String localizedName) {
            this.key = key;
            this.localizedName = localizedName;
        }

    }

    /**
     * Non-static inner class, so each instance must be created through an enclosing
     * DiscoveryInfoResult, as in result.new DiscoveryInfo(...).
     */
    public class DiscoveryInfo implements Serializable {

        private static final long serialVersionUID = 5633959930982671930L;

        public final String key;
        public final String localizedName;
        public final Collection<DiscoveryItem> discoveryItems;

        public DiscoveryInfo(String key, String localizedName, Collection<DiscoveryItem> discoveryItems) {
            this.key = key;
            this.localizedName = localizedName;
            this.discoveryItems = discoveryItems;
        }

        public String getLocalizedName() {
            return localizedName;
        }
    }

    private Collection<DiscoveryInfo> discoveryInfos;

    public DiscoveryInfoResult() {
    }

    public DiscoveryInfoResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    /**
     * Creates the backing ArrayList on first use and keeps insertion order. Nulls and duplicates
     * are not filtered.
     */
    public void addDiscoveryInfo(DiscoveryInfo discoveryInfo) {
        if (discoveryInfos == null) {
            discoveryInfos = new ArrayList<DiscoveryInfo>();
        }

        assert (discoveryInfos != null);
        discoveryInfos.add(discoveryInfo);
    }

    /**
     * Returns the live list once anything is added. Otherwise it returns the shared immutable
     * empty list, so callers must not add to the result.
     */
    public Collection<DiscoveryInfo> getDiscoveryInfos() {
        if (discoveryInfos != null) {
            return discoveryInfos;
        }

        return Collections.emptyList();
    }

}
