/*
 * Holds the metadata of a pak offered through a marketplace: its id, pakFileS3Key, file
 * modification time, visibility, manifest JSON, icon and external-link bytes, and per-language
 * names, descriptions and vendors. It implements IGlobalSerializable, with a unique key of
 * "MarketplaceMP-" plus the pak id and a settable long version. Equality and hashing use only the
 * pak id, compared without regard to case. The localized maps stay null until set or until an add
 * method creates them.
 */
package com.vmware.vcops.platform.api.model.common.info.cloud;

import com.vmware.statsplatform.persistence.global.IGlobalSerializable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MarketplaceMPInfo implements IGlobalSerializable {

    private static final long serialVersionUID = -832140235132307194L;

    public static final String MARKETPLACE_MP_NAMESPACE = "MarketplaceMPNamespace";
    public static final String MARKETPLACE_MP_PREFIX = "MarketplaceMP-";
    public static final String LOC_RESOURCES_DIR_SUFFIX = File.separator + "resources";

    /**
     * Same manifest field names as SolutionInfo's constants, declared again here so this class
     * does not depend on that one.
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
    private String pakFileS3Key;
    /**
     * Long wrappers, so null can mean "not set", while the primitive lastUpdatedTime defaults to
     * 0.
     */
    private Long pakFileModificationTime;
    private Long pakVisibility;
    private String manifestJSONString;
    private long lastUpdatedTime;
    private long version;
    private byte[] iconContent;
    /**
     * Stored and returned as the same array reference, with no copy in either direction.
     */
    private byte[] externalLinkContent;
    private Map<String, String> localizedNames;
    private Map<String, String> localizedDescriptions;
    private Map<String, String> localizedVendors;

    public void setPakId(String pakId) {
        this.pakId = pakId;
    }

    public String getPakId() {
        return pakId;
    }
    
    public void setPakFileS3Key(String pakFileS3Key) {
        this.pakFileS3Key = pakFileS3Key;
    }

    public String getPakFileS3Key() {
        return pakFileS3Key;
    }
    
    public Long getPakFileModificationTime() {
        return pakFileModificationTime;
    }

    public void setPakFileModificationTime(Long pakFileModificationTime) {
        this.pakFileModificationTime = pakFileModificationTime;
    }
    
    public Long getPakVisibility() {
        return pakVisibility;
    }

    public void setPakVisibility(Long pakVisibility) {
        this.pakVisibility = pakVisibility;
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
     * Pak id "Foo" gives "MarketplaceMP-Foo". The prefix differs from SolutionInfo's, so the same
     * pak id yields distinct keys for the two types. Case is kept here although equals ignores it.
     */
    public static String constructUniqueKey(String pakId) {
        return MARKETPLACE_MP_PREFIX + pakId;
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

    /**
     * Returns the stored array itself, so a caller changing its bytes changes this object's icon.
     */
    public byte[] getIconContent() {
        return iconContent;
    }

    public void setIconContent(byte[] iconContent) {
        this.iconContent = iconContent;
    }
    
    public byte[] getExternalLinkContent() {
        return externalLinkContent;
    }

    public void setExternalLinkContent(byte[] externalLinkContent) {
        this.externalLinkContent = externalLinkContent;
    }

    public Map<String, String> getLocalizedNames() {
        return localizedNames;
    }

    public void setLocalizedNames(Map<String, String> localizedNames) {
        this.localizedNames = localizedNames;
    }

    /**
     * Creates the map on first use; a repeated language code overwrites the earlier name.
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

    /**
     * Same lazy creation as addLocalizedName; a later description for the same language code
     * replaces the earlier one.
     */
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

    /**
     * Writes into the map given to setLocalizedVendors if one was set, otherwise into a new
     * HashMap.
     */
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
        // The pak id is lowercased so equal-ignoring-case ids hash alike; "Pak" and "PAK" both
        // give 31 + "pak".hashCode(), and a null id gives 31.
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
        // Exact class match, so subclasses never compare equal to this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MarketplaceMPInfo other = (MarketplaceMPInfo) obj;
        // Two null pak ids are equal; a null and a non-null id are not.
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
