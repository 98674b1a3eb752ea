/*
 * Id, kind and count shared by PlanningResource and PlanningResourceCost, mapped by field.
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
public abstract class PlanningResourceBase implements Serializable {

    private static final long serialVersionUID = -1406562650377670317L;
    /**
     * Lombok's NonNull makes the all-argument constructor reject a null id or kind, but the
     * no-argument constructor leaves both unset.
     */
    @XmlElement(name = "PlanningResourceId")
    @NonNull
    private String planningResourceId;

    @XmlElement(name = "PlanningResourceKind")
    @NonNull
    private String planningResourceKind;

    /**
     * The value 1 holds only through the no-argument constructor, for example when XML lacks
     * Count, while subclass builders pass their own count, which is 0 if unset.
     */
    @XmlElement(name = "Count")
    private int count = 1;
}
