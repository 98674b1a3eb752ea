package com.vmware.vcops.common.l10n;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Language codes of locales, in the form the resource files use: "de", "zh_CN".
 */
public final class LocaleUtils {

    /** The language of the message keys themselves. */
    public static final String DEFAULT_LANGUAGE = "en";

    private LocaleUtils() {
    }

    /**
     * The kinds of source that bring their own localization.
     */
    public enum LocalizationSourceKindEnum {
        ADAPTER,
        PLUGIN
    }

    /**
     * A name and description in one language.
     */
    public static class LocalizedName implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String name;
        private final String description;

        public LocalizedName(String name, String description) {
            this.name = name;
            this.description = description;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * "de" or, with the country code, "de_CH"; English for a null locale.
     */
    public static String getLocaleLanguage(Locale locale, boolean addCountryCode) {
        if (locale == null || locale.getLanguage().isEmpty()) {
            return DEFAULT_LANGUAGE;
        }
        if (addCountryCode && !locale.getCountry().isEmpty()) {
            return locale.getLanguage() + "_" + locale.getCountry();
        }
        return locale.getLanguage();
    }

    /**
     * The languages to try for the locale, most specific first, ending with English: de_CH, de, en.
     */
    public static String[] getLocaleFallbackLanguages(Locale locale) {
        List<String> languages = new ArrayList<>();
        if (locale != null && !locale.getLanguage().isEmpty()) {
            if (!locale.getCountry().isEmpty()) {
                languages.add(locale.getLanguage() + "_" + locale.getCountry());
            }
            languages.add(locale.getLanguage());
        }
        if (!languages.contains(DEFAULT_LANGUAGE)) {
            languages.add(DEFAULT_LANGUAGE);
        }
        return languages.toArray(new String[0]);
    }
}
