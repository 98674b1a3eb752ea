package com.vmware.vcops.platform.api.model.metering.dataobject;

import com.vmware.statsplatform.persistence.globaldata.AbstractGlobalData;
import com.vmware.vcops.platform.common.ResourceTag;

import java.util.Map;
import java.util.UUID;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * This is essentially a map between resource item and corresponding metering object. <br>
 * id : unique id for a Metering Policy <br>
 * name : human readable name for a Metering Policy <br>
 * description : description to make user understand what this policy for <br>
 * meterings : a map contains general metering policies
 * namedMeterings : a map contains named(or valued list) metering items <br>
 * tagBasedMeterings : a map contains metering items based on resource tags <br>
 * tagBasedPolicyRefs : a map contains metering item - tag based reference policy list<br>
 * tagBasedRateFactors : a map contains metering item - tag based rateFactors <br>
 * fixedPrice : a fixed fee charge object at specified charge Period <br>
 * oVdcFixedPrice : a fixed fee charge for organization VDC object at specified charge Period <br>
 * isActive : boolean flag to indicate whether the policy is active or history <br>
 * lastUpdateTimestamp: timestamp of last update
 */
public class MeteringPolicy extends AbstractGlobalData {
   private static final long serialVersionUID = 3059199370039731613L;
   public static final String METERING_POLICY_NAME_SPACE = "MeteringPolicy";
   public static final String METERING_POLICY = "MeteringPolicy";
   public static final String KEY_DELIMITER = "-";
   /**
    * KEY_PREFIX evaluates to "MeteringPolicy-".
    */
   public static final String KEY_PREFIX = METERING_POLICY + KEY_DELIMITER;
   public static final String POLICY_ID_METADATA_KEY = "policyId";
   public static final String POLICY_STATUS_METADATA_KEY = "policyStatus";

   /**
    * Enumeration type for a metering policy state
    */
   public enum PolicyStatus {
      ACTIVE("active"), HISTORICAL("historical");
      private final String name;

      private PolicyStatus(String name) {
         this.name = name;
      }

      public String getName() {
         return name;
      }
   }

   @NotNull(message = "MeteringPolicy id cannot be null.")
   private UUID id;

   @NotBlank(message = "MeteringPolicy name cannot be blank.")
   private String name;

   private String description;

   private Metering.PolicyCreatedBy createdBy = Metering.PolicyCreatedBy.UNKNOWN;
   
   @NotNull(message = "MeteringPolicy chargeModel cannot be null.")
   private Metering.ChargeModel chargeModel;

   @Valid
   private Map<String, Metering> meterings;

   @Valid
   private Map<String, Map<String, Metering>> namedMeterings;

   @Valid
   private Map<String, Map<ResourceTag, Metering>> tagBasedMeterings;

   @Valid
   private Map<String, Map<ResourceTag, PolicyRef>> tagBasedPolicyRefs;

   @Valid
   private Map<String, Map<ResourceTag, RateFactor>> tagBasedRateFactors;

   @Valid
   private FixedPrice fixedPrice;

   @Valid
   private FixedPrice oVdcFixedPrice;

   /**
    * Defaults to false, so a policy is historical until setActive(true) is called.
    */
   private boolean isActive;

   private long lastUpdateTimestamp;

   public UUID getId() {
      return id;
   }


   public void setId(UUID id) {
      this.id = id;
   }


   public String getName() {
      return name;
   }


   public void setName(String name) {
      this.name = name;
   }


   public String getDescription() {
      return description;
   }


   public void setDescription(String description) {
      this.description = description;
   }

   public Metering.PolicyCreatedBy getCreatedBy() {
      // A null createdBy is reported as UNKNOWN. Because equals uses this getter, null and UNKNOWN
      // compare equal.
      return createdBy != null ? createdBy : Metering.PolicyCreatedBy.UNKNOWN;
   }


   public void setCreatedBy(Metering.PolicyCreatedBy createdBy) {
      this.createdBy = createdBy;
   }
   
   
   public Metering.ChargeModel getChargeModel() {
      return chargeModel;
   }


   public void setChargeModel(Metering.ChargeModel chargeModel) {
      this.chargeModel = chargeModel;
   }


   public Map<String, Metering> getMeterings() {
      return meterings;
   }


   public void setMeterings(Map<String, Metering> meterings) {
      this.meterings = meterings;
   }


   public Map<String, Map<String, Metering>> getNamedMeterings() {
      return namedMeterings;
   }


   public void setNamedMeterings(Map<String, Map<String, Metering>> namedMeterings) {
      this.namedMeterings = namedMeterings;
   }


   public Map<String, Map<ResourceTag, Metering>> getTagBasedMeterings() {
      return tagBasedMeterings;
   }


   public void setTagBasedMeterings(Map<String, Map<ResourceTag, Metering>> tagBasedMeterings) {
      this.tagBasedMeterings = tagBasedMeterings;
   }


   public Map<String, Map<ResourceTag, PolicyRef>> getTagBasedPolicyRefs() {
      return tagBasedPolicyRefs;
   }


   public void setTagBasedPolicyRefs(Map<String, Map<ResourceTag, PolicyRef>> tagBasedPolicyRefs) {
      this.tagBasedPolicyRefs = tagBasedPolicyRefs;
   }


   // CP starts
   public Map<String, Map<ResourceTag, RateFactor>> getTagBasedRateFactors() {
      return tagBasedRateFactors;
   }


   public void setTagBasedRateFactors(Map<String, Map<ResourceTag, RateFactor>> tagBasedRateFactors) {
      this.tagBasedRateFactors = tagBasedRateFactors;
   }


   public FixedPrice getFixedPrice() {
      return fixedPrice;
   }


   public void setFixedPrice(FixedPrice fixedPrice) {
      this.fixedPrice = fixedPrice;
   }


   public FixedPrice getoVdcFixedPrice() {
      return oVdcFixedPrice;
   }


   public void setoVdcFixedPrice(FixedPrice oVdcFixedPrice) {
      this.oVdcFixedPrice = oVdcFixedPrice;
   }


   /**
    * Named getActive, not isActive; callers and serializers must use this name.
    */
   public boolean getActive() {
      return isActive;
   }


   public void setActive(boolean isActive) {
      this.isActive = isActive;
   }


   public long getLastUpdateTimestamp() {
      return lastUpdateTimestamp;
   }


   public void setLastUpdateTimestamp(long lastUpdateTimestamp) {
      this.lastUpdateTimestamp = lastUpdateTimestamp;
   }

   @Override
   public String getUniqueKey() {
      // The active version is keyed by its bare id. Each historical copy adds "-" and its
      // timestamp, e.g. id "-" 12345, so one id can have many stored history entries. A null id
      // throws NullPointerException.
      if(isActive)
         return getId().toString();
      else
         return  getId().toString() + KEY_DELIMITER + getLastUpdateTimestamp();
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }

      MeteringPolicy other = (MeteringPolicy) obj;
      // Two policies with null ids are equal no matter what their other fields hold.
      if (getId() == null) {
         return other.getId() == null;
      }

      // isActive and lastUpdateTimestamp are not compared, so an active policy equals a historical
      // copy with the same content. A null name or chargeModel on this object throws
      // NullPointerException.
      return getId().equals(other.getId())
            && getName().equals(other.getName())
            && equalObjects(getDescription(), other.getDescription())
            && getCreatedBy().equals(other.getCreatedBy())
            && getChargeModel().equals(other.getChargeModel())
            && equalObjects(getFixedPrice(), other.getFixedPrice())
            && equalObjects(getoVdcFixedPrice(), other.getoVdcFixedPrice())
            && equalObjects(getMeterings(), other.getMeterings())
            && equalObjects(getNamedMeterings(), other.getNamedMeterings())
            && equalObjects(getTagBasedMeterings(), other.getTagBasedMeterings())
            && equalObjects(getTagBasedRateFactors(), other.getTagBasedRateFactors())
            && equalObjects(getTagBasedPolicyRefs(), other.getTagBasedPolicyRefs());
   }

   /**
    * Null-safe: two nulls are equal; exactly one null is unequal.
    */
   private boolean equalObjects(Object first, Object second) {
      if (first == null && second == null) {
         return true;
      }
      if (first != null && second != null) {
         return first.equals(second);
      }
      return false;
   }

}
