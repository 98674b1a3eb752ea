// Stand-in for the NSX edge (vShield) configuration DTOs, outside code that can't be had: only the
// members the adapters call, filled by Jackson from the JSON the hybridity API sends.
package com.vmware.vshield.edge.l2vpn.dto;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class L2VpnSiteServerDto {
    private ServerConfiguration configuration;

    public ServerConfiguration getConfiguration() {
        return configuration;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ServerConfiguration {
        private String listenerIp;
        private Integer listenerPort;
        private String encryptionAlgorithm;

        public String getListenerIp() {
            return listenerIp;
        }

        public Integer getListenerPort() {
            return listenerPort;
        }

        public String getEncryptionAlgorithm() {
            return encryptionAlgorithm;
        }
    }
}
