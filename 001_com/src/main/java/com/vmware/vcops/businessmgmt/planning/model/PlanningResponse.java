/*
 * JAXB root of a planning reply that holds the costed resources and a status message made of a
 * PlanningStatus and its text.
 */
package com.vmware.vcops.businessmgmt.planning.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Builder
@Getter
@AllArgsConstructor
@NoArgsConstructor
@XmlRootElement(name = "PlanningResponse")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class PlanningResponse implements Serializable {

    private static final long serialVersionUID = -1035443373138690342L;

    /**
     * The builder supplies an empty list when this is left unset.
     */
    @XmlElement(name = "PlanningResources")
    @Builder.Default
    private List<PlanningResourceCost> planningResources = new ArrayList<>();

    /**
     * Required: build() and the all-argument constructor throw NullPointerException when this is
     * null.
     */
    @XmlElement(name = "PlanningStatusMessage")
    @NonNull
    private PlanningStatusMessage planningStatusMessage;

}
