package com.vmware.vcops.platform.common.controller.search;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * Native search engine for vmware global search
 */
public interface ISearchEngine {

    /**
     * Callback for search engine state change notifications
     */
    public static interface ICallback {

        /**
         * Initialize callback.
         */
        default public void initializeSearchEngine(final ISearchEngine engine) {
        }

        /**
         * Cleanup callback
         */
        default public void cleanupSearchEngine(final ISearchEngine engine) {
        }

        /**
         * Initialize search provider notification
         *
         * @param provider
         */
        default public void initializeSearchProvider(final ISearchProvider provider) {
        }

        /**
         * Cleanup search provider notifications
         *
         * @param provider
         */
        default public void cleanupSearchProvider(final ISearchProvider provider) {
        }

    }

    /**
     * Indicates entity category in find results
     */
    public class SearchResultCategory implements Serializable, Comparable<SearchResultCategory> {

        private static final long serialVersionUID = -3562882337505277626L;

        private SearchEntityCategory searchCategory = null;
        private float rating = EntityMatchRating.UNRATED_VALUE;

        public SearchResultCategory(final SearchEntityCategory searchCategory) {
            this.searchCategory = searchCategory;
        }

        public SearchResultCategory(final SearchEntityCategory searchCategory, final float rating) {
            this.searchCategory = searchCategory;
            this.rating = rating;
        }

        public SearchEntityCategory getCategory() {
            return searchCategory;
        }

        public float getRating() {
            return rating;
        }

        /**
         * Equality and hash use only the category and ignore the rating. Hash-based collections
         * therefore treat two entries with the same category as one, while sorted ones order them
         * by rating.
         */
        @Override
        public boolean equals(final Object obj) {
            if (!(obj instanceof SearchResultCategory)) {
                return false;
            }
            final SearchResultCategory other = (SearchResultCategory) obj;
            return getCategory().equals(other.getCategory());
        }

        @Override
        public int hashCode() {
            return getCategory().hashCode();
        }

        @Override
        public int compareTo(final SearchResultCategory o) {
            final boolean categoryThis = this.searchCategory.getId().equals(PredefinedSearchCategoryIDs.SUB_CATEGORY)
                    ? true : false;
            final boolean categoryOther = o.searchCategory.getId()
                    .equals(PredefinedSearchCategoryIDs.SUB_CATEGORY) ? true
                            : false;
            if (categoryThis != categoryOther) {
                return (categoryThis ? 1 : 0) - (categoryOther ? 1 : 0);
            }

            final int nRatingCompareResult = Float.compare(this.rating, o.rating);
            if (nRatingCompareResult != 0) {
                return nRatingCompareResult;
            }

            final int nCategoryCompareResult = getCategory().compareTo(o.getCategory());
            if (nCategoryCompareResult != 0) {
                return nCategoryCompareResult;
            }

            return 0;
        }

    }

    /**
     * Holds search results
     */
    public class SearchResult implements Serializable, Comparable<SearchResult> {

        private static final long serialVersionUID = -6630254030912831183L;

        private SearchEntity searchEntity = null;

        private EntityMatchRating matchRating = null;

        /**
         * @param searchEntity
         */
        public SearchResult(final SearchEntity searchEntity) {
            this.searchEntity = searchEntity;
            // Results without an explicit rating are unrated (-1), so they sort below any rated
            // result.
            matchRating = EntityMatchRating.UNRATED_MATCH;
        }

        public SearchResult(final SearchEntity searchEntity, final EntityMatchRating rating) {
            this.searchEntity = searchEntity;
            matchRating = rating;
        }

        /**
         * Returns found entity
         */
        public SearchEntity getEntity() {
            return searchEntity;
        }

        /**
         * Returns match rating
         *
         * @return match rating
         */
        public EntityMatchRating getRating() {
            return matchRating;
        }

        @Override
        public int compareTo(final SearchResult o) {
            if (matchRating != null && o.matchRating != null) {
                return matchRating.compareTo(o.matchRating);
            }
            return searchEntity.getName().compareTo(o.searchEntity.getName());
        }

    }

    /**
     * Performs search
     *
     * @param searchPattern
     * @param searchOptions
     * @return Search results. All search categories, addressed from search
     * pattern will contain their result sets. Other may or may not. Search
     * contract makes no difference in that.
     */
    public Map<SearchResultCategory, Collection<SearchResult>> findEntities(SearchPattern searchPattern,
            SearchOptions searchOptions);

    /**
     * Get search provider by category
     *
     * @param categoryId
     * @throws IllegalArgumentException
     */
    public ISearchProvider getProvider(String categoryId) throws IllegalArgumentException;

    /**
     * Instantiate specified container, register it in the engine and return
     * instance. If an instance with the same category already exists and is
     * registered with the engine, return the instance.
     *
     * @param category
     * @param callback
     * @throws IllegalArgumentException
     * @throws InstantiationException
     */
    public ISearchProvider createProvider(SearchEntityCategory category, ISearchProvider.ICallback callback)
            throws IllegalArgumentException, InstantiationException;

    /**
     * Register search provider in the engine.
     *
     * @param searchProvider
     * @return Registered provider's instance, or another search provider's
     * instance if one with the same category is already registered.
     * @throws IllegalArgumentException
     *             -- container is null
     * @throws IllegalStateException
     *             -- container is not null, but contains no data.
     */
    public ISearchProvider registerProvider(ISearchProvider searchProvider)
            throws IllegalArgumentException, IllegalStateException;

    /**
     * Delete provider
     *
     * @param categoryId
     */
    public void unregisterProvider(String categoryId);

    /**
     * Return search categories.
     *
     * @return SpecifiedSearchCategory's.
     */
    public Collection<SearchEntityCategory> getCategories();

    /**
     * Return callbacks
     *
     * @return callbacks
     */
    public Collection<ICallback> callbacks();

}
