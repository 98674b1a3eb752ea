// Stand-in for the NSX edge (vShield) configuration DTOs, outside code that can't be had: only the
// members the adapters call, filled by Jackson from the JSON the hybridity API sends.
package com.vmware.vshield.edge.sslvpn.dto.trinity;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SslvpnConfigTrinityDto {
    private ServerSettings serverSettings;

    public ServerSettings getServerSettings() {
        return serverSettings;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ServerSettings {
        private ServerAddresses serverAddresses;
        private Integer port;
        private com.vmware.vshield.edge.sslvpn.dto.CipherList cipherList;

        public ServerAddresses getServerAddresses() {
            return serverAddresses;
        }

        public Integer getPort() {
            return port;
        }

        public com.vmware.vshield.edge.sslvpn.dto.CipherList getCipherList() {
            return cipherList;
        }
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ServerAddresses {
        private List<String> ipAddress;

        public List<String> getIpAddress() {
            return ipAddress;
        }
    }
}
