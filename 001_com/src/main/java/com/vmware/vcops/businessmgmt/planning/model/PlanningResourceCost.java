/*
 * Cost-side resource returned in a PlanningResponse, with the same base id, kind and count but
 * PlanningTargetCost entries under Targets and no parameter map.
 */
package com.vmware.vcops.businessmgmt.planning.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public class PlanningResourceCost extends PlanningResourceBase {

    private static final long serialVersionUID = 3221522906516409425L;
    @XmlElement(name = "Targets")
    @Getter
    private List<PlanningTargetCost> targets = new ArrayList<>();

    /**
     * Targets is stored as given, so a builder with no targets leaves the field null instead of
     * the empty list from its initializer.
     */
    @Builder
    public PlanningResourceCost(String planningResourceId, String planningResourceKind, int count, List<PlanningTargetCost> targets) {
        super(planningResourceId, planningResourceKind,count);
        this.targets = targets;
    }
}
