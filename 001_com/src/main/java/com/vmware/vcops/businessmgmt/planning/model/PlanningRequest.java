/*
 * JAXB root of a planning request: a PlanningRequest element that wraps PlanningResource entries,
 * each written as a PlanningResources element. Code builds it with the Lombok builder, and JAXB
 * fills it through the no-argument constructor and field access.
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

@Builder
@Getter
@NoArgsConstructor
@AllArgsConstructor
@XmlRootElement(name = "PlanningRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class PlanningRequest implements Serializable {

    private static final long serialVersionUID = -6586163781063663995L;

    /**
     * The builder puts in an empty list when this is not set, so a built request holds null here
     * only if null is passed in.
     */
    @XmlElement(name = "PlanningResources")
    @Builder.Default
    @Getter
    private List<PlanningResource> planningResources = new ArrayList<>();

}
