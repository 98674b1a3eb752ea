package com.vmware.vcops.common.l10n;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Translations of message keys per language. A resources folder holds properties files named
 * NAME.properties (the source language) or NAME_LANG.properties (e.g. resources_de.properties,
 * resources_zh_CN.properties), UTF-8, mapping a message key to its text in that language.
 */
public class Dictionary implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String EXTENSION = ".properties";

    /** language code ("" for the source language) -> key -> text */
    private final Map<String, Map<String, String>> texts = new HashMap<>();

    /**
     * Adds the properties files of the folder; a missing folder adds nothing.
     */
    public synchronized void load(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles((d, name) -> name.endsWith(EXTENSION));
        if (files == null) {
            return;
        }
        for (File file : files) {
            try (InputStream in = new FileInputStream(file)) {
                load(in, languageOf(file.getName()));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read resource file " + file + ": " + e.getMessage(), e);
            }
        }
    }

    /**
     * Adds the properties read from the stream as the texts of the language code ("" for the source language).
     */
    public synchronized void load(InputStream in, String language) throws IOException {
        Properties props = new Properties();
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            props.load(reader);
        }
        Map<String, String> map = texts.computeIfAbsent(language, l -> new HashMap<>());
        for (String name : props.stringPropertyNames()) {
            map.put(name, props.getProperty(name));
        }
    }

    /** "resources_zh_CN.properties" -> "zh_CN", "resources.properties" -> "" */
    static String languageOf(String fileName) {
        String base = fileName.substring(0, fileName.length() - EXTENSION.length());
        int underscore = base.indexOf('_');
        return underscore < 0 ? "" : base.substring(underscore + 1);
    }

    /**
     * The text of the key in the locale, trying the fallback languages of the locale in turn, or null.
     */
    public synchronized String lookup(String key, Locale locale) {
        if (key == null) {
            return null;
        }
        String[] languages = locale == null ? new String[] { LocaleUtils.DEFAULT_LANGUAGE }
                : LocaleUtils.getLocaleFallbackLanguages(locale);
        for (String language : languages) {
            Map<String, String> map = texts.get(language);
            if (map != null && map.containsKey(key)) {
                return map.get(key);
            }
        }
        Map<String, String> source = texts.get("");
        return source == null ? null : source.get(key);
    }
}
