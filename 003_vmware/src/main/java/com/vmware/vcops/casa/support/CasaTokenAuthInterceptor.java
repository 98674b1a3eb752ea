/*
 * Replaces a Basic Authorization header with a Bearer access token on requests to /casa/ REST
 * paths. Token pairs are cached in a concurrent map, one per host and Basic header value. On a
 * cache miss it POSTs the Basic header to /casa/authorize on the same host and reads the JSON
 * response into a CasaAuthToken. A 404 from that call means the original request is sent
 * unchanged. If the token-bearing request gets a 401, it renews the pair through
 * acquireCasaAuthToken, caches it and resends once.
 */
package com.vmware.vcops.casa.support;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.security.CasaAuthToken;
import com.vmware.vcops.casa.security.service.VcopsTokenAuthenticationService;
import com.vmware.workflow.common.ServiceUriPaths;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Intercept an HTTP request and check if it includes basic auth header, and see if we already have
 * a token to replace it. If not get the new one and cache it.
 */
public class CasaTokenAuthInterceptor implements ClientHttpRequestInterceptor {
  /**
   * Keyed by host concatenated with the whole Basic header, so two users on one host, or one user
   * on two hosts, get separate token pairs.
   */
  private final Map<String, CasaAuthToken> tokenMap = new ConcurrentHashMap<>();
  static final Logger logger = LogManager.getLogger(VcopsTokenAuthenticationService.class);

  @Override
  public ClientHttpResponse intercept(HttpRequest request, byte[] body,
                                      ClientHttpRequestExecution execution) throws IOException {
    final List<String> authorization = request.getHeaders().get("Authorization");
    final URI requestURI = request.getURI();
    final String host = requestURI.getHost();
    final String path = requestURI.getPath();
    // Only the first Authorization value is examined, so requests already using Bearer or another
    // scheme pass straight through.
    if (isCasaRestPath(path) && authorization != null && authorization.get(0).startsWith("Basic ")) {
      // Captured before the header is overwritten with the Bearer token, so the Basic value stays
      // available for the cache key.
      final String basicAuth = authorization.get(0);
      logger.info("Replacing basic auth with the token for the " + requestURI);
      final HttpHeaders httpHeaders = new HttpHeaders();
      // For example, host "h1" with header "Basic abc" looks up the key "h1Basic abc".
      CasaAuthToken casaAuthToken = tokenMap.get(host + basicAuth);
      if (casaAuthToken == null) {
        logger.info("Token for this host/user is not cached yet, trying to acquire it with basic-auth.");
        httpHeaders.set("Authorization", basicAuth);
        // The authorize call goes through the same execution chain with an empty body, while the
        // original body is kept for the real request.
        ClientHttpResponse response = execution.execute(createAuthRequest(requestURI, httpHeaders), new byte[0]);
        if (response.getStatusCode() != HttpStatus.OK) {
          if (response.getStatusCode() == HttpStatus.NOT_FOUND) {
            logger.warn("Token authentication not supported by the server, continue without it.");
            response.close();
            // The request still carries its Basic header here, because nothing has modified it
            // yet.
            return execution.execute(request, body); // Failed to get a token, continue with basic auth
          }
          logger.error("Unable to get new token pair with the credentials provided.");
          // Nothing is cached on this path, so the next call tries to acquire a token again.
          return response;
        }
        // extractCasaAuthToken closes the response itself.
        casaAuthToken = extractCasaAuthToken(response);
        tokenMap.put(host + basicAuth, casaAuthToken);
        logger.info("Casa token successfully cached!");
      }
      request.getHeaders().set("Authorization", "Bearer " + casaAuthToken.getAccessToken());
      ClientHttpResponse response = execution.execute(request, body);
      // A 401 is taken to mean a stale access token, and any other status is returned as it is.
      if (response.getStatusCode() == HttpStatus.UNAUTHORIZED) {
        logger.info("Access token is expired or key was changed lets acquire another.");
        response.close();
        response = acquireCasaAuthToken(requestURI, casaAuthToken, authorization.get(0), execution);
        if (response.getStatusCode() != HttpStatus.OK) {
          logger.error("Failed to acquire new casa token: " + response.getStatusCode());
          return response;
        }
        casaAuthToken = extractCasaAuthToken(response);
        tokenMap.put(host + basicAuth, casaAuthToken);
        logger.info("Casa token successfully cached!");
        // Modify the original request and send it again
        request.getHeaders().set("Authorization", "Bearer " + casaAuthToken.getAccessToken());
        // This second response is returned whatever its status, so each call retries at most once.
        response = execution.execute(request, body);
      }
      logger.info("Successfully replaced basic auth with the token for the " + requestURI);
      return response;
    }
    return execution.execute(request, body);
  }

  /**
   * Tries the refresh token as a Bearer credential first and falls back to the Basic header only
   * on a 401. The caller checks for OK.
   */
  private ClientHttpResponse acquireCasaAuthToken(final URI uri, final CasaAuthToken currentToken, final String basicAuth,
                                                  final ClientHttpRequestExecution execution) throws IOException {
    logger.info("Trying to acquire new casa token with refresh.");
    final HttpHeaders httpHeaders = new HttpHeaders();
    httpHeaders.set("Authorization", "Bearer " + currentToken.getRefreshToken());
    ClientHttpResponse response = execution.execute(createAuthRequest(uri, httpHeaders), new byte[0]);
    if (response.getStatusCode() == HttpStatus.UNAUTHORIZED) {
      logger.info("Refresh token is expired or key was changed lets acquire another with basic-auth.");
      httpHeaders.set("Authorization", basicAuth);
      response.close();
      response = execution.execute(createAuthRequest(uri, httpHeaders), new byte[0]);
    }
    return response;
  }

  /**
   * Reads the whole body as UTF-8 and binds it to CasaAuthToken. The finally block closes the
   * response even when parsing throws.
   */
  private CasaAuthToken extractCasaAuthToken(final ClientHttpResponse response) throws IOException {
    try {
      String result = IOUtils.toString(response.getBody(), StandardCharsets.UTF_8);
      return new ObjectMapper().readValue(result, CasaAuthToken.class);
    } finally {
      response.close();
    }
  }

  /**
   * Paths under /casa followed by ServiceUriPaths.GET_ENDPOINT_PREFIX() are excluded and keep
   * their original authentication.
   */
  private boolean isCasaRestPath(final String path) {
    return path.startsWith("/casa/")
          && !path.startsWith("/casa" + ServiceUriPaths.GET_ENDPOINT_PREFIX());
  }

  private HttpRequest createAuthRequest(final URI uri, final HttpHeaders headers) {
    return new HttpRequest() {
      public String getMethodValue() {
        return HttpMethod.POST.toString();
      }

      @Override
      public URI getURI() {
        // Keeps the scheme, host and port of the original URI and swaps only the path for
        // /casa/authorize.
        return UriComponentsBuilder.fromUri(uri)
              .replacePath("/casa/authorize").build().encode().toUri();
      }

      @Override
      public HttpHeaders getHeaders() {
        return headers;
      }
    };
  }
}
