/*
 * Request body carrying a cloud proxy UUID plus a proxy server address and port, under the JSON
 * names uuid, proxy_server_ip and proxy_server_port. The port is held as a string, so nothing here
 * checks that it is numeric or in range. toString renders the whole object as JSON through
 * StrFunction.
 */
package com.vmware.vcops.casa.saas;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

public class CloudProxyUpdateProxyServerRequestDTO {

   @JsonProperty("uuid")
   private String UUID;

   @JsonProperty("proxy_server_ip")
   private String proxyServerIp;

   @JsonProperty("proxy_server_port")
   private String proxyServerPort;

   public String getUUID() {
      return UUID;
   }

   public void setUUID(String UUID) {
      this.UUID = UUID;
   }

   public String getProxyServerIp() {
      return proxyServerIp;
   }

   public void setProxyServerIp(String proxyServerIp) {
      this.proxyServerIp = proxyServerIp;
   }

   public String getProxyServerPort() {
      return proxyServerPort;
   }

   public void setProxyServerPort(String proxyServerPort) {
      this.proxyServerPort = proxyServerPort;
   }

   @Override
   public String toString() {
      return StrFunction.toJson(this);
   }
}
