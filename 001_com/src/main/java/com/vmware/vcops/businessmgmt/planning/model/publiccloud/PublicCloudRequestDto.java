/*
 * Immutable request carrying a cloud name and region, set once through the constructor.
 */
package com.vmware.vcops.businessmgmt.planning.model.publiccloud;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class PublicCloudRequestDto {
  private String cloudName;
  private String region;
}
