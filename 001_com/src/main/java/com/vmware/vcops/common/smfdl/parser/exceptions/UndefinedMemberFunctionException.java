/*
 * Parser exception recording which member was looked up on which type when no matching member
 * function was found. Both values are fixed at construction and take part in equals, hashCode and
 * toString alongside the base-class state. Unlike the other parser exceptions, its text form omits
 * the index.
 */
package com.vmware.vcops.common.smfdl.parser.exceptions;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.Type;
import com.vmware.vcops.common.smfdl.parser.constructs.IdentifierConstruct;

import java.util.Objects;

public class UndefinedMemberFunctionException extends SMWhereConditionParserException {

    private static final long serialVersionUID = -6219450241036727763L;
    private final Type objectType;
    private final IdentifierConstruct memberFunctionIdentifier;

    /**
     * Either argument may be null; equals and hashCode use Objects helpers, which accept null.
     */
    public UndefinedMemberFunctionException(Type objectType,
                                             IdentifierConstruct memberFunctionIdentifier) {
        this.objectType = objectType;
        this.memberFunctionIdentifier = memberFunctionIdentifier;
    }

    public Type getObjectType() {
        return objectType;
    }

    public IdentifierConstruct getMemberFunctionIdentifier() {
        return memberFunctionIdentifier;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UndefinedMemberFunctionException)) return false;
        // Base-class state must match first; then the object type and identifier are compared, so
        // two instances are equal only if all three agree.
        if (!super.equals(o)) return false;
        UndefinedMemberFunctionException that = (UndefinedMemberFunctionException) o;
        return Objects.equals(objectType, that.objectType) &&
                Objects.equals(memberFunctionIdentifier, that.memberFunctionIdentifier);
    }

    @Override
    public int hashCode() {
        // Folds the base hash in so that hashing stays consistent with equals, which also checks
        // base-class state.
        return Objects.hash(super.hashCode(), objectType, memberFunctionIdentifier);
    }

    @Override
    public String toString() {
        // Only the type and identifier are printed here, not the index.
        final StringBuilder sb = new StringBuilder("UnresolvedMemberFunctionException{");
        sb.append("objectType=").append(objectType);
        sb.append(", memberFunctionIdentifier=").append(memberFunctionIdentifier);
        sb.append('}');
        return sb.toString();
    }
}
