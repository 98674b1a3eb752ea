package com.galvarex.alive.common.adapter3.describe;

import org.apache.commons.configuration.PropertiesConfiguration;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads localized names from properties files whose keys are name keys, e.g. "1=Container". A
 * folder holds resources.properties (English) and resources_LANG.properties for other languages.
 */
public class MultiLanguageDescriptionsDescribeLoader {
    private static final String BASE_NAME = "resources";
    private static final String EXTENSION = ".properties";

    private MultiLanguageDescriptionsDescribeLoader() {
    }

    /** The name under this key, or null when the file has none. */
    public static NameDescribe constructNameDescribe(PropertiesConfiguration props, int nameKey) {
        String name = props.getString(String.valueOf(nameKey));
        if (name == null) {
            return null;
        }
        return new NameDescribe(name, null, nameKey);
    }

    /** Every name of every resources*.properties file of the folder; none when it is missing. */
    public static List<MultiLanguageDescriptionsDescribe> load(File folder) throws Exception {
        List<MultiLanguageDescriptionsDescribe> result = new ArrayList<MultiLanguageDescriptionsDescribe>();
        File[] files = folder.listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            String fileName = file.getName();
            if (!file.isFile() || !fileName.startsWith(BASE_NAME) || !fileName.endsWith(EXTENSION)) {
                continue;
            }
            String middle = fileName.substring(BASE_NAME.length(), fileName.length() - EXTENSION.length());
            String lang;
            if (middle.isEmpty()) {
                lang = "en";
            } else if (middle.startsWith("_")) {
                lang = middle.substring(1);
            } else {
                continue;
            }
            PropertiesConfiguration props = new PropertiesConfiguration();
            props.setListDelimiter((char) 0);
            props.setEncoding(StandardCharsets.UTF_8.name());
            props.load(file);
            MultiLanguageDescriptionsDescribe names = new MultiLanguageDescriptionsDescribe(lang);
            for (Iterator<String> keys = props.getKeys(); keys.hasNext();) {
                String key = keys.next();
                try {
                    names.addName(new NameDescribe(props.getString(key), null, Integer.valueOf(key.trim())));
                } catch (NumberFormatException e) {
                    // only numeric keys are name keys
                }
            }
            result.add(names);
        }
        return result;
    }
}
