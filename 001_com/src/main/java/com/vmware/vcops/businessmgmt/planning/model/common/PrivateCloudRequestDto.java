/*
 * Request body holding two separate DataCenterDto lists, vmcDataCenters and dataCenters. Each
 * entry names a data center and its cluster ids.
 */
package com.vmware.vcops.businessmgmt.planning.model.common;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class PrivateCloudRequestDto implements Serializable {
   private static final long serialVersionUID = 1928843427969172435L;

   private List<DataCenterDto> vmcDataCenters;
   private List<DataCenterDto> dataCenters;

}
