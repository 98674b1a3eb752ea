// Stand-in for the NSX edge (vShield) configuration DTOs, outside code that can't be had: only the
// members the adapters call, filled by Jackson from the JSON the hybridity API sends.
package com.vmware.vshield.edge.nat.dto;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class NatRuleDto {
    private String action;
    private String originalAddress;
    private String translatedAddress;
    private String vnic;

    public String getAction() {
        return action;
    }

    public String getOriginalAddress() {
        return originalAddress;
    }

    public String getTranslatedAddress() {
        return translatedAddress;
    }

    public String getVnic() {
        return vnic;
    }
}
