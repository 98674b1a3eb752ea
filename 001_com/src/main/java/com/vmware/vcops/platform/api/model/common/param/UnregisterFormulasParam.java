/*
 * Gathers, for one named namespace, the metric keys whose formulas are to be dropped, grouped by
 * resource kind. The single-key adder wraps its key in a one-element set and delegates to the set
 * adder, so both paths share one validation and merge step.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UnregisterFormulasParam implements Serializable
{

    private static final long serialVersionUID = 6110226878918306873L;

    public final String namespaceName;

    public final Map<ResourceKindKey, Set<MetricKey>> resKndFormulas = new HashMap<ResourceKindKey, Set<MetricKey>>();

    public UnregisterFormulasParam(final String namespaceName)
    {
        if (namespaceName == null || namespaceName.isEmpty())
        {
            throw new IllegalArgumentException("namespaceName should not be null or empty");
        }
        this.namespaceName = namespaceName;
    }

    public void addResourceKindAttribute(final ResourceKindKey resKndKey,
            final MetricKey attributeKey)
    {
        addResourceKindAttributes(resKndKey, Collections.singleton(attributeKey));
    }

    public void addResourceKindAttributes(final ResourceKindKey resKndKey,
            final Set<MetricKey> attributeKeys)
    {
        if (resKndKey == null || attributeKeys == null)
        {
            throw new IllegalArgumentException("resKndKey and attributeKeys cannot be null.");
        }
        Set<MetricKey> attKeys = resKndFormulas.get(resKndKey);
        if (attKeys == null)
        {
            attKeys = new HashSet<MetricKey>(attributeKeys.size());
            resKndFormulas.put(resKndKey, attKeys);
        }
        // Keys merge into any set already held for the kind, so adding the same key twice keeps
        // one copy. A newly created set is sized to the first batch it receives.
        attKeys.addAll(attributeKeys);
    }
}
