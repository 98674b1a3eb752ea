/*
 * Pairs a PlanningStatus with message text, which JAXB maps as the PlanningStatus and
 * PlanningMessage elements.
 */
package com.vmware.vcops.businessmgmt.planning.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public class PlanningStatusMessage {

    @NonNull
    @XmlElement(name = "PlanningStatus")
    private PlanningStatus planningStatus;

    /**
     * The builder supplies an empty message when this is unset, and the setter and the
     * all-argument constructor reject null, as build() does when the status is missing.
     */
    @NonNull
    @XmlElement(name = "PlanningMessage")
    @Builder.Default
    private String planningMessage = "";
}
