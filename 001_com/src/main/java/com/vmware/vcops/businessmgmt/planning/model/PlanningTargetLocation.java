/*
 * Carries where workload is planned to go as three strings, cloud, location kind and location id,
 * which JAXB writes field by field under the location element.
 */
package com.vmware.vcops.businessmgmt.planning.model;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * Represents the location in which workload is planned to be deployed.
 */
@Getter
@NoArgsConstructor
@XmlRootElement(name = "location")
@XmlAccessorType(XmlAccessType.FIELD)
public class PlanningTargetLocation implements Serializable {

   private static final long serialVersionUID = -328027677396758119L;

   @XmlElement(name = "Cloud")
   @NonNull
   private String cloud;
   @XmlElement(name = "LocationKind")
   @NonNull
   private String locationKind;
   @XmlElement(name = "LocationId")
   @NonNull
   private String locationId;

   /**
    * Lombok's NonNull on each parameter makes this constructor, and so the builder, throw
    * NullPointerException when any argument is null; ConstructorProperties names the parameters so
    * bean-aware deserializers can call it.
    */
   @Builder
   @ConstructorProperties({"cloud", "locationKind", "locationId"})
   public PlanningTargetLocation(@NonNull String cloud,
         @NonNull String locationKind, @NonNull String locationId) {
      this.cloud = cloud;
      this.locationKind = locationKind;
      this.locationId = locationId;
   }
}
