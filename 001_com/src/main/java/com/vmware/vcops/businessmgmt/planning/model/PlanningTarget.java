/*
 * Request-side target that takes id and location from PlanningTargetBase and adds a free-form
 * string parameter map, written as a Targets element.
 */
package com.vmware.vcops.businessmgmt.planning.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@XmlRootElement(name = "Targets")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class PlanningTarget extends PlanningTargetBase {

    private static final long serialVersionUID = 8296756697217078902L;
    private Map<String, String> parameters = new HashMap<>();

    /**
     * The map is stored as given, so a builder with no parameters leaves it null, and a null id or
     * location throws NullPointerException from the base constructor.
     */
    @Builder
    public PlanningTarget(String targetId, PlanningTargetLocation location, Map<String, String> parameters) {
        super(targetId, location);
        this.parameters = parameters;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }


}
