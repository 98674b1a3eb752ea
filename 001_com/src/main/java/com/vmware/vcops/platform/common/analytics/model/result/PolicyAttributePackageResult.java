package com.vmware.vcops.platform.common.analytics.model.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.policy.PolicyAttributePackage;
import com.vmware.vcops.platform.common.policy.PolicySuperMetricPackage;

/**
 * Holds an attribute package, a super metric package, or both. A package that was not given stays
 * null, and error results leave both null, so callers check each getter.
 */
public class PolicyAttributePackageResult extends PlatformResult {
    private static final long serialVersionUID = 1L;

    private PolicyAttributePackage attributePackage = null;
    private PolicySuperMetricPackage superMetricPackage = null;

    /**
     * Construct a <code>PolicyAttributePackageResult</code> with specified attribute pkg
     *
     * @param attrPkg : Attribute Package assigned to a policy
     */
    public PolicyAttributePackageResult(PolicyAttributePackage attrPkg) {
        // None of the success constructors pass a tracer to the base class.
        attributePackage = attrPkg;
    }

    /**
     * Construct a <code>PolicyAttributePackageResult</code> with specified SuperMetric pkg.
     *
     * @param superMetricPkg : SuperMetric Package assigned to a policy
     */
    public PolicyAttributePackageResult(PolicySuperMetricPackage superMetricPkg) {
        superMetricPackage = superMetricPkg;
    }

    /**
   * Construct a <code>PolicyAttributePackageResult</code> with specified attribute and SuperMetric pkgs.
   *
   * @param attrPkg : Attribute Package assigned to a policy
   * @param superMetricPkg : SuperMetric Package assigned to a policy
   */
    public PolicyAttributePackageResult(PolicyAttributePackage attrPkg, PolicySuperMetricPackage superMetricPkg) {
        attributePackage = attrPkg;
        superMetricPackage = superMetricPkg;
    }

    /**
     * Construct a <code>PolicyAttributePackageResult</code> with specified error
     * message and the tracer.
     *
     * @param errMsg : specified error message.
     * @param tracer : To trace the behavior of call this API in Analytics.
     */
    public PolicyAttributePackageResult(String errMsg, PlatformTracer tracer) {
        super(errMsg, tracer);
    }

    public PolicyAttributePackage getAttributePackage() {
        // Null when built from only a super metric package or from an error.
        return attributePackage;
    }

    public PolicySuperMetricPackage getSuperMetricPackage() {
        // Null when built from only an attribute package or from an error.
        return superMetricPackage;
    }

}
