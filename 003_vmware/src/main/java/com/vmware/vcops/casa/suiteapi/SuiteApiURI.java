package com.vmware.vcops.casa.suiteapi;

import com.vmware.vcops.common.util.IPHelper;

import java.net.URI;
import java.net.URISyntaxException;

public class SuiteApiURI
{
    static final String SCHEME = "https";
    static final String CONTEXT_PATH = "/suite-api/api/";
    /**
     * Length of CONTEXT_PATH, 15 for "/suite-api/api/".
     */
    static final int CONTEXT_PATH_LENGTH = CONTEXT_PATH.length();
    static final String NO_LINKS_QUERY = "_no_links=true";

    private SuiteApiURI()
    {
    }

    /**
     * Adds no query string.
     */
    public static URI generateSuiteApiURI(String host, String path) throws URISyntaxException
    {
        return generateSuiteApiURI(host, path, null);
    }

    public static URI generateSuiteApiURINoLinks(String host, String path) throws URISyntaxException
    {
        // If the path already has parameters included, then use &, otherwise ?
        String noLinksQuery = path.contains("?") ? "&" + NO_LINKS_QUERY : "?" + NO_LINKS_QUERY;
        return generateSuiteApiURI(host, path, noLinksQuery);
    }

    public static URI generateSuiteApiURI(String host, String path, String query) throws URISyntaxException
    {
        return new URI(SCHEME + "://" + withPort(IPHelper.format(host)) + CONTEXT_PATH + path + (query == null ? "" : query));
    }

    /**
     * The host with the suite-api's port when the setting casa.suiteApiPort (a system property)
     * names one; it replaces the port a node address may carry ("localhost:9480"). Unset, the host
     * stays as it is (the HTTPS port).
     */
    public static String withPort(String host)
    {
        String port = System.getProperty("casa.suiteApiPort");
        if (port == null || port.trim().isEmpty())
        {
            return host;
        }
        int colon = host.lastIndexOf(':');
        String bare = colon > 0 && (host.indexOf(':') == colon || host.lastIndexOf(']') == colon - 1) ? host.substring(0, colon) : host;
        return bare + ":" + port.trim();
    }

    public static int getContextPathLength()
    {
        return CONTEXT_PATH_LENGTH;
    }
}
