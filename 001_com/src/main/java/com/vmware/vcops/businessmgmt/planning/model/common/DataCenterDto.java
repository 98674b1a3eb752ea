/*
 * Names one data center and lists the ids of its clusters. PrivateCloudRequestDto collects these
 * into its two request lists.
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
public class DataCenterDto implements Serializable {

   private static final long serialVersionUID = 1928843427969172441L;
   private  String dataCenterId;
   private  List<String> clusterIds;

}
