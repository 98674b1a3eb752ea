package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One network interface of an edge gateway in the edge summary ({@link EdgeGatewayDetail}). Its
 * fields are not read; unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetworkInterfaceDetail {
}
