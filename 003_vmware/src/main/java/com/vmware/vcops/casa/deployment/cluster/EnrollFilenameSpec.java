/*
 * Pairs a portable path, which may start with a "{NAME}" placeholder, with the local path it
 * resolves to on this host. The public constructor resolves the placeholder once, looking NAME up
 * first as an environment variable and then as a JVM system property. The private constructor
 * takes both forms as given, which lets append extend them together without resolving again.
 */
package com.vmware.vcops.casa.deployment.cluster;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnrollFilenameSpec {

    Logger log = LoggerFactory.getLogger(EnrollFilenameSpec.class);

    private String portablePath;

    private String localPath;

    public static final String PREFIX = "{";

    public static final String SUFFIX = "}";


    public EnrollFilenameSpec(String portablePath) {
        this.portablePath = portablePath;
        this.localPath = makeLocal(portablePath);
    }

    private EnrollFilenameSpec(String portablePath, String absolutePath) {
        this.portablePath = portablePath;
        this.localPath = absolutePath;
    }

    /**
     * Only a leading placeholder is replaced; null, empty, or paths not starting with "{" come
     * back unchanged. Example: "{HOME}/ssl" splits after the brace into "HOME" and "/ssl", and
     * with HOME=/root the result is "/root/ssl". A missing "}", a further "}" after the first, or
     * a name found in neither source raises IllegalStateException.
     */
    private String makeLocal(String path) {
        if (StringUtils.isEmpty(path)) {
            return path;
        }

        if (!path.startsWith(PREFIX)) {
            return path;
        }


        if (!path.contains(SUFFIX)) {
            throw new IllegalStateException("Invalid variable specification: path '" + path + "'");
        }

        String[] substring = StringUtils.split(path.substring(PREFIX.length()), SUFFIX, 2 /* max limit */);

        String varName = substring[0];
        if (StringUtils.isEmpty(varName) ||
                (substring.length == 2 && substring[1].contains(SUFFIX))) {
            throw new IllegalStateException("Invalid variable specification: path '" + path + "'");
        }

        String varValue = System.getenv(varName);
        if (varValue == null) {
            varValue = System.getProperty(varName);
        }

        if (varValue == null) {
            throw new IllegalStateException("Variable with name '" + varName + "' doesn't exist: path '" + path + "'");
        }

        substring[0] = varValue;
        String rc = StringUtils.join(substring);
        log.debug("Portable path '{}' translated into local path '{}'", path, rc);
        return rc;
    }

    /**
     * Adds the fragment to both forms so they stay in step: "{HOME}/ssl" plus "/a.pem" gives
     * portable "{HOME}/ssl/a.pem" and local "/root/ssl/a.pem".
     */
    public EnrollFilenameSpec append(String fragment) {
        return new EnrollFilenameSpec(portablePath + fragment, localPath + fragment);
    }

    /**
     * Only the portable form is checked; the local form is not consulted.
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(portablePath);
    }

    @Override
    public String toString() {
        return "EnrollFilenameSpec [portablePath=" + portablePath +
                ", localPath=" + localPath +
                "]";
    }

    public String getPortablePath() {
        return portablePath;
    }

    public String getLocalPath() {
        return localPath;
    }

}
