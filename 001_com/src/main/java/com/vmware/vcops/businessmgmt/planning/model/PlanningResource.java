/*
 * Request-side resource that takes id, kind and count from PlanningResourceBase and adds free-form
 * string parameters and PlanningTarget entries, written as Targets elements.
 */
package com.vmware.vcops.businessmgmt.planning.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@XmlRootElement(name = "PlanningResources")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class PlanningResource extends PlanningResourceBase {

    private static final long serialVersionUID = 4568175179067142400L;

    private Map<String, String> parameters = new HashMap<>();

    @XmlElement(name = "Targets")
    @Getter
    private List<PlanningTarget> targets = new ArrayList<>();

    /**
     * Both arguments replace the field initializers as given, so targets or parameters left unset
     * on the builder become null, and a null id or kind throws NullPointerException from the base
     * constructor.
     */
    @Builder
    public PlanningResource(String planningResourceId, String planningResourceKind, int count,
                            List<PlanningTarget> targets, Map<String, String> parameters) {
        super(planningResourceId, planningResourceKind,count);
        this.targets = targets;
        this.parameters = parameters;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }


}
