/*
 * Serializable holder for a resource filter: a nested list of FilterExpression objects plus maps.
 * The maps tie variables to metric keys, attach a FunctionDesc to an expression, mark expressions
 * for business hours and record instancing details per variable. It does no checking or
 * evaluation; every accessor reads or replaces the stored reference directly.
 */
package com.vmware.vcops.platform.api.model.query;

import com.vmware.vcops.platform.api.model.query.ResourceFilterExpressions.FilterExpression;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResourceFilter implements Serializable
{
   private static final long serialVersionUID = 255930451449598954L;
   /**
    * A list of lists of expressions; the grouping is kept as given and not interpreted here.
    */
   private List<List<FilterExpression>> expression;
    /**
     * Starts empty with the no-argument constructor, but the four-argument constructor replaces it
     * with whatever map is passed, null included.
     */
    private Map<String, String> variableToMetricKey = new HashMap<String, String>();
    /**
     * Keyed by FilterExpression, whose equals and hashCode use class name, metric key and value,
     * so two separately built but identical expressions share one entry.
     */
    private Map<FilterExpression, FunctionDesc> exprTransforms;
    /**
     * Membership uses the same FilterExpression equality as exprTransforms.
     */
    Set<FilterExpression> exprEnabledForBusinessHours;
    
    /**
     * This field and the next two stay null in both constructors until their setters are called.
     */
    private Map<String, Boolean> metricVariableToIsInstanced;
    private Map<String, List<String>> instanceBreakdownAttributeToVariables;
    private Set<String> instancedMetricVariablesToBeIgnored;

    public ResourceFilter()
    {
        
    }
    
    public ResourceFilter(List<List<FilterExpression>> expression, 
                          Map<String, String> variableToMetricKey,
                          Map<FilterExpression, FunctionDesc> exprTransforms,
            			 Set<FilterExpression> exprEnabledForBusinessHours)
    {
        this.expression = expression;
        this.variableToMetricKey = variableToMetricKey;
        this.exprTransforms = exprTransforms;
        this.exprEnabledForBusinessHours = exprEnabledForBusinessHours;
    }

    public List<List<FilterExpression>> getExpression()
    {
        return expression;
    }

    public void setExpression(List<List<FilterExpression>> expression)
    {
        this.expression = expression;
    }

    public Map<FilterExpression, FunctionDesc> getExprTransforms()
    {
        return exprTransforms;
    }

    public void setExprTransforms(Map<FilterExpression, FunctionDesc> exprTransforms)
    {
        this.exprTransforms = exprTransforms;
    }

    public Set<FilterExpression> getExprEnabledForBusinessHours()
    {
       return exprEnabledForBusinessHours;
    }

    public void setExprEnabledForBusinessHours(Set<FilterExpression> exprEnabledForBusinessHours)
    {
       this.exprEnabledForBusinessHours = exprEnabledForBusinessHours;
    }

    public Map<String, String> getVariableToMetricKey()
    {
        return variableToMetricKey;
    }

    public void setVariableToMetricKey(Map<String, String> variableToMetricKey)
    {
        this.variableToMetricKey = variableToMetricKey;
    }
    
    public Map<String, Boolean> getMetricVariableToIsInstanced()
    {
       return metricVariableToIsInstanced;
    }

    public void setMetricVariableToIsInstanced(Map<String, Boolean> metricVariableToIsInstanced)
    {
       this.metricVariableToIsInstanced = metricVariableToIsInstanced;
    }

    public Map<String, List<String>> getInstanceBreakdownAttributeToVariables()
    {
       return instanceBreakdownAttributeToVariables;
    }

    public void setInstanceBreakdownAttributeToVariables(Map<String, List<String>> instanceBreakdownAttributeToVariables)
    {
       this.instanceBreakdownAttributeToVariables = instanceBreakdownAttributeToVariables;
    }

    public Set<String> getInstancedMetricVariablesToBeIgnored()
    {
       return instancedMetricVariablesToBeIgnored;
    }

    public void setInstancedMetricVariablesToBeIgnored(Set<String> instancedMetricVariablesToBeIgnored)
    {
       this.instancedMetricVariablesToBeIgnored = instancedMetricVariablesToBeIgnored;
    }

    @Override
    public String toString()
    {
        // Leaves out the business-hours set and the three instancing fields.
        return "ResourceFilter [expression=" + expression + ", exprTransforms"
                + exprTransforms + ", variableToMetricKey=" + variableToMetricKey
                + "]";
    }
}
