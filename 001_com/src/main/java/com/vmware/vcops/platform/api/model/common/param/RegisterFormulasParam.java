/*
 * Collects metric formula strings for one named namespace, grouped first by resource kind and then
 * by metric key. Callers construct it with a non-empty namespace name, then call addFormula or
 * addFormulas as often as needed. Both methods share the same step: look up the kind's inner map,
 * or create it. A later formula for the same kind and metric replaces the earlier one.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 *         RegisterFormulaParam holds formulas of a namespace, by resource kind and metric key.
 */
public class RegisterFormulasParam implements Serializable
{

    private static final long serialVersionUID = -2944957348711116903L;

    public final String namespaceName;

    /**
     * Maps each resource kind to an inner map from metric key to formula text. The field is final,
     * but both maps stay public and mutable.
     */
    public final Map<ResourceKindKey, Map<MetricKey, String>> resKndFormulas = new HashMap<ResourceKindKey, Map<MetricKey, String>>();

    public RegisterFormulasParam(final String namespaceName)
    {
        if (namespaceName == null || namespaceName.isEmpty())
        {
            throw new IllegalArgumentException("namespaceName should not be null or empty");
        }
        this.namespaceName = namespaceName;
    }

    /**
     * Add one formula to the internal list
     */
    public void addFormula(final ResourceKindKey resourceKindKey, final MetricKey metricKey,
            final String formula)
    {
        if (resourceKindKey == null || metricKey == null || formula == null || formula.isEmpty())
        {
            throw new IllegalArgumentException(
                    "ResourceKindKey, AttributeKey and formula should not be null or empty.");
        }

        Map<MetricKey, String> formulas = resKndFormulas.get(resourceKindKey);
        if (formulas == null)
        {
            formulas = new HashMap<MetricKey, String>();
            resKndFormulas.put(resourceKindKey, formulas);
        }
        // Replaces any formula already held for this pair; for example, adding f1 and then f2 for
        // the same kind and metric leaves only f2.
        formulas.put(metricKey, formula);
    }

    /**
     * Add a list of formulas to the internal list
     */
    public void addFormulas(final ResourceKindKey resourceKindKey,
            final Map<MetricKey, String> attributeFormulas)
    {
        if (resourceKindKey == null || attributeFormulas == null)
        {
            throw new IllegalArgumentException(
                    "ResourceKindKey and attributeFormulas should not be null.");
        }

        Map<MetricKey, String> formulas = resKndFormulas.get(resourceKindKey);
        if (formulas == null)
        {
            formulas = new HashMap<MetricKey, String>();
            resKndFormulas.put(resourceKindKey, formulas);
        }
        // Incoming entries are merged without per-entry checks and overwrite matching keys. An
        // empty map still registers an empty inner map for the kind.
        formulas.putAll(attributeFormulas);
    }

}
