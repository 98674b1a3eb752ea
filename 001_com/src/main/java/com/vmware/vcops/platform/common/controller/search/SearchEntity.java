package com.vmware.vcops.platform.common.controller.search;

import com.vmware.vcops.platform.api.model.common.param.conditions.ICondition;
import com.vmware.vcops.platform.common.LocalizedText;
import com.vmware.vcops.platform.utils.HTMLUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Search information related to a single entity (resource, local user or directory user or group, launch-in-context, 
 * view, dashboard, etc.).
 */
public class SearchEntity implements Serializable {
    private static final long serialVersionUID = 1510039414621131142L;
    private static final Logger logger = LogManager.getLogger(SearchEntity.class);

    private final String id;
    private final LocalizedText localizedName;

    /**
     * Create a new instance of this class.
     * @param id Entity's unique Id.
     * @param name Entity's display name.
     */
    public SearchEntity(String id, String name) {
        this(id, new LocalizedText(name));
    }

    /**
     * Create a new instance of this class.
     * @param id Entity's unique Id.
     * @param localizedNames Entity's display name.
     */
    public SearchEntity(String id, Map<Locale, String> localizedNames) {
        this(id, new LocalizedText(localizedNames));
    }

    /**
     * Create a new instance of this class.
     * @param id Entity's unique Id.
     * @param name Entity's default display name.
     * @param localizedNames Entity's localized display names.
     */
    public SearchEntity(String id, String name, Map<Locale, String> localizedNames) {
        this(id, new LocalizedText(name, localizedNames));
    }

    /**
     * Create a new instance of this class.
     * @param id Entity's unique Id.
     * @param localizedName Entity's display name.
     */
    public SearchEntity(String id, LocalizedText localizedName) {
        // Both values are required so that getId, getName, equals and hashCode can use them
        // without null checks. Either one being null throws IllegalArgumentException.
        if (id != null && localizedName != null) {
            this.id = id;
            this.localizedName = localizedName;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns the unique Id.
     */
    public final String getId() {
        return id;
    }

    /**
     * Returns the display name.
     */
    public final LocalizedText getLocalizedName() {
        return localizedName;
    }

    /**
     * Returns the default display name of the entity.
     * The value is identical to calling getLocalizedName().toString().
     */
    public final String getName() {
        return localizedName.toString();
    }

    /**
     * Returns the localized display name of the entity.
     * The value is identical to calling getLocalizedName().getLocalizedText(locale).
     */
    public final String getLocalizedName(Locale locale) {
        return localizedName.getLocalizedText(locale);
    }

    /**
     * Returns a unique key of the search entity for the current user. This value identifies this entity in search results for the logged in
     * user. By default, this value is the Id. This value may change for some entities, e.g. launch-in-context entities may have a different key.
     * @return A unique key that identifies this entity in the current search context. This key is important when returning the search
     * results as a name/value pair.
     */
    public String getKey() {
        return id;
    }

    /**
     * Returns a set of entity properties. Depending on the type of entity this may be null.
     */
    public Map<String, String> getProperties() {
        return null;
    }

    /**
     * Returns an optional postfix that can be added to the display name of the entity to clear ambiguities with similar entities to which this
     * entity may be compared.
     */
    public String getNamePostfix() {
        return "";
    }

    /**
     * Compares this entity against another entity. Two entities are considered equals if their ID is the same.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SearchEntity)) {
            return false;
        }
        // Only the ID is compared and the class is not checked, so a ResourceSearchEntity and a
        // UserSearchEntity with the same ID are equal. Any field added to equality must also be
        // added to hashCode.
        return this.getId().equals(((SearchEntity) obj).getId());
    }

    @Override
    public int hashCode() {
        // Hashing by ID alone matches equals, so equal entities always share a hash code.
        return id.hashCode();
    }

    /**
     * Rate an entity display name or any text that is used to identify it to the specified search criteria. The rating indicates the relevance of
     * the entity in a specific context - the higher the rating, the more relevant it maybe to that context.
     * @param targetText Entity text to rate it by, e.g. name, alias, email, etc.
     * @param searchPattern Search pattern.
     * @param options Search options.
     */
    public static EntityMatchRating rateMatchByText(String targetText, SearchPattern searchPattern, SearchOptions options) {
        // An empty or missing search string matches everything, even a null or empty target. This
        // check must stay before the target check.
        if (searchPattern.getSearchString() == null || searchPattern.getSearchString().length() == 0) {
            return EntityMatchRating.EXACT_MATCH;
        }
        if (targetText == null || targetText.length() == 0) {
            return EntityMatchRating.NO_MATCH;
        }
        // Stays null when the REGEX branch has no pattern or finds nothing, so callers must treat
        // null as no match.
        EntityMatchRating rating = null;
        int matchFirstIndex = -1;
        if (searchPattern.getMatchMethod() == SearchPattern.MatchMethod.EQUALS) {
            if (searchPattern.isCaseSensitive()) {
                rating = targetText.equals(searchPattern.getSearchString()) ? EntityMatchRating.EXACT_MATCH : EntityMatchRating.NO_MATCH;
            } else {
                rating = targetText.equalsIgnoreCase(searchPattern.getSearchString()) ? EntityMatchRating.EXACT_MATCH : EntityMatchRating.NO_MATCH;
            }
        } else if (searchPattern.getMatchMethod() == SearchPattern.MatchMethod.CONTAINS) {
            if (searchPattern.isCaseSensitive()) {
                matchFirstIndex = targetText.indexOf(searchPattern.getSearchString());
            } else {
                // Both sides are lower-cased so the comparison ignores case. The index found is
                // then used as a position in targetText.
                matchFirstIndex = targetText.toLowerCase().indexOf(searchPattern.getSearchString().toLowerCase());
            }
            // The range end is inclusive. Example: target "my-vm-01" and search "vm" give index 3,
            // range 3 to 4, and text length 8.
            rating = matchFirstIndex == -1 ? EntityMatchRating.NO_MATCH : EntityMatchRating.createRangeMatchRating(matchFirstIndex,
                    (matchFirstIndex + searchPattern.getSearchString().length()) - 1, targetText.length());
        } else {
            Matcher matcher;
            Pattern regexPattern = searchPattern.getRegexPattern();
            // Case sensitivity is already compiled into the pattern, so isCaseSensitive is not
            // consulted here.
            if (regexPattern != null && (matcher = regexPattern.matcher(targetText)) != null && matcher.find()) {
                // matcher.end(0) is exclusive, so one is subtracted to give the same inclusive end
                // as the CONTAINS branch.
                rating = EntityMatchRating.createRangeMatchRating(matcher.start(0), matcher.end(0) - 1, targetText.length());
            }
        }
        return rating;
    }

    /**
     * Rate an entity properties to the specified search criteria. The rating indicates the relevance of the entity in a specific context - the
     * higher the rating, the more relevant it maybe to that context.
     * @param properties A key/value map that contains properties for the particular entity. The map could contain values like First Name, User
     * Name, Last Name, Location, etc.
     * @param searchFilter A filter for the search.
     * @param options Search options.
     */
    public static EntityMatchRating rateMatchByProperties(Map<String, String> properties, Map<String, ICondition> searchFilter,
            SearchOptions options) {
        // No filter means every entity passes, even one without properties. This check must stay
        // before the properties check.
        if (searchFilter == null || searchFilter.isEmpty()) {
            return EntityMatchRating.EXACT_MATCH;
        }
        if (properties == null || properties.size() == 0) {
            return EntityMatchRating.NO_MATCH;
        }
        Iterator<Entry<String, ICondition>> filters = searchFilter.entrySet().iterator();
        // Conditions are combined with AND, and the first failing or missing property returns
        // NO_MATCH. Null conditions are skipped, so a filter holding only null conditions yields
        // EXACT_MATCH.
        while (filters.hasNext()) {
            Entry<String, ICondition> filter = filters.next();
            ICondition condition = filter.getValue();
            if (condition == null) {
                continue;
            }
            // A property that is absent, or mapped to null, fails its condition without isTrue
            // being called.
            String entityValue = properties.get(filter.getKey());
            if (entityValue == null) {
                return EntityMatchRating.NO_MATCH;
            }
            if (!condition.isTrue(entityValue)) {
                return EntityMatchRating.NO_MATCH;
            }
        }
        return EntityMatchRating.EXACT_MATCH;
    }

    /**
     * Create a searchable entity from entity Id and rich-text name. The name will be converted from rich-text to plain-text.
     * @param id Entity ID.
     * @param htmlName HTML-based rich text name.
     * @return A SearchEntity that associate the ID with its name in plain-text format.
     */
    public static SearchEntity fromHtml(String id, String htmlName) {
        // Markup is stripped before the name is stored, so searches match only the visible text.
        return new SearchEntity(id, toPlainText(htmlName));
    }

    /**
     * Create a searchable entity from entity Id and rich-text names. The name will be converted from rich-text to plain-text.
     * @param id Entity ID.
     * @param localizedNames HTML-based rich text names in multiple locales.
     * @return A SearchEntity that associate the ID with its name in plain-text format.
     */
    public static SearchEntity fromHtml(String id, Map<Locale, String> localizedNames) {
        return new SearchEntity(id, toPlainText(localizedNames));
    }

    /**
     * Create a searchable entity from entity Id and rich-text name. The name will be converted from rich-text to plain-text.
     * @param id Entity ID.
     * @param localizedHtmlName Localized HTML-based rich text name.
     * @return A SearchEntity that associate the ID with its name in plain-text format.
     */
    public static SearchEntity fromHtml(String id, LocalizedText localizedHtmlName) {
        return new SearchEntity(id, SearchEntity.toPlainText(localizedHtmlName));
    }

    /**
     * Convert a collection of HTML rich-text into plain-text.
     * @param localizedRichTexts A collection of rich text in HTML format.
     * @return A corresponding collection of plain text strings.
     */
    protected static Map<Locale, String> toPlainText(Map<Locale, String> localizedRichTexts) {
        // Null input yields null, not an empty map. Each locale key is kept and its value is
        // converted on its own.
        Map<Locale, String> localizedPlainTexts = null;
        if (localizedRichTexts != null) {
            localizedPlainTexts = new HashMap<Locale, String>();
            for (Entry<Locale, String> localizedRichText : localizedRichTexts.entrySet()) {
                Locale locale = localizedRichText.getKey();
                String richText = localizedRichText.getValue();
                String plainText = toPlainText(richText);
                localizedPlainTexts.put(locale, plainText);
            }
        }
        return localizedPlainTexts;
    }

    /**
     * Convert HTML rich-text into plain-text.
     * @param richText Rich text in HTML format.
     * @return A corresponding plain text string.
     */
    protected static String toPlainText(String richText) {
        // Null passes through as null.
        String plainText = null;
        if (richText != null) {
            try {
                plainText = HTMLUtils.extractText(richText);
            } catch (IOException e) {
                // A parse failure is logged and the raw text is kept, so the entity is still
                // created with its unconverted name.
                logger.error(String.format("Failed to parse HTML text \"%s\"", richText), e);
                plainText = richText;
            }
        }
        return plainText;
    }

    /**
     * Convert localized HTML rich-text into plain-text.
     * @param richText Localized rich text in HTML format.
     * @return A corresponding localized plain text.
     */
    protected static LocalizedText toPlainText(LocalizedText richText) {
        LocalizedText plainText = null;
        if (richText != null) {
            // Both the default text and every localized text are converted.
            plainText = new LocalizedText(toPlainText(richText.getText()), toPlainText(richText.getLocalizedTexts()));
        }
        return plainText;
    }
}
