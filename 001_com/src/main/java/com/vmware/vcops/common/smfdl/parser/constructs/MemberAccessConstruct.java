/*
 * Holds the two parts of a member access: the expression that produces the object and the
 * identifier named on it. Both are set once by the constructor and only read afterwards.
 */
package com.vmware.vcops.common.smfdl.parser.constructs;

import com.vmware.vcops.common.smfdl.evaluator.expression.Expression;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.DataType;

import java.io.Serializable;

public class MemberAccessConstruct implements Serializable {

    /**
     * Serializing an instance also requires the object expression and the identifier to be
     * serializable.
     */
    private static final long serialVersionUID = -1560421170170404389L;

    private Expression<? extends DataType> objectExpression;
    private IdentifierConstruct identifier;

    public MemberAccessConstruct(Expression<? extends DataType> objectExpression,
                                  IdentifierConstruct identifier) {
        this.objectExpression = objectExpression;
        this.identifier = identifier;
    }

    public Expression<? extends DataType> getObjectExpression() {
        return objectExpression;
    }

    public IdentifierConstruct getIdentifier() {
        return identifier;
    }
}
