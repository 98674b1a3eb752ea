package com.vmware.vcops.platform.common.controller.search;

import com.vmware.vcops.common.l10n.Dictionary;
import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Search information related to a single entity category (resource, user, page, etc.).
 */
public class SearchEntityCategory implements Serializable, Comparable<SearchEntityCategory> {
    private static final long serialVersionUID = 2077294442408517205L;

    private final String id;
    private final LocalizedMsg localizedName;
    /**
     * The parent chain is final, so the key cached by getKey stays correct after the first call.
     */
    private final SearchEntityCategory parentCategory;

    /**
     * Built lazily by getKey from the ID and the ancestor IDs. The field is not transient, so it
     * is serialized once computed.
     */
    private String key;

    /**
     * Create a new instance of this class.
     * @param id Category ID.
     * @param name Category name.
     */
    public SearchEntityCategory(String id, String name) {
        this(id, new LocalizedMsg(name), null);
    }

    /**
     * Create a new instance of this class.
     * @param id Category ID.
     * @param name Category name.
     * @param parentCategory Parent category or null.
     */
    public SearchEntityCategory(String id, String name, SearchEntityCategory parentCategory) {
        this(id, new LocalizedMsg(name), parentCategory);

    }

    /**
     * Create a new instance of this class.
     * @param id Category ID.
     * @param localizedName Category localized name.
     */
    public SearchEntityCategory(String id, LocalizedMsg localizedName) {
        this(id, localizedName, null);
    }

    /**
     * Create a new instance of this class.
     * @param id Category ID.
     * @param localizedName Category localized name.
     * @param parentCategory Parent category or null.
     */
    public SearchEntityCategory(String id, LocalizedMsg localizedName, SearchEntityCategory parentCategory) {
        // ID and name are required. A null parent marks a top category.
        if (id == null || localizedName == null) {
            throw new IllegalArgumentException();
        }
        this.id = id;
        this.localizedName = localizedName;
        this.parentCategory = parentCategory;
    }

    /**
     * Compare with another category.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof SearchEntityCategory)) {
            return false;
        }
        SearchEntityCategory other = (SearchEntityCategory) object;
        // Equality needs the same ID and, recursively, equal parent chains. Names are ignored.
        if (!id.equals(other.id)) {
            return false;
        }
        if (parentCategory != null) {
            if (other.parentCategory == null) {
                return false;
            } else if (!parentCategory.equals(other.parentCategory)) {
                return false;
            }
        } else if (other.parentCategory != null) {
            return false;
        }
        return true;
    }

    /**
     * Compare to another SearchEntityCategory. Used to sort several category such as in search results collections.
     */
    @Override
    public int compareTo(SearchEntityCategory other) {
        // Null sorts before any category.
        if (other == null) {
            return 1;
        }
        int result = 0;
        // Categories with a parent sort after those without. Categories with parents are ordered
        // by parent first, recursively, and then by ID, so children group under their parent.
        if (parentCategory != null) {
            if (other.parentCategory == null) {
                return 1;
            }
            result = parentCategory.compareTo(other.parentCategory);
        } else if (other.parentCategory != null) {
            return -1;
        }
        if (result == 0) {
            result = id.compareTo(other.id);
        }
        return result;
    }

    /**
     * Returns the hash code of this category.
     */
    @Override
    public int hashCode() {
        // An ID-only hash agrees with equals, which also requires the same ID. Categories sharing
        // an ID under different parents get the same hash but stay unequal.
        return id.hashCode();
    }

    /**
     * Returns the key of this category.
     */
    @Override
    public String toString() {
        return getKey();
    }

    /**
     * Returns this category's ID.
     */
    public final String getId() {
        return id;
    }

    /**
     * Returns this category's name.
     */
    public final String getName() {
        return localizedName.toString();
    }

    /**
     * Returns this category's localized name.
     * @param dict Dictionary, can't be null.
     * @param locale The target locale.
     */
    public final String getLocalizedName(Dictionary dict, Locale locale) {
        return localizedName.translate(dict, locale);
    }

    /**
     * Returns the parent category or null.
     */
    public final SearchEntityCategory getParentCategory() {
        return parentCategory;
    }

    /**
     * Returns a unique key identifying this category. This key is a composition of this category's ID and the IDs of all of its ancestors.
     * @return A string consisting of the unique IDs of this category and all of its ancestors concatenated with underscores.
     */
    public String getKey() {
        // Built once from this ID followed by each ancestor ID, nearest first. Example: ID "vm"
        // under parent "res" gives "vm_res", and "disk" under that gives "disk_vm_res".
        if (key != null) {
            return key;
        }
        key = this.getId();
        SearchEntityCategory category = parentCategory;
        while (category != null) {
            key += "_" + category.getId();
            category = category.parentCategory;
        }
        return key;
    }

    /**
     * Construct a category ID with the same rules as getKey.
     * @param topCategoryId Top category ID or null.
     * @param subCategoryId Sub-category ID or null.
     * @return A unique category ID generated from a top-category ID and/or sub-category ID.
     */
    public static String constructCategoryId(String topCategoryId, String subCategoryId) {
        // Null and empty are treated alike. Example: top "res" and sub "vm" give "vm_res", the
        // same form getKey produces for a two-level category. With neither given, the result is an
        // empty string.
        boolean hasTopCategoryId = topCategoryId != null && !topCategoryId.isEmpty();
        boolean hasSubCategoryId = subCategoryId != null && !subCategoryId.isEmpty();
        if (hasTopCategoryId && hasSubCategoryId) {
            return subCategoryId + "_" + topCategoryId;
        }
        if (hasTopCategoryId) {
            return topCategoryId;
        }
        if (hasSubCategoryId) {
            return subCategoryId;
        }
        return "";
    }

    /**
     * Extracts and returns the top category ID from the search entity category ID. The generated category ID using this
     * class's getKey results in the sub-category ID appearing first followed by the top category ID, separated by an
     * underscore. Therefore this method simply extracts the last token of the provided ID, without a preceding
     * underscore. If no underscore is found, this function simply returns the provided ID since there is only a single
     * ID and it refers to a top category. This method preserves the original ID and does not modify it in any way
     * except to extract the top category.
     * @param id The search entity category ID.
     * @return The top category ID. Never returns null. May return provided category ID if such ID does not contain a
     * sub-category (i.e.: such ID is a top category ID itself). Returns an empty string if the specified target ID is
     * null or empty.
     */
    public static String getTopCategoryId(String id) {
        if (id == null || id.isEmpty()) {
            return "";
        }
        // The split is at the last underscore, so an ID that itself contains underscores is split
        // there. Example: "disk_vm_res" gives "res".
        final int lastIndex = id.lastIndexOf("_");
        if (lastIndex == -1) {
            return id;
        }
        return id.substring(lastIndex + 1);
    }

    /**
     * Extracts and returns the sub-category ID from the search entity category ID. The generated category ID using this
     * class's getKey results in the sub-category ID appearing first followed by the top category ID, separated by an
     * underscore. Therefore this method simply extracts all the tokens up to the last one, excluding the preceding
     * underscore. If no underscore is found, this function returns an empty string since the provided ID has no
     * sub-category, and it refers to a top category. This method preserves the original ID and does not modify it in
     * any way except to extract the sub-category.
     * @param id The search entity category ID.
     * @return An empty category ID if no sub-category can be located in the specified category ID. Returns an empty
     * string if the specified target ID is null or empty.
     */
    public static String getSubCategoryId(String id) {
        if (id == null || id.isEmpty()) {
            return "";
        }
        // Example: "disk_vm_res" gives "disk_vm", and "res" gives an empty string.
        final int lastIndex = id.lastIndexOf("_");
        if (lastIndex == -1) {
            return "";
        }
        return id.substring(0, lastIndex);
    }

    /**
     * Extracts and returns a collection of unique sub-category IDs from all the specified search entity category IDs.
     * Empty IDs are discarded and do not generate a sub-category ID.
     * @param categoryIds IDs of all categories.
     * @return A collection of sub-categories, or null if there are none.
     */
    public static Collection<String> getSubCategories(Collection<String> categoryIds) {
        // Null, not an empty collection, is returned both for no input and for no results, so
        // callers must check for null.
        if (categoryIds == null || categoryIds.isEmpty()) {
            return null;
        }
        // A set drops duplicates when several IDs share a sub-category.
        Set<String> subCategoryIds = new HashSet<String>(categoryIds.size());
        for (String categoryId : categoryIds) {
            String subCategoryId = getSubCategoryId(categoryId);
            if (!subCategoryId.isEmpty()) {
                subCategoryIds.add(subCategoryId);
            }
        }
        return subCategoryIds.isEmpty() ? null : subCategoryIds;
    }

    /**
     * Extracts and returns a collection of unique top-category IDs from all the specified search entity categories.
     * Empty IDs are discarded and do not generate a top-category ID.
     * @param categoryIds IDs of all categories.
     * @return A collection of unique top-categories, or null if there are none.
     */
    public static Collection<String> getTopCategories(Collection<String> categoryIds) {
        if (categoryIds == null || categoryIds.isEmpty()) {
            return null;
        }
        Set<String> topCategoryIds = new HashSet<String>(categoryIds.size());
        for (String categoryId : categoryIds) {
            // Null or empty IDs produce an empty string and are skipped below.
            String subCategoryId = getTopCategoryId(categoryId);
            if (!subCategoryId.isEmpty()) {
                topCategoryIds.add(subCategoryId);
            }
        }
        return topCategoryIds.isEmpty() ? null : topCategoryIds;
    }

    /**
     * Returns a path of this category separated with '/'. This may be used to display a user-friendly name of the
     * category that includes the entire parent hierarchy.
     */
    public String getPath() {
        // The path runs from this category up to the root, using display names. Example: "vm"
        // under "res" gives "vm/res".
        StringBuilder path = new StringBuilder(getName());
        SearchEntityCategory category = parentCategory;
        while (category != null) {
            path.append("/").append(category.getName());
            category = category.parentCategory;
        }
        return path.toString();
    }

    /**
     * Returns a path of this category separated with '/'. This may be used to display a user-friendly name of the
     * category that includes the entire parent hierarchy.
     * @param dict Dictionary, can't be null.
     * @param locale The target locale.
     */
    public String getLocalizedPath(Dictionary dict, Locale locale) {
        // Same order as getPath, with each name translated through the dictionary.
        String path = this.getLocalizedName(dict, locale);
        SearchEntityCategory category = parentCategory;
        while (category != null) {
            path += "/" + category.getLocalizedName(dict, locale);
            category = category.parentCategory;
        }
        return path;
    }
}
