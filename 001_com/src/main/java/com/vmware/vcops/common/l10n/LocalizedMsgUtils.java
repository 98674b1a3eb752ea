/*
 * Loads each fallback language of the requested locale from the class path into one shared
 * dictionary, then translates the message against it. LOADED records every language tried,
 * including those with no file, so a file is looked for at most once. LOADED is also the lock that
 * keeps loading to one thread at a time.
 */
package com.vmware.vcops.common.l10n;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Translates messages with the dictionary shipped with the code: the UTF-8 properties files
 * com/vmware/vcops/common/l10n/messages_LANG.properties on the class path.
 */
public final class LocalizedMsgUtils {

    static final String BUNDLE = "com/vmware/vcops/common/l10n/messages";

    private static final Dictionary DICTIONARY = new Dictionary();
    private static final java.util.Set<String> LOADED = new java.util.HashSet<>();

    private LocalizedMsgUtils() {
    }

    /**
     * @param langCode a language code such as "de" or "de_CH" (Locale.toString form)
     */
    public static String translate(LocalizedMsg msg, String langCode) {
        if (msg == null) {
            return null;
        }
        Locale locale = toLocale(langCode);
        // All fallback languages must be loaded before translating, because lookup walks them in
        // order; for "de_CH" that is de_CH, de, then en.
        for (String language : LocaleUtils.getLocaleFallbackLanguages(locale)) {
            loadLanguage(language);
        }
        return msg.translate(DICTIONARY, locale);
    }

    static Locale toLocale(String langCode) {
        if (langCode == null || langCode.isEmpty()) {
            return new Locale(LocaleUtils.DEFAULT_LANGUAGE);
        }
        // Splits on underscore or hyphen into at most three parts and uses only the first two.
        // "pt-BR" gives Locale("pt", "BR"), "de" gives Locale("de"), and a third part is dropped.
        String[] parts = langCode.split("[_-]", 3);
        return parts.length == 1 ? new Locale(parts[0]) : new Locale(parts[0], parts[1]);
    }

    private static void loadLanguage(String language) {
        synchronized (LOADED) {
            // The language is marked as loaded before its file is read, so a read that throws is
            // not tried again on later calls.
            if (!LOADED.add(language)) {
                return;
            }
            InputStream in = LocalizedMsgUtils.class.getClassLoader().getResourceAsStream(BUNDLE + "_" + language + ".properties");
            if (in == null) {
                return;
            }
            try {
                DICTIONARY.load(in, language);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + BUNDLE + "_" + language + ": " + e.getMessage(), e);
            }
        }
    }
}
