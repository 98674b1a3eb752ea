package com.galvarex.alive.common.util;

import java.io.File;
import java.util.Arrays;

/**
 * Finds the localized names files of a folder: resources.properties holds the English names and
 * resources_LANG.properties those of language LANG.
 */
public final class LocalizedNamesDataProvider {
    private static final String BASE_NAME = "resources";
    private static final String EXTENSION = ".properties";
    private static final String DEFAULT_LANGUAGE = "en";

    private LocalizedNamesDataProvider() {
    }

    /** The localized names files of the folder, sorted by name; empty when there are none. */
    public static File[] getLocalizedNameFiles(String folder) {
        File[] files = new File(folder).listFiles(file -> file.isFile() && getLanguageCode(file.getName()) != null);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /** The language of a localized names file name, or null when it is not one. */
    public static String getLanguageCode(String fileName) {
        if (fileName == null || !fileName.startsWith(BASE_NAME) || !fileName.endsWith(EXTENSION)) {
            return null;
        }
        String middle = fileName.substring(BASE_NAME.length(), fileName.length() - EXTENSION.length());
        if (middle.isEmpty()) {
            return DEFAULT_LANGUAGE;
        }
        if (middle.startsWith("_") && middle.length() > 1) {
            return middle.substring(1);
        }
        return null;
    }
}
