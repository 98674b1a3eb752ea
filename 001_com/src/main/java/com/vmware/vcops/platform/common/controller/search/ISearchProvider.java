package com.vmware.vcops.platform.common.controller.search;

import java.util.Collection;
import java.util.Map;

/**
 * Holds search entities for a specific category. Provides search api for these
 * entities.
 */
public interface ISearchProvider {

    /**
     * Lets the owner of a provider supply the rating of each entity for a given pattern and
     * options.
     */
    public static interface ICallback {

        public EntityMatchRating getMatchRating(SearchEntity entity, final ISearchProvider container,
                SearchPattern searchPattern, SearchOptions searchOptions);

    }

    /**
     * Search category common for every entity in the container
     */
    public SearchEntityCategory getCategory();

    public Map<ISearchEngine.SearchResultCategory, Collection<ISearchEngine.SearchResult>> findEntities(
            SearchPattern searchPattern, SearchOptions searchOptions);

}
