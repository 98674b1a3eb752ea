/*
 * Holds one planning target's cost result: a status message, daily per-resource costs and a string
 * configuration map, plus the target id and location handed to the parent class. Lombok generates
 * the getters and a builder over the full constructor, and JAXB reads and writes the fields
 * directly.
 */
package com.vmware.vcops.businessmgmt.planning.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * Single target cost result of a planning.
 */
@Getter
@NoArgsConstructor
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class PlanningTargetCost extends PlanningTargetBase {

   private static final long serialVersionUID = 2317632400978231924L;

   @XmlElement(name = "PlanningStatusMessage")
   @NonNull
   private PlanningStatusMessage planningStatusMessage;

   @XmlElement(name = "DailyCostsPerResource")
   private ResourceCost dailyCostsPerResource;

   /**
    * Starts as an empty map only through the no-argument constructor, as JAXB uses when
    * unmarshalling; the builder constructor replaces it with the given map, which may be null.
    */
   private Map<String, String> configuration = new HashMap<>();

   @Builder
   public PlanningTargetCost(String targetId, PlanningTargetLocation location,
         PlanningStatusMessage planningStatusMessage,
         ResourceCost dailyCostsPerResource, Map<String, String> configuration) {
      super(targetId, location);
      this.planningStatusMessage = planningStatusMessage;
      this.dailyCostsPerResource = dailyCostsPerResource;
      this.configuration = configuration;
   }

}
