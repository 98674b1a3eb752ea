/*
 * Base for planning targets, holding an id and a location that are mapped by field as the TargetId
 * and Location elements.
 */
package com.vmware.vcops.businessmgmt.planning.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Getter
@NoArgsConstructor
@AllArgsConstructor
@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public abstract class PlanningTargetBase implements Serializable {

    private static final long serialVersionUID = -3949193140643807768L;

    /**
     * NonNull checks only the all-argument constructor, so the no-argument constructor that JAXB
     * uses can leave both fields null.
     */
    @XmlElement(name = "TargetId")
    @NonNull
    private String targetId;

    @XmlElement(name = "Location")
    @NonNull
    private PlanningTargetLocation location;
}
