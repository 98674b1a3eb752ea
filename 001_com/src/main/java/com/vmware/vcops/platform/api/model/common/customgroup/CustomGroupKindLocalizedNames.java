/*
 * Maps language codes to short localized display names for a custom group kind, creating the
 * backing HashMap lazily on the first add. Lookups made before any add return null or an empty map
 * instead of failing. The nested LocalizedName value type compares by its short description, so
 * equal names match in maps and sets.
 */
package com.vmware.vcops.platform.api.model.common.customgroup;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 
 * Represents the Localized display name of a custom group kind. 
 * 
 */
public class CustomGroupKindLocalizedNames implements Serializable
{

    private static final long serialVersionUID = 2408927914087764180L;

    /**
     * Stays null until addLocalizedName runs, so each reader checks it before use.
     */
    private Map<String, LocalizedName> localizedNames;

    public void addLocalizedName(String languageCode, LocalizedName localizedName) {
        if (localizedNames == null) {
            this.localizedNames = new HashMap<String, LocalizedName>();
        }
        // Adding a second name under the same language code replaces the first; HashMap also
        // accepts a null code.
        localizedNames.put(languageCode, localizedName);
    }

    public LocalizedName getLocalizedName(String languageCode) {
        if (localizedNames == null) {
            return null;
        }
        // Returns null both when nothing has been added and when the code has no entry, so callers
        // cannot tell these cases apart.
        return localizedNames.get(languageCode);
    }

    public Map<String, LocalizedName> getLocalizedNames(){
        if (localizedNames == null){
            // The empty map from Collections is immutable. Once names exist, the live backing map
            // is returned, and edits to it change this object.
            return Collections.emptyMap();
        }
        return localizedNames;
    }

    public static class LocalizedName implements Serializable {

        private static final long serialVersionUID = -1654263703488974499L;
        private final String shortDescription;

        public LocalizedName(String shortDescription) {
            this.shortDescription = shortDescription;
        }

        public String getShortDescription() {
            return shortDescription;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final LocalizedName that = (LocalizedName) o;
            // Two names with null descriptions are equal, and hashCode follows the same single
            // field.
            return Objects.equals(shortDescription, that.shortDescription);
        }

        @Override
        public int hashCode() {
            return Objects.hash(shortDescription);
        }
    }

}
