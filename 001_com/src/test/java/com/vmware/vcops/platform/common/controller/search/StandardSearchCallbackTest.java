/*
 * Drives StandardSearchCallback.getMatchRating with a stub provider and two entities. The first is
 * built from HTML and rated by name against a contains pattern, an equals pattern and a pattern
 * that does not occur. The second has a fixed os property and is rated with no pattern against a
 * property filter. Ratings are compared with the EXACT_MATCH and NO_MATCH constants or checked to
 * lie in range.
 */
package com.vmware.vcops.platform.common.controller.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.api.model.common.param.conditions.StringValueCondition;
import com.vmware.vcops.platform.api.model.common.param.conditions.StringValueCondition.StringConditionOperator;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * Rates entities, whose rich-text names are turned into plain text, against a search string and
 * property filters.
 */
public class StandardSearchCallbackTest {

    /**
     * Every method returns null; the provider is only passed through to the callback.
     */
    private final ISearchProvider provider = new ISearchProvider() {
        @Override
        public SearchEntityCategory getCategory() {
            return null;
        }

        @Override
        public Map<ISearchEngine.SearchResultCategory, Collection<ISearchEngine.SearchResult>> findEntities(
                SearchPattern searchPattern, SearchOptions searchOptions) {
            return null;
        }
    };

    /**
     * Reports the single property os=linux whatever its id and name, so the filters below have a
     * value to test.
     */
    private static class HostEntity extends SearchEntity {
        private static final long serialVersionUID = 1L;

        HostEntity(String id, String name) {
            super(id, name);
        }

        @Override
        public Map<String, String> getProperties() {
            return Collections.singletonMap("os", "linux");
        }
    }

    /**
     * Removes the user that the test puts in UserContextHolder, so it does not carry over to later
     * tests.
     */
    @After
    public void clearUser() {
        UserContextHolder.remove();
    }

    @Test
    public void ratesNameMatchesAndPropertyFilters() {
        UserContextHolder.set(new UserContext("s1", "u1", "admin"));
        StandardSearchCallback callback = new StandardSearchCallback();
        // fromHtml drops the bold tags, so the name that gets rated is the plain My-VM-01.
        SearchEntity vm = SearchEntity.fromHtml("vm1", "<b>My</b>-VM-01");
        assertEquals("My-VM-01", vm.getLocalizedName(java.util.Locale.ENGLISH));

        // vm matches the VM inside My-VM-01 despite the case, which gives a partial rating
        // strictly between 0 and 1.
        EntityMatchRating contains = callback.getMatchRating(vm, provider, new SearchPattern("vm"), new SearchOptions());
        assertTrue(contains.rating() > 0 && contains.rating() < 1);
        // The lowercase pattern still equals My-VM-01 as a whole, so it rates as an exact match.
        assertEquals(EntityMatchRating.EXACT_MATCH.rating(), callback.getMatchRating(vm, provider,
                new SearchPattern("my-vm-01", SearchPattern.MatchMethod.EQUALS, false), new SearchOptions()).rating(), 0f);
        assertEquals(EntityMatchRating.NO_MATCH.rating(),
                callback.getMatchRating(vm, provider, new SearchPattern("host"), new SearchOptions()).rating(), 0f);

        SearchOptions linuxOnly = new SearchOptions();
        // CONTAINS with LIN matches linux, again without regard to case.
        linuxOnly.propertiesFilter().put("os", StringValueCondition.createCondition("LIN", StringConditionOperator.CONTAINS));
        SearchEntity host = new HostEntity("h1", "esx-01");
        assertTrue(callback.getMatchRating(host, provider, null, linuxOnly).rating() > 0);
        // Putting a new condition under os replaces the LIN one; linux does not equal windows, so
        // the host drops to NO_MATCH.
        linuxOnly.propertiesFilter().put("os", StringValueCondition.createCondition("windows", StringConditionOperator.EQUALS));
        assertEquals(EntityMatchRating.NO_MATCH.rating(), callback.getMatchRating(host, provider, null, linuxOnly).rating(), 0f);
    }
}
