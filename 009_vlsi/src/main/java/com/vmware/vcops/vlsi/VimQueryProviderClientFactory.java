/*
 * Builds a logged-in query provider client for an existing VimClient session. The public entry
 * point reads the endpoint URI and the data-service URL, ticket and thumbprint from the session.
 * It tries a login at the advertised URL. Only if that throws a ClientException does it retry at
 * the same host on port 10443, using a ticket from a second utility class. Both attempts go
 * through one helper that creates the client with the session's HTTP configuration, authenticates
 * by ticket, and tears the client down if anything fails.
 */
package com.vmware.vcops.vlsi;

import com.vmware.vim.query.client.QueryAuthenticationManager;
import com.vmware.vim.query.client.exception.ClientException;
import com.vmware.vim.query.client.provider.ProviderClient;
import com.vmware.vim.query.client.provider.impl.ProviderClientFactoryImpl;
import com.vmware.vim.vmomi.client.Client;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;
import com.vmware.vim.vmomi.client.http.ThumbprintVerifier;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutionException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VimQueryProviderClientFactory {
   private static final Log _log = LogFactory.getLog(VimQueryProviderClientFactory.class);

   /**
    * Only static methods are offered, so instances cannot be made.
    */
   private VimQueryProviderClientFactory() {
   }

   /**
    * Kept for older callers; the first argument is ignored and the call goes straight to the
    * single-argument form.
    */
   @Deprecated
   public static ProviderClient getProviderClient(String notUsed, VimClient vimClient) throws URISyntaxException, ClientException, ExecutionException, InterruptedException
   {
      return getProviderClient(vimClient);
   }

   public static ProviderClient getProviderClient(VimClient vimClient) throws URISyntaxException, ClientException, ExecutionException, InterruptedException
   {
      Client client = vimClient.getClient();
      URI clientUri = client.getBinding().getEndpointUri();
      InventoryClientUtil UTIL = new InventoryClientUtil();
      InventoryClientUtil.ServiceData inventoryServiceData = UTIL.getAuthDataForDataService(client);
      String ticket = inventoryServiceData.getTicket();
      HttpConfiguration httpConfig = vimClient.getHttpConfiguration();
      ThumbprintVerifier thumbprintVerifier = httpConfig.getThumbprintVerifier();
      // Only a trust-on-first-use verifier gets the provider thumbprint, and it is added before
      // either login attempt so the provider's certificate can be matched; other verifier types
      // are left unchanged.
      if (TOFUThumbprintVerifier.class.isInstance(thumbprintVerifier))
      {
         ((TOFUThumbprintVerifier)thumbprintVerifier).addProviderThumbprint(inventoryServiceData.getThumbprint());
      }
      ProviderClient providerClient = null;
      // Log into the IS from the VC catalog first
      try {
         _log.info("Logging into IS from VC catalog - IS from VC catalog: " + inventoryServiceData.getUrl() + ", client: " + clientUri);
         providerClient = loginAsProviderClient(inventoryServiceData.getUrl(), ticket, vimClient, inventoryServiceData);
      }
      // Use IS on VC as a fallback
      catch(ClientException ex) {
         URI providerUri = new URI(clientUri.getScheme(), clientUri.getUserInfo(), clientUri.getHost(), 10443, null, clientUri.getQuery(), clientUri.getFragment());
         com.vmware.vim.clientutil.InventoryClientUtil inventoryClientUtil = new com.vmware.vim.clientutil.InventoryClientUtil();
         // The fallback uses a fresh ticket from a different utility class rather than reusing the
         // first one.
         String providerTicket = inventoryClientUtil.getAuthDataForDataService(client).getTicket();
         try
         {
            _log.error("Failed logging into IS from VC catalog... failing-over to IS on VC - IS from VC catalog: " + inventoryServiceData.getUrl()
                  + ", client: " + clientUri + ", IS on VC: " + providerUri);
            _log.info("Logging into IS on VC - IS on VC: " + providerUri + ", client: " + clientUri);
            providerClient = loginAsProviderClient(providerUri.toString(), providerTicket, vimClient, inventoryServiceData);
         }
         catch (Exception ex2)
         {
            _log.error("Failed logging into IS on VC - IS on VC: " + providerUri + ", client: " + clientUri);
            // If the fallback also fails, its exception reaches the caller and the first attempt's
            // exception is not passed on.
            throw ex2;
         }
      }
      return providerClient;
   }

	private static ProviderClient loginAsProviderClient(String qsUrl,
			String ticket, VimClient vimClient,
			InventoryClientUtil.ServiceData inventoryServiceData)
			throws ClientException, URISyntaxException {
		URI qsUri = new URI(qsUrl);
		ProviderClient providerClient = null;
		try {
		   HttpConfiguration httpConfig = vimClient.getHttpConfiguration();
		   // The client shares the session's HTTP configuration, including its thumbprint
		   // verifier; the last two arguments are passed as null.
		   providerClient = new ProviderClientFactoryImpl().createClient(qsUri, httpConfig, null, null);
		   internalLogin(ticket, providerClient);
		   return providerClient;
		} catch (Exception e) {
			_log.error("Connection to provider client failed - " + qsUrl);
			// Any failure after creation closes the partly built client before rethrowing, so a
			// failed attempt leaves no connection open.
			disconnect(providerClient, qsUrl);
			throw e;
		}
	}

   /**
    * The token must be set before loginByToken, which uses it; the anonymous token reports type
    * TICKET and returns the captured ticket unchanged.
    */
   private static void internalLogin(final String ticket, com.vmware.vim.query.client.Client client) throws ClientException {
      QueryAuthenticationManager.AuthenticationToken token = new QueryAuthenticationManager.AuthenticationToken() {
         public QueryAuthenticationManager.AuthenticationToken.Type getType() {
            return QueryAuthenticationManager.AuthenticationToken.Type.TICKET;
         }
         public String getData() {
            return ticket;
         }
      };
      client.getAuthenticationManager().setToken(token);
      client.getAuthenticationManager().loginByToken();
   }

   /**
    * Skips all work when creation itself failed, logs out only if an authentication manager
    * exists, then closes the client. Exceptions here are logged and swallowed, so they never
    * replace the error the caller is rethrowing.
    */
   private static void disconnect(ProviderClient providerClient, String qsUrl) {
      try {
         if (null != providerClient) {
            _log.info("Disconnecting from the provider client - " + qsUrl);
            if (null != providerClient.getAuthenticationManager()) {
			   providerClient.getAuthenticationManager().logout();
            }
            providerClient.close();
         }
      } catch (Exception e) {
         _log.error("Caught exception while logging out of " + qsUrl + " - " + e.getMessage());
      }
   }
}
