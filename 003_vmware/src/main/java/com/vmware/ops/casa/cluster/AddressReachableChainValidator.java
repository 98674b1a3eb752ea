/*
 * Checks that a node's address accepts a TCP connection before the rest of the node validation
 * chain runs. validate brackets a bare IPv6 address and parses the address as an https URL to get
 * the host and port. It then opens a plain socket with a timeout. On failure it throws a
 * localizable error that names the address; on success it passes the node to next. The timeout and
 * the fallback port are settable fields, so the check can target another port.
 */
package com.vmware.ops.casa.cluster;

import com.vmware.ops.casa.api.NodeDefinition;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.web.SecurityUrls;
import com.vmware.vcops.common.util.IPHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks whether the current node definition address is accessible.
 */
public class AddressReachableChainValidator extends NodeDefinitionChainValidator {
   private Logger logger = LoggerFactory.getLogger(getClass());
   /**
    * Connect timeout in milliseconds, 5000 by default; per Socket.connect, zero would make the
    * connect wait without limit.
    */
   private int reachableTimeout = 5000;
   /** the nodes' HTTPS port, for an address without one (443 on the appliance) */
   private int httpsPort = SecurityUrls.DEFAULT_SSL_PORT;

   @Override
   public void validate(NodeDefinition nodeDef) {
      String address = nodeDef.getAddress();
      if (IPHelper.isIPv6Address(address)) {
         // A bare IPv6 address such as fe80::1 must be bracketed, or the URL parser would read the
         // part after the last colon as a port. An address that already starts with '[' is left as
         // it is.
         if (address.charAt(0) != '[') {
            address = "[" + address + "]"; //$NON-NLS-1$ //$NON-NLS-2$
         }
      }
      logger.trace("Validating address is reachable: {}", address);
      boolean isReachable = true;
      // Every IOException marks the address unreachable, whether from a malformed URL, a refused
      // connection or a timeout; try-with-resources closes the socket either way.
      try (Socket socket = new Socket();) {
         URL url = new URL("https://" + address); //$NON-NLS-1$
         int port = url.getPort();
         // With no port in the address getPort() gives -1, so the nodes' HTTPS port is used.
         if (port == -1) {
            port = httpsPort;
         }
         SocketAddress sockaddr = new InetSocketAddress(url.getHost(), port);
         socket.connect(sockaddr, reachableTimeout);
      } catch (IOException e) {
         isReachable = false;
      }
      if (!isReachable) {
         logger.info("Unable to reach {}", address);
         throw new CasaLocalizableException(ErrorKey.ADDRESS_REACHABLE_VALIDATOR, address);
      }
      // Only a reachable address reaches the successor.
      next(nodeDef);
   }

   public void setReachableTimeout(int reachableTimeout) {
      this.reachableTimeout = reachableTimeout;
   }

   public void setHttpsPort(int httpsPort) {
      this.httpsPort = httpsPort;
   }
}
