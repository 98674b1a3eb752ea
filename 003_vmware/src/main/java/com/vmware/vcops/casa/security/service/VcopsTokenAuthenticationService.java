package com.vmware.vcops.casa.security.service;

import com.vmware.vcops.casa.deployment.RoleStatusService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.security.AuthenticationException;
import com.vmware.vcops.casa.security.CasaAuthToken;
import com.vmware.vcops.casa.security.CasaTokenUtils;
import com.vmware.vcops.casa.security.VcopsJwtAuthenticationToken;
import com.vmware.vcops.casa.security.repositories.CasaSessionStore;
import com.vmware.vcops.casa.support.SecureRestTemplateFactory;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;

import io.jsonwebtoken.Claims;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * The {@link VcopsTokenAuthenticationService} is responsible for generating and invalidating jwt authentication tokens
 */
@Service
public class VcopsTokenAuthenticationService {
   static final Logger logger = LogManager.getLogger(VcopsTokenAuthenticationService.class);

   private int tokenValidationOnOtherNodeTimeout;

   private SecureRestTemplateFactory restTemplateFactory;
   private RoleStatusService roleStatusService;
   private CasaSessionStore casaSessionStore;
   private CasaClusterManager casaClusterManager;
   private CasaTokenUtils casaTokenUtils;

   /**
    * generate casa auth token
    * the generation is done either in this node or on a different node
    * depends on who issued the refresh token which is to be found in the security context
    * only either access or refresh tokens can be provided to this method
    * username password generates refresh token pair
    * refresh token generates just access token
    * this method must be called after the initial authentication
    * @return a new generated pair of tokens
    */
   public CasaAuthToken generateCasaToken() {
      String accessToken = null;
      String refreshToken = null;

      Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
      String token = null;
      Claims tokenClaims = null;

      // Only a JWT authentication carries a token. Any other authentication leaves tokenClaims
      // null and falls into the username/password branch below.
      if ( authentication instanceof VcopsJwtAuthenticationToken) {
         token = getTokenFromSecurityContext();
         tokenClaims = CasaTokenUtils.getTokenClaimsUnsecure(token);
      }

      // Null claims mean no token was presented, so a fresh refresh/access pair is issued and its
      // session is recorded here.
      if (null == tokenClaims) {
         //The authentication is done with username/password and a token pair needs to be generated
         logger.info("Generating token pair with the username password");
         refreshToken = casaTokenUtils.generateRefreshToken();
         // The session id is read from the claims of the refresh token just generated, so it must
         // be parsed before the session can be stored.
         tokenClaims = CasaTokenUtils.getTokenClaimsUnsecure(refreshToken);
         accessToken = casaTokenUtils.generateAccessToken(refreshToken);

         String sessionID = tokenClaims.get("session", String.class);
         try {
            //Store the session id in the session cache
            logger.info("Storing session in session DB: " + sessionID);
            // Storing the session is what later lets isRefreshTokenSessionValidOnThisNode accept
            // this refresh token. A store failure aborts the call without returning any tokens.
            casaSessionStore.storeSession(sessionID);
         } catch (ExecutionException e) {
            e.printStackTrace();
            throw new CasaException("Problem with casa session store");
         }
      } else {
         if (!CasaTokenUtils.isRefreshToken(tokenClaims)) {
            //Only refresh token can be given as an input
            logger.error("Filter misfunction you shouldn't reach here with access token");
            throw new CasaException("Invalid token is provided, please provide refresh token");
         }

         // The issuer claim is compared with this node's slice instance id. Refresh on the issuing
         // node checks that node's own session store, so tokens from other nodes are forwarded
         // there.
         String issuer = tokenClaims.getIssuer();
         //Check if the provided refresh token was issued on this node
         if (!issuer.equals(roleStatusService.retrieveSliceInstanceId())) {
            //If the refresh token was issued by another node we need to ask that node to generate an access token
            logger.info("Refresh token is issued by the other node, asking to generate access token");
            // A missing slice, or a slice without an IP, means the issuer cannot be contacted. The
            // request then fails rather than being validated on this node.
            Slice slice = casaClusterManager.getSlice(issuer);
            if (slice == null || slice.getIpAddress() == null) {
               logger.error("Issuer node is not found by the cluster manager");
               throw new CasaException("Issuer node is not found by the cluster manager");
            }

            // The pair returned by the issuer is passed back unchanged, and no session is stored
            // on this node.
            return generateCasaTokenOnOtherNode(slice.getIpAddress(), token);
         } else {
            //If the refresh token was issued on this node then lets check if the token is still valid (session cache entry is not invalidated)
            if (!isRefreshTokenSessionValidOnThisNode(token)) {
               logger.info("Provided token is expired");
               throw new AuthenticationException();
            }

            //The authentication is done with refresh token and a new access token needs to be generated
            logger.info("Generating token pair with the refresh token");
            // The refresh token is reused as is, so the caller gets the same refresh token with a
            // new access token.
            refreshToken = token;
            accessToken = casaTokenUtils.generateAccessToken(refreshToken);
         }
      }

      // In the username/password path both tokens are new. In the local refresh path only the
      // access token is new.
      return new CasaAuthToken(refreshToken, accessToken);
   }

   /**
    * invalidates a session belonging to the provided refresh token
    * before invalidating the validity is checked
    * the invalidation is done either in this node or on a different node
    * depends on who issued the refresh token
    */
   public void invalidateCurrentSession() {
      String token = getTokenFromSecurityContext();
      Claims tokenClaims = CasaTokenUtils.getTokenClaimsUnsecure(token);

      if (tokenClaims == null) {
         //It is not match made in the heaven, we can't invalidate the session for this kind of token
         throw new CasaException("Session invalidation can't be done with username/password");
      }

      if (!CasaTokenUtils.isRefreshToken(tokenClaims)) {
         throw new CasaException("Wrong token type! Refresh token should be provided");
      }

      //Check the issuer node
      String issuer = tokenClaims.getIssuer();
      // Invalidation has to run on the issuing node, because that node's session store is the one
      // checked when the token is refreshed.
      if (!issuer.equals(roleStatusService.retrieveSliceInstanceId())) {
         //If the refresh token was issued by another node we need to ask that node to invalidate the session
         Slice slice = casaClusterManager.getSlice(issuer);
         if (slice == null || slice.getIpAddress() == null) {
            logger.error("Issuer of the refresh token is not accessible uuid: " + issuer);
            throw new CasaException("Session invalidation didn't succeed");
         }

         logger.info("Refresh token is issued by the other node ip:" + slice.getIpAddress());
         // A 401 from the issuer surfaces as AuthenticationException. Any other remote failure
         // surfaces as CasaException.
         invalidateRefreshTokenOnOtherNode(slice.getIpAddress(), token);
      } else {
         // A session that is already inactive is reported as an authentication failure instead of
         // being invalidated again.
         if(!isRefreshTokenSessionValidOnThisNode(token)) {
            throw new AuthenticationException();
         }

         //Invalidate the session belonging to the provided refresh token
         String sessionID = tokenClaims.get("session", String.class);
         logger.info("Invalidating session: " + sessionID);
         casaSessionStore.invalidateSession(sessionID);
      }
   }

   /**
    * Returns true only for a refresh token whose session id is still active in this node's session
    * store. A token of another type returns false without a store lookup.
    */
   private boolean isRefreshTokenSessionValidOnThisNode (String token) {
      Claims tokenClaims = CasaTokenUtils.getTokenClaimsUnsecure(token);

      if (!CasaTokenUtils.isRefreshToken(tokenClaims)) {
         logger.error("Wrong token type! Refresh token should be provided");
         return false;
      }

      String sessionID = tokenClaims.get("session", String.class);
      logger.info("Checking sessionID in session DB: " + sessionID);
      return casaSessionStore.isSessionActive(sessionID);
   }

   /**
    * Expects the security context to hold a VcopsJwtAuthenticationToken whose credentials are the
    * raw token string. Any other authentication class is reported as a configuration error.
    */
   private String getTokenFromSecurityContext() {
      try {
         VcopsJwtAuthenticationToken jwtAuthentication = (VcopsJwtAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
         return (String) jwtAuthentication.getCredentials();
      } catch (ClassCastException e) {
         throw new CasaException("Bad security configuration: unexpected authentication class ", e);
      }
   }

   private String formCasaAuthorizeURL (String ip) {
      URL url = null;
      try {
         url = new URL("https://" + ip + "/casa/authorize");
      } catch (MalformedURLException e) {
         e.printStackTrace();
         return null;
      }
      return url.toString();
   }

   /**
    * The same timeout value is used for connecting and for reading, so a slow peer node fails each
    * phase after that long.
    */
   private SecureRestTemplateFactory.SslClientHttpRequestFactory getClientHttpRequestFactory() {
      SecureRestTemplateFactory.SslClientHttpRequestFactory sslClientHttpRequestFactory = restTemplateFactory.getSslClientHttpRequestFactory(null);
      sslClientHttpRequestFactory.setConnectTimeout(tokenValidationOnOtherNodeTimeout);
      sslClientHttpRequestFactory.setReadTimeout(tokenValidationOnOtherNodeTimeout);
      return sslClientHttpRequestFactory;
   }

   /**
    * The token is sent as a bearer Authorization header, so the other node authenticates the call
    * with the same refresh token.
    */
   private RestTemplate createCasaAuthorizeRestTemplate (String url, String token) {
      String bearerAuthHeader = "Bearer " + token;

      RestTemplate authorizationRestTemplate = restTemplateFactory.getAuthorizationRestTemplate(url, bearerAuthHeader);
      authorizationRestTemplate.setRequestFactory(getClientHttpRequestFactory());
      return authorizationRestTemplate;
   }

   /**
    * delete a refresh token residing on other node
    * @param ip - the ip is resolved beforehand
    * @param token - the refresh token
    */
   private void invalidateRefreshTokenOnOtherNode (String ip, String token) {
      String url = formCasaAuthorizeURL(ip);
      if (url == null) {
         throw new IllegalArgumentException("Wrong IP is provided: " + ip);
      }
      RestTemplate restTemplate = createCasaAuthorizeRestTemplate(ip, token);

      try {
         // A 401 here means the session is already invalid on the issuer and is turned into
         // AuthenticationException. Every other failure becomes CasaException.
         restTemplate.delete(url);
      } catch (Exception e){
         if(e instanceof HttpClientErrorException) {
            HttpClientErrorException exception = (HttpClientErrorException)e;
            if(HttpStatus.UNAUTHORIZED.equals(exception.getStatusCode())) {
               logger.info("Token to be invalidated is already invalid");
               throw new AuthenticationException();
            }
         }
         logger.error(e.getMessage());
         throw new CasaException("Session invalidation didn't succeed");
      }
   }

   /**
    * request a token from the node which issued the refresh token
    * this method is used when the refresh token was not generated on this node
    * @param ip - the ip is resolved beforehand
    * @param refreshToken - the refresh token
    * @return the token pair returned by the issuer node
    */
   private CasaAuthToken generateCasaTokenOnOtherNode (String ip, String refreshToken) {
      String url = formCasaAuthorizeURL(ip);
      if (url == null) {
         throw new IllegalArgumentException("Wrong IP is provided: " + ip);
      }
      RestTemplate restTemplate = createCasaAuthorizeRestTemplate(ip, refreshToken);

      try {
         return restTemplate.postForObject(url, null, CasaAuthToken.class);
      } catch (Exception e){
         if(e instanceof HttpClientErrorException) {
            logger.error("Issuer node returned Client error: " + ((HttpClientErrorException)e).getStatusCode());
         } else if (e instanceof HttpServerErrorException) {
            logger.info("Issuer node has an internal server error: " + ((HttpServerErrorException)e).getStatusCode());
         } else {
            logger.info("Node " + ip + " is unreachable");
         }

         throw new AuthenticationException();
      }
   }

   public void setRoleStatusService (RoleStatusService roleStatusService) {
      this.roleStatusService = roleStatusService;
   }

   public void setCasaSessionStore (CasaSessionStore casaSessionStore) {
      this.casaSessionStore = casaSessionStore;
   }

   public void setCasaClusterManager (CasaClusterManager casaClusterManager) {
      this.casaClusterManager = casaClusterManager;
   }

   public void setRestTemplateFactory (SecureRestTemplateFactory restTemplateFactory) {
      this.restTemplateFactory = restTemplateFactory;
   }

   /**
    * The timeout stays 0 until this setter is called.
    */
   public void setTokenValidationOnOtherNodeTimeout (int tokenValidationOnOtherNodeTimeout) {
      this.tokenValidationOnOtherNodeTimeout = tokenValidationOnOtherNodeTimeout;
   }

   public void setCasaTokenUtils (CasaTokenUtils casaTokenUtils) {
      this.casaTokenUtils = casaTokenUtils;
   }
}
