package com.vmware.vcops.platform.api.model.metering;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.api.model.common.result.UuidResult;
import com.vmware.vcops.platform.api.model.metering.dataobject.Metering;
import com.vmware.vcops.platform.api.model.metering.dataobject.MeteringPolicy;
import com.vmware.vcops.platform.api.model.metering.dataobject.ResourceMetering;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * @brief This interface defines the methods of the metering service
 */
public interface IMeteringService {

   /**
    * @param policyId
    *           ID of the policy
    *
    * @return the metering policy with the given policyId in the result, or message when fail
    */
   GenericResult<MeteringPolicy> getPolicy(UUID policyId);

   /**
    * Get the history of a policy
    *
    * @param policyId
    *           ID of the policy
    *
    * @return the metering policies in result, or message when fail
    */
   GenericResult<List<MeteringPolicy>> getPolicyHistory(UUID policyId);

   /**
    * Get list of policies
    *
    * @param createdBy list of sources by which the policies should be created
    *
    * @return the metering policies in result, or message when fail
    */
   GenericResult<List<MeteringPolicy>> getPolicies(List<Metering.PolicyCreatedBy> createdBy);

   /**
    * create a new metering policy or update an exist metering policy if the policy object has an
    * ID
    *
    * @param policy
    *           a MeteringPolicy instance that will be created in the platform
    * @return the ID of the new created metering policy in result, or message when fail
    */
   public UuidResult createOrUpdatePolicy(MeteringPolicy policy);

   /**
    * delete a metering policy
    *
    * @param policyId
    *           ID of the policy that will be delete
    * @return nothing, or message when fail
    */
   PlatformResult deletePolicy(UUID policyId);

   /**
    * Calculate resources' metering in the provided time interval
    *
    * @param startTime
    *           Start time of the interval
    * @param endTime
    *           End time of the interval
    * @param policyId
    *           ID of the policy
    * @param resourceIds
    *           Set of resource IDs
    * @return returns resource metering of all specified resources in the result, or message when fail
    */
   GenericResult<List<ResourceMetering>> getResourcesMetering(LocalDateTime startTime, LocalDateTime endTime,
         UUID policyId, Set<UUID> resourceIds);

   /**
    * runs the resources metering job immediately.
    *
    * @return message is populated with information about possible errors, nothing otherwise.
    */
   PlatformResult runResourcesMeteringNow();

   /**
    * updates policies matching oldCreatedBy to newCreatedBy
    *
    * @param oldCreatedBy type to be changed.
    * @param newCreatedBy type.
    * @return  success or failure result.
    */
   PlatformResult updateCreatedByFieldOfPolicies(Metering.PolicyCreatedBy oldCreatedBy,
         Metering.PolicyCreatedBy newCreatedBy);
}
