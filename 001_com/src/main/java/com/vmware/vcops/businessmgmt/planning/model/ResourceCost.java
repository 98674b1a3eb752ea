/*
 * Holds a resource cost breakdown and keeps the total in step with its parts. The two convenience
 * constructors and every setter except the one-time one recompute the total after storing their
 * value. The compute share is either split into CPU and memory, from which it is derived, or given
 * as one combined figure. The builder-backed constructor stores every field as given, the total
 * included.
 */
package com.vmware.vcops.businessmgmt.planning.model;

import java.beans.ConstructorProperties;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Represents cost of a resource in a target planning.
 */
@Getter
@NoArgsConstructor
@XmlAccessorType(XmlAccessType.FIELD)
public class ResourceCost implements Serializable {

   private static final long serialVersionUID = 5925766888944292670L;

   @XmlElement(name = "OneTimeCost")
   private Double oneTimeCost;

   @XmlElement(name = "CpuCost")
   private Double cpuCost;

   @XmlElement(name = "MemoryCost")
   private Double memoryCost;

   @XmlElement(name = "ComputeCost")
   private Double computeCost;

   @XmlElement(name = "StorageCost")
   private Double storageCost;

   @XmlElement(name = "ServiceCost")
   private Double serviceCost;

   @XmlElement(name = "AdditionalCost")
   private Double additionalCost;

   @XmlElement(name = "TotalCost")
   private Double totalCost;

   /**
    * Split form: compute cost is left unset here and derived as CPU plus memory by
    * computeTotalCost.
    */
   public ResourceCost(final Double oneTimeCost, final Double cpuCost,
         final Double memoryCost, final Double storageCost,
         final Double serviceCost, final Double additionalCost) {
      this.oneTimeCost = oneTimeCost;
      this.cpuCost = cpuCost;
      this.memoryCost = memoryCost;
      this.storageCost = storageCost;
      this.serviceCost = serviceCost;
      this.additionalCost = additionalCost;
      computeTotalCost();
   }

   /**
    * Combined form: CPU and memory stay null, so the given compute cost is kept and summed into
    * the total.
    */
   public ResourceCost(final Double oneTimeCost, final Double computeCost,
         final Double storageCost, final Double serviceCost,
         final Double additionalCost) {
      this.oneTimeCost = oneTimeCost;
      this.computeCost = computeCost;
      this.storageCost = storageCost;
      this.serviceCost = serviceCost;
      this.additionalCost = additionalCost;
      computeTotalCost();
   }

   /**
    * No recomputation is needed because the one-time cost never enters the total.
    */
   public void setOneTimeCost(Double oneTimeCost) {
      this.oneTimeCost = oneTimeCost;
   }

   public void setCpuCost(Double cpuCost) {
      this.cpuCost = cpuCost;
      computeTotalCost();
   }

   public void setMemoryCost(Double memoryCost) {
      this.memoryCost = memoryCost;
      computeTotalCost();
   }

   public void setStorageCost(Double storageCost) {
      this.storageCost = storageCost;
      computeTotalCost();
   }

   public void setServiceCost(Double serviceCost) {
      this.serviceCost = serviceCost;
      computeTotalCost();
   }

   public void setAdditionalCost(Double additionalCost) {
      this.additionalCost = additionalCost;
      computeTotalCost();
   }

   // A combined compute cost replaces any split CPU and memory costs.
   public void setComputeCost(Double computeCost) {
      this.computeCost = computeCost;
      // Clearing these stops computeComputeCost from overwriting the combined figure with a CPU
      // plus memory sum.
      this.cpuCost = null;
      this.memoryCost = null;
      computeTotalCost();
   }

   /**
    * The total covers compute, storage, service and additional costs only. For example CPU 2.0,
    * memory 3.0, storage 1.5, no service and additional 0.5 give compute 5.0 and total 7.0; with
    * every part null the total is 0.0.
    */
   private void computeTotalCost() {
      computeComputeCost();
      totalCost = add(computeCost, storageCost, serviceCost, additionalCost);
   }

   // Derives the compute cost from CPU and memory costs when either is set.
   private void computeComputeCost() {
      // When both are null, any existing combined compute cost is left as it is.
      if (cpuCost != null || memoryCost != null) {
         this.computeCost = add(cpuCost, memoryCost);
      }
   }

   // Sums the given values, skipping nulls.
   private double add(Double... values) {
      return Arrays.stream(values)
            .filter(Objects::nonNull)
            .mapToDouble(Double::doubleValue)
            .sum();
   }

   /**
    * Values are stored verbatim, so a totalCost passed here is not recomputed from the parts.
    */
   @Builder
   @ConstructorProperties({"oneTimeCost", "cpuCost", "memoryCost",
         "computeCost", "storageCost", "serviceCost", "additionalCost",
         "totalCost"})
   public ResourceCost(Double oneTimeCost, Double cpuCost, Double memoryCost,
         Double computeCost, Double storageCost, Double serviceCost,
         Double additionalCost, Double totalCost) {
      this.oneTimeCost = oneTimeCost;
      this.cpuCost = cpuCost;
      this.memoryCost = memoryCost;
      this.computeCost = computeCost;
      this.storageCost = storageCost;
      this.serviceCost = serviceCost;
      this.additionalCost = additionalCost;
      this.totalCost = totalCost;
   }

   /**
    * Returns the same builder type as combinedComputeBuilder, so compute and total costs come only
    * from what the caller sets.
    */
   public static ResourceCostBuilder splitComputeBuilder() {
      return new ResourceCostBuilder();
   }

   public static ResourceCostBuilder combinedComputeBuilder() {
      return new ResourceCostBuilder();
   }
}
