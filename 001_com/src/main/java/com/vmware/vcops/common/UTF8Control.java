/*
 * Overrides bundle creation only for the properties format, where it decodes the file through a
 * UTF-8 reader so non-Latin text loads correctly. Every other format goes to the default Control.
 */
package com.vmware.vcops.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * A ResourceBundle.Control that reads .properties bundles as UTF-8 instead of ISO-8859-1.
 */
public class UTF8Control extends ResourceBundle.Control {

    @Override
    public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader,
                                    boolean reload) throws IllegalAccessException, InstantiationException, IOException {
        if (!"java.properties".equals(format)) {
            return super.newBundle(baseName, locale, format, loader, reload);
        }
        String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
        InputStream stream = null;
        // On reload, the resource is opened through a URLConnection with caching turned off, so an
        // edited file is read fresh rather than from a cached copy.
        if (reload) {
            URL url = loader.getResource(resourceName);
            if (url != null) {
                URLConnection connection = url.openConnection();
                if (connection != null) {
                    connection.setUseCaches(false);
                    stream = connection.getInputStream();
                }
            }
        } else {
            stream = loader.getResourceAsStream(resourceName);
        }
        // Returning null tells ResourceBundle that no bundle exists for this locale, so the lookup
        // moves on to the next candidate locale.
        if (stream == null) {
            return null;
        }
        // The try-with-resources closes the reader, and the stream under it, once
        // PropertyResourceBundle has read every entry into its own table.
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return new PropertyResourceBundle(reader);
        }
    }
}
