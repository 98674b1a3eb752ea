// Stand-in for the NSX edge (vShield) configuration DTOs, outside code that can't be had: only the
// members the adapters call, filled by Jackson from the JSON the hybridity API sends.
package com.vmware.vshield.edge.loadbalancer.dto.trinity;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoadBalancerPoolDtoV4 {
    private String poolId;
    private String name;
    private List<LoadBalancerMemberDtoV4> member;

    public String getPoolId() {
        return poolId;
    }

    public String getName() {
        return name;
    }

    public List<LoadBalancerMemberDtoV4> getMember() {
        return member;
    }
}
