package com.vmware.vcops.platform.api.model.common.customgroup.rule;

import com.galvarex.alive.common.util.StringUtils;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.vmware.vcops.platform.api.model.common.customgroup.rules.condition.RuleCondition;
import com.vmware.vcops.platform.api.model.common.customgroup.rules.condition.StringCondition;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A {@link Rule} that classifies a resource by checking if the resource is related to another resource that has a particular name,
 * according to a given one or more typed relationship(s). For example, all VMs that are descendants of a datacenter with a
 * given name can be classified as members.
 */
public class RelationshipRule implements Rule {

    private static final long serialVersionUID = 2026111928248785771L;

    /**
     * Relationship types between resources.
     */
    @XStreamAlias("RelationshipType")
    public static enum RelationshipType {
        /** The target resource is a child of the source */
        CHILD,
        /** The target resource is a parent of the source */
        PARENT,
        /** The target resource is a descendant of the source - the resource is a child of the source, or a child
         *  of any of the children of the source. */
        DESCENDANT,
        /** The target resource is a ancestor of the source - the resource is a parent of the source, or a parent of
         *  anyone of parents of the source.
         */
        ANCESTOR
    }

    /**
     * The type of the relationship between the candidate resource and the target source.
     */
    @XStreamAlias("RelationshipType")
    public final RelationshipType relType;
    /**
     * The condition that the target resource's name has to satisfy, which also defines the targeting source resource.
     * If "Descendant" and a datacenter name are the Relationship type and name respectively, then all VMs that are
     * descendants of that datacenter will be included in the group.
     */
    @XStreamAlias("RuleCondition")
    public final RuleCondition resNameCondition;
    /**
     * The traversal spec id to traverse down to the resource with {@code resNameCondition}. When this value is null,
     * the ID of existing traversal spec going from source to the target resource will be used.
     * If this value is null and no traversal spec is found, a new traversal spec will be created.
     */
    @XStreamAlias("TraversalSpecId")
    public final String tsId;

    /**
     * Creates a RelationshipRule instance
     * @param relType     The {@link RelationshipType} to be used.
     * @param nameCondition The {@link StringCondition} to be used for matching.
     * @param tsId        The traversal spec Id for traversing from source to target resource. Can be null.
     */
    public RelationshipRule(final RelationshipType relType, final StringCondition nameCondition, final String tsId) {

        // Only the relationship type and the name condition are required. The traversal spec id
        // may stay null.
        if (relType == null) {
            throw new IllegalArgumentException("RelationshipType cannot be null.");
        }
        // The parameter is a StringCondition, so the name is always matched as a string even
        // though the field is declared as RuleCondition.
        if (nameCondition == null) {
            throw new IllegalArgumentException("RuleCondition cannot be null.");
        }

        this.relType = relType;
        this.resNameCondition = nameCondition;
        this.tsId = tsId;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = (obj == this);

        if (!result && obj instanceof RelationshipRule) {
            RelationshipRule oth = (RelationshipRule) obj;
            // The enum type is compared by identity. The traversal spec id is compared ignoring
            // case, and a null id equals only another null id. For example, "ts1" equals "TS1",
            // but null does not equal "ts1".
            result = relType == oth.relType && resNameCondition.equals(oth.resNameCondition) &&
                     ((tsId == null && oth.tsId == null) || (tsId != null && tsId.equalsIgnoreCase(oth.tsId)));
        }

        return result;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hcBuilder = new HashCodeBuilder(11, 29);

        hcBuilder.append(relType).append(resNameCondition).append(resNameCondition).append(StringUtils.hashStringIgnoreCase(tsId));

        return hcBuilder.toHashCode();
    }

    @Override
    public String toString() {
        // The name condition is never null after construction, so calling toString on it directly
        // cannot throw.
        String result = "{RelationshipType = " + relType + ", RuleCondition = " + resNameCondition.toString() + ", TraversalSpecId = " + tsId + "}";
        return result;
    }
}
