package com.vmware.vcops.casa.appconfig;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class with helper methods for application configuration.
 */
public class AppConfigHelper  {

    private static final Logger log = LoggerFactory.getLogger(AppConfigHelper.class);

    /**
     * Try to create canonical path an return null if not successful.
     * @param path, for the given path
     * @return canonical path or null.
     */
    public static String validatePath(String path) {
        // new File(null) throws NullPointerException, so path must not be null.
        File f = new File(path);

        // A missing path and a regular file both return null, as does a canonicalization failure,
        // so callers must check for null.
        if (! f.isDirectory()) {
            log.error("The path is incorrect: {}", path);
            return null;
        }

        try {
            path = f.getCanonicalPath();
        } catch (IOException ex) {
            log.error("Unexpected path name: {}",  ex);
            return null;
        }

        return path;
    }

}
