/*
 * Purchase and utilization cost of one PlanType subscription, plus a flag marking the best plan.
 */
package com.vmware.vcops.businessmgmt.planning.model.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class SubscriptionDto implements Serializable {

   private static final long serialVersionUID = 1928843427969172432L;

   private  PlanType subscriptionType;
   private  double purchaseCost;
   private  double utilizationCost;
   private  boolean isBestPlan;

   @JsonIgnore
   public void applyDiscount(double discount) {
      purchaseCost -= purchaseCost * discount / 100;
      utilizationCost -= utilizationCost * discount / 100;
   }
}
