/*
 * Holds a serializable description of an action: two adapter keys, a target resource kind, a
 * method name, an optional display name and a dynamic flag. Identity rests on the four key strings
 * alone, so two instances that differ only in display name or dynamic flag compare equal and hash
 * alike. The display name falls back to the raw method name until one is set.
 */
package com.vmware.vcops.platform.api.model.recommendation;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class RecommendedAction implements Serializable {

    private static final long   serialVersionUID = 1L;

    private String              actionAdapterKey;

    private String              targetAdapterKey;

    private String              targetResourceKind;

    private String              methodName;

    private String              localizedMethodName;

    private boolean             isDynamic;

    public RecommendedAction() {
    }

    public RecommendedAction(String actionAdapterKey, String targetAdapterKey, String targetResourceKind,
            String methodName) {
        this.actionAdapterKey = actionAdapterKey;
        this.targetAdapterKey = targetAdapterKey;
        this.targetResourceKind = targetResourceKind;
        this.methodName = methodName;

        // The explicit null keeps getLocalizedMethodName returning methodName until
        // setLocalizedMethodName supplies a value.
        this.localizedMethodName = null;
    }

    public String getActionAdapterKey() {
        return actionAdapterKey;
    }

    public void setActionAdapterKey(String actionAdapterKey) {
        this.actionAdapterKey = actionAdapterKey;
    }

    public String getTargetAdapterKey() {
        return targetAdapterKey;
    }

    public void setTargetAdapterKey(String targetAdapterKey) {
        this.targetAdapterKey = targetAdapterKey;
    }

    public String getTargetResourceKind() {
        return targetResourceKind;
    }

    public void setTargetResourceKind(String targetResourceKind) {
        this.targetResourceKind = targetResourceKind;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getLocalizedMethodName() {
        // A null localized name, whether never set or set back to null, yields the raw method
        // name, so callers never see null here unless methodName is also null.
        return localizedMethodName == null ? methodName : localizedMethodName;
    }

    public void setLocalizedMethodName(String localizedMethodName) {
        this.localizedMethodName = localizedMethodName;
    }

    public boolean isDynamic() {
        return isDynamic;
    }

    public void setDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal objects share a hash code;
        // changing any of them after the object is placed in a hash set or map leaves the entry
        // under its old hash.
        return new HashCodeBuilder(37, 11).append(actionAdapterKey).append(targetAdapterKey)
                .append(targetResourceKind).append(methodName).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof check also rejects null, and it lets a subclass instance compare equal to
        // a RecommendedAction with the same four keys.
        if (!(obj instanceof RecommendedAction)) {
            return false;
        }
        RecommendedAction rhs = (RecommendedAction) obj;
        // localizedMethodName and isDynamic take no part in equality, matching hashCode.
        return new EqualsBuilder().append(actionAdapterKey, rhs.actionAdapterKey)
                .append(targetAdapterKey, rhs.targetAdapterKey).append(targetResourceKind, rhs.targetResourceKind)
                .append(methodName, rhs.methodName).isEquals();
    }

    // The localized method name is not included.
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("actionAdapterKey", actionAdapterKey).append("targetAdapterKey", targetAdapterKey)
                .append("targetResourceKind", targetResourceKind).append("methodName", methodName).toString();
    }

}
