/*
 * Holds a solution pak's metadata: its id, raw manifest JSON, icon bytes, last update time and
 * per-language names, descriptions and vendors. It implements IGlobalSerializable, so it exposes a
 * unique key built from a fixed prefix plus the pak id, and a settable long version. Identity
 * rests on the pak id alone, compared without regard to case, so two instances with different
 * manifests but ids "Foo" and "foo" are equal. The three localized maps start as null and are
 * created by the add methods on first use.
 */
package com.vmware.vcops.platform.api.model.common.info;

import com.vmware.statsplatform.persistence.global.IGlobalSerializable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SolutionInfo implements IGlobalSerializable {

    private static final long serialVersionUID = -272190235132384194L;

    public static final String SOLUTION_NAMESPACE = "SolutionNamespace";
    public static final String SOLUTION_INFO_PREFIX = "SolutionInfo-";
    /**
     * Built with File.separator so the suffix uses the host's path separator, e.g. "/resources" on
     * Unix-like systems.
     */
    public static final String LOC_RESOURCES_DIR_SUFFIX = File.separator + "resources";

    /**
     * Field names in the manifest JSON, not values: the pak id constant maps to "name" and the
     * human-readable name to "display_name".
     */
    public static final String SOLUTION_MANIFEST_PAKID = "name";
    public static final String SOLUTION_MANIFEST_NAME = "display_name";
    public static final String SOLUTION_MANIFEST_DESCRIPTION = "description";
    public static final String SOLUTION_MANIFEST_VENDOR = "vendor";
    public static final String SOLUTION_MANIFEST_ICON = "pak_icon";
    public static final String SOLUTION_MANIFEST_VERSION = "version";
    public static final String SOLUTION_MANIFEST_VCOPS_VERSION = "vcops_minimum_version";
    public static final String SOLUTION_MANIFEST_LICENSE = "license_type";
    public static final String SOLUTION_MANIFEST_ADAPTER_KINDS = "adapter_kinds";

    private String pakId;
    private String manifestJSONString;
    private long lastUpdatedTime;
    private long version;
    private byte[] iconContent;
    private Map<String, String> localizedNames;
    private Map<String, String> localizedDescriptions;
    private Map<String, String> localizedVendors;

    public static final String REGISTER_SOLUTION_NAMESPACE = "RegisteredSolutionNamespace";

    public void setPakId(String pakId) {
        this.pakId = pakId;
    }

    public String getPakId() {
        return pakId;
    }

    public String getManifestJSONString() {
        return manifestJSONString;
    }

    public void setManifestJSONString(String manifestJSONString) {
        this.manifestJSONString = manifestJSONString;
    }

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(long lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    /**
     * Static so a lookup key can be built without an instance; pak id "Foo" gives
     * "SolutionInfo-Foo", and a null id gives "SolutionInfo-null" through string concatenation.
     * The key keeps case while equals ignores it, so "Foo" and "foo" give different keys for equal
     * objects.
     */
    public static String constructUniqueKey(String pakId) {
        return SOLUTION_INFO_PREFIX + pakId;
    }

    @Override
    public String getUniqueKey() {
        return constructUniqueKey(pakId);
    }

    @Override
    public long getVersion() {
        return version;
    }

    @Override
    public void setVersion(long v) {
        version = v;
    }

    public byte[] getIconContent() {
        return iconContent;
    }

    public void setIconContent(byte[] iconContent) {
        this.iconContent = iconContent;
    }

    public Map<String, String> getLocalizedNames() {
        return localizedNames;
    }

    public void setLocalizedNames(Map<String, String> localizedNames) {
        this.localizedNames = localizedNames;
    }

    /**
     * The map is created on first use; a repeated language code replaces the earlier name, and
     * after setLocalizedNames the entry goes into the map the caller passed.
     */
    public void addLocalizedName(String languageCode, String name) {
        if (localizedNames == null) {
            localizedNames = new HashMap<String, String>();
        }
        localizedNames.put(languageCode, name);
    }

    public Map<String, String> getLocalizedDescriptions() {
        return localizedDescriptions;
    }

    public void setLocalizedDescriptions(Map<String, String> localizedDescriptions) {
        this.localizedDescriptions = localizedDescriptions;
    }

    public void addLocalizedDescription(String languageCode, String Description) {
        if (localizedDescriptions == null) {
            localizedDescriptions = new HashMap<String, String>();
        }
        localizedDescriptions.put(languageCode, Description);
    }

    public Map<String, String> getLocalizedVendors() {
        return localizedVendors;
    }

    public void setLocalizedVendors(Map<String, String> localizedVendors) {
        this.localizedVendors = localizedVendors;
    }

    public void addLocalizedVendor(String languageCode, String vendor) {
        if (localizedVendors == null) {
            localizedVendors = new HashMap<String, String>();
        }
        localizedVendors.put(languageCode, vendor);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Lowercasing keeps the hash consistent with equalsIgnoreCase in equals; "ABC" and "abc"
        // both give 31 + "abc".hashCode(), and a null id gives 31.
        result = prime * result + ((pakId == null) ? 0 : pakId.toLowerCase().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so an instance of a subclass is never equal to a plain
        // SolutionInfo.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SolutionInfo other = (SolutionInfo) obj;
        // A null pak id matches only another null pak id.
        if (pakId == null) {
            if (other.pakId != null) {
                return false;
            }
        } else if (!pakId.equalsIgnoreCase(other.pakId)) {
            return false;
        }
        return true;
    }
}
