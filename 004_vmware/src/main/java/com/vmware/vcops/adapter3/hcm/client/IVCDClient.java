package com.vmware.vcops.adapter3.hcm.client;

import com.vmware.vcloud.api.rest.schema.QueryResultOrgVdcStorageProfileRecordType;
import com.vmware.vcloud.api.rest.schema.VdcType;
import com.vmware.vcloud.api.rest.schema.VmType;

import java.util.List;

/**
 * The reads of one VDC that VMMetricProcessor makes. This module's VCDClient and the vCloud
 * adapter's VCDClient both answer them.
 */
public interface IVCDClient {

    VdcType getVdc();

    VmType getVm(String vmEndPoint);

    List<QueryResultOrgVdcStorageProfileRecordType> getStorageProfiles();
}
