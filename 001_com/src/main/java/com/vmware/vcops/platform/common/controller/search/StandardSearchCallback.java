package com.vmware.vcops.platform.common.controller.search;

import java.util.Map;

/**
 * Standard callback object used by most search implementation. This object provides callback methods to check the
 * matching of SearchEntity against search criteria.
 */
public class StandardSearchCallback implements ISearchProvider.ICallback {
    /**
     * Rate the match of the specified entity against the specified search criteria.
     * @param entity Entity to rate, cannot be null.
     * @param provider The search provider that calls this method, cannot be null.
     * @param pattern Search pattern including the search string, may be null in which case the rating is done only by
     * the properties.
     * @param options Additional search options.
     * @return Object describing the rating of the entity. If the entity does not match then this method returns either
     * null or NO_MATCH.
     */
    @Override
    public EntityMatchRating getMatchRating(SearchEntity entity, ISearchProvider provider, SearchPattern pattern,
            SearchOptions options) {
        // A null entity or provider gives NO_MATCH. Failures further down give null, and the
        // contract allows both.
        if (entity == null || provider == null) {
            return EntityMatchRating.NO_MATCH;
        }
        EntityMatchRating rating = null;
        try {
            // Get entity ratings according to the requested criteria.
            EntityMatchRating nameRating = null;
            // The name is rated in the user's locale. A null pattern means the name does not
            // restrict the result.
            if (pattern != null) {
                String targetText = entity.getLocalizedName(options.getUserContext().getLocale());
                nameRating = SearchEntity.rateMatchByText(targetText, pattern, options);
                // rateMatchByText returns null when a regex finds nothing, so null is turned into
                // NO_MATCH before merging.
                if (nameRating == null) {
                    nameRating = EntityMatchRating.NO_MATCH;
                }
            } else {
                nameRating = EntityMatchRating.EXACT_MATCH;
            }
            EntityMatchRating filterRating = null;
            // The property map is read only when it has entries, so an empty filter is not created
            // here through propertiesFilter.
            if (options.hasPropertiesFilter()) {
                Map<String, String> properties = entity.getProperties();
                filterRating = SearchEntity.rateMatchByProperties(properties, options.propertiesFilter(), options);
                if (filterRating == null) {
                    filterRating = EntityMatchRating.NO_MATCH;
                }
            } else {
                filterRating = EntityMatchRating.EXACT_MATCH;
            }
            // Return an overall match rating object.
            rating = EntityMatchRating.createMergedRating(nameRating, filterRating);
        } catch (Exception ex) {
            // Unknown failure of some sort - assume no-match.
            rating = null;
        }
        // A missing user context, an invalid regex or a failing condition all end in the catch
        // block and yield null.
        return rating;
    }
}
