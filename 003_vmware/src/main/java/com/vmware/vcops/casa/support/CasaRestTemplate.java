package com.vmware.vcops.casa.support;

import com.vmware.vcops.common.util.IPHelper;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestTemplate;

/**
 * Only the String-URL execute overloads are overridden. Requests made with a URI object are not
 * rewritten.
 */
public class CasaRestTemplate extends RestTemplate {

    private Logger log = LoggerFactory.getLogger(this.getClass());

    public CasaRestTemplate() {
        super();
    }

    public CasaRestTemplate(ClientHttpRequestFactory crf) {
        super(crf);
    }

    /**
     * Both overloads rewrite the URL before Spring expands and parses it.
     */
    @Override
    public <T> T execute(String url, HttpMethod method, RequestCallback requestCallback, ResponseExtractor<T> responseExtractor, Map<String, ?> urlVariables) {
        // If url contains ipv6, update to use [ipv6 address] so RestTemplate can parse the host.
        url = wrapIPv6AddressInBrackets(url);
        log.trace("Wrapped IPv6 url=" + url);
        return super.execute(url, method, requestCallback, responseExtractor, urlVariables);
    }

    @Override
    public <T> T execute(String url, HttpMethod method, RequestCallback requestCallback, ResponseExtractor<T> responseExtractor, Object... urlVariables) {
        // If url contains ipv6, update to use [ipv6 address] so RestTemplate can parse the host.
        url = wrapIPv6AddressInBrackets(url);
        log.trace("Wrapped IPv6 url=" + url);
        return super.execute(url, method, requestCallback, responseExtractor, urlVariables);
    }

    /**
     * UriTemplate class can not parse the url host if it is ipv6 address.
     * So update url to put the host part in brackets if it is an ipv6 address.
     *
     * <pre>
     * http://2001:db8::1/web/agent/status
     * gets converted to
     * http://[2001:db8::1]/web/agent/status
     * </pre>
     *
     * @param url The URL to wrap
     * @return If the host part of the URL (between the second and third slash) is an ipv6 address,
     *         returns the URL with that part wrapped in brackets.
     *         Otherwise, returns url unchanged
     */
    protected String wrapIPv6AddressInBrackets(String url) {
        if (url == null) {
            return url;
        }
        String[] urlParts = url.split("\\/", 4);
        if (urlParts.length < 4) {
            return url;
        }
        // This is everything between "//" and the next "/", so any port or user info is passed to
        // IPHelper as part of it.
        String host = urlParts[2];

        // Wrap host with brackets if it is ipv6
        if (IPHelper.isIPv6Address(host)) {
            String scheme = urlParts[0];
            String remainingUrl = urlParts[3];
            // The scheme keeps its colon, and the empty part between the two slashes is replaced
            // by the literal "//".
            url = scheme + "//[" + host + "]/" + remainingUrl;
        }
        return url;
    }
}
