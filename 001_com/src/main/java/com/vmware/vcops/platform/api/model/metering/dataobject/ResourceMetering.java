/*
 * Holds a tree of metering data keyed by resource UUID: each node keeps named price and usage
 * entries, child nodes of the same type, and a total price. The lists start empty and are handed
 * out by the getters, so callers can fill them in place or swap them through the setters. The
 * total is never worked out from the entries here and stays 0.0 until set.
 */
package com.vmware.vcops.platform.api.model.metering.dataobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class ResourceMetering implements Serializable {

   /**
    * The UUID is fixed at construction and has no setter, so a node keeps its identity once it is
    * placed in a tree.
    */
   public ResourceMetering(UUID parentUUID) {
      resourceId = parentUUID;
   }

   private static final long serialVersionUID = -645407669268167600L;

   public UUID getResourceId() {
      return resourceId;
   }

   private final UUID resourceId;
   private List<ResourceMetering> subResourcesMetering = new ArrayList<ResourceMetering>();
   private List<MeteringDetail> meteringDetails = new ArrayList<MeteringDetail>();
   private double totalPrice;

   public List<ResourceMetering> getSubResourcesMetering() {
      return subResourcesMetering;
   }

   public void setSubResourceMeterings(List<ResourceMetering> subResourcesMetering) {
      this.subResourcesMetering = subResourcesMetering;
   }

   public List<MeteringDetail> getMeteringDetails() {
      return meteringDetails;
   }

   public void setMeteringDetails(List<MeteringDetail> meteringDetails) {
      this.meteringDetails = meteringDetails;
   }

   /**
    * Serializable like the enclosing class, so a whole tree with its entries can be serialized
    * together.
    */
   public static class MeteringDetail implements Serializable {

      private static final long serialVersionUID = -2934900154752499037L;
      private String name;
      private double price;
      private double usage;

      /**
       * Package-private and left null by both constructors, so an entry has no nested instances
       * unless setInstances is called.
       */
      Collection<MeteringDetail> instances;

      public MeteringDetail(String name, double price, double usage) {
         this.name = name;
         this.price = price;
         this.usage = usage;
         this.instances = null;
      }

      public MeteringDetail() {
      }

      public String getName() {
         return name;
      }

      public void setName(String name) {
         this.name = name;
      }

      public double getPrice() {
         return price;
      }

      public void setPrice(double price) {
         this.price = price;
      }

      public double getUsage() {
         return usage;
      }

      public void setUsage(double usage) {
         this.usage = usage;
      }


      public Collection<MeteringDetail> getInstances() {
         return instances;
      }

      public void setInstances(Collection<MeteringDetail> instances) {
         this.instances = instances;
      }
   }


   // getter setter
   public double getTotalPrice() {
      return totalPrice;
   }

   public void setTotalPrice(double totalPrice) {
      this.totalPrice = totalPrice;
   }

}
