/*
 * Serializable predicates on one metric value: each expression stores a metric key and a threshold
 * or pattern, and evaluate tests a sample against it. Numeric checks use Double and string checks
 * ignore case. Equality and hashing include the concrete class, so different operators with the
 * same key and value never compare equal.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class ResourceFilterExpressions {

    /*
     * Base class for filter expressions on a metric value
     */
    public static abstract class FilterExpression<T extends Serializable>
        implements Serializable
    {
       private static final long serialVersionUID = 5138493021852381420L;
       
        protected final String name;
        protected final String metricKey;
        protected final T value;
        
        protected FilterExpression(String metricKey, T value)
        {
            // Records the runtime class name, so a DoubleEqual and a DoubleNotEqual with the same
            // key and value hash and compare differently.
            this.name = getClass().getName();
            this.metricKey = metricKey;
            this.value = value;
        }


        public final String getMetricKey()
        {
            return metricKey;
        }
        
        public final T getValue()
        {
            return value;
        }
        
        public abstract boolean evaluate(T val);

        @Override
        public String toString()
        {
            return "FilterExpression [name=" + name + ", metricKey=" + metricKey + ", value=" + value
                    + "]";
        }

        @Override
        public int hashCode()
        {
           return Objects.hashCode(name, metricKey, value);
        }

        @Override
        public boolean equals(Object obj)
        {
           if (this == obj)
              return true;
           if (obj == null || getClass() != obj.getClass())
              return false;
           FilterExpression<?> that = (FilterExpression<?>)obj;
           return Objects.equal(name, that.name) && Objects.equal(metricKey, that.metricKey)
               && Objects.equal(value, that.value);
        }
    }
    
    /*
     * Operand implementations: equal, not equal, less than, greater than, contains, not contains
     */
    
    public static class DoubleEqual extends FilterExpression <Double>
    {
       private static final long serialVersionUID = -73013663939824946L;

        public DoubleEqual(String metricKey, Double value)
        {
            super(metricKey, value);
        }
        
        @Override
        public boolean evaluate(Double d)
        {
            // A null value matches only a null sample; otherwise Double.equals is used, under
            // which NaN equals NaN and 0.0 differs from -0.0.
            return (value==null) ? d == null : value.equals(d);
        }
    }

    public static class DoubleNotEqual extends FilterExpression <Double>
    {
       private static final long serialVersionUID = -2064983291039189623L;

        public DoubleNotEqual(String metricKey, Double value)
        {
            super(metricKey, value);
        }
        
        @Override
        public boolean evaluate(Double d)
        {
            // Exact negation of DoubleEqual for the same inputs.
            return (value==null) ? d != null : (!value.equals(d));
        }
    }
    
    public static class DoubleLessThan extends FilterExpression <Double>
    {
       private static final long serialVersionUID = 3080868564796229829L;

        public DoubleLessThan(String metricKey, Double value)
        {
            super(metricKey, value);
        }
        
        @Override
        public boolean evaluate(Double d)
        {
            // True when the sample is below the stored value: value 10 and sample 5 give
            // 10.compareTo(5) > 0, so true. A null on either side gives false.
            return value != null && d != null && (value.compareTo(d) > 0);
        }
    }
    
    public static class DoubleGreaterThan extends FilterExpression <Double>
    {
       private static final long serialVersionUID = 2103603181110979492L;

        public DoubleGreaterThan(String metricKey, Double value)
        {
            super(metricKey, value);
        }
        
        @Override
        public boolean evaluate(Double d)
        {
            // True when the sample is above the stored value: value 10 and sample 15 give a
            // negative compareTo, so true. A null on either side gives false.
            return value != null && d != null && (value.compareTo(d) < 0);
        }
    }
    
    public static class StringEqual extends FilterExpression <String>
    {
       private static final long serialVersionUID = -1459913466843395801L;

        public StringEqual(String metricKey, String value)
        {
            super(metricKey, value);
        }
        
        @Override
        public boolean evaluate(String s)
        {
            // Ignores case, so CPU equals cpu; a null value matches only a null sample.
            return (value==null) ? s == null : (value.equalsIgnoreCase(s));
        }
    }
    
    public static class StringNotEqual extends FilterExpression <String>
    {
       private static final long serialVersionUID = -3595477920461769845L;

        public StringNotEqual(String metricKey, String value)
        {
            super(metricKey, value);
        }
        
        @Override
        public boolean evaluate(String s)
        {
            return (value==null) ? s != null : (!value.equalsIgnoreCase(s));
        }
    }
    
    public static class StringContains extends FilterExpression <String>
    {
       private static final long serialVersionUID = -760916572906027428L;

        public StringContains(String metricKey, String value)
        {
            super(metricKey, value);
        }
        
        @Override
        public boolean evaluate(String s)
        {
            // StringUtils.containsIgnoreCase returns false when either string is null; for example
            // the sample CPU Usage contains the value usage.
            return (StringUtils.containsIgnoreCase(s, value));
        }
    }

    public static class StringNotContains extends FilterExpression <String>
    {
       private static final long serialVersionUID = -4160244431332862405L;

        public StringNotContains(String metricKey, String value)
        {
            super(metricKey, value);
        }
        
        @Override
        public boolean evaluate(String s)
        {
            // Negates StringContains, so a null sample or a null value yields true.
            return !(StringUtils.containsIgnoreCase(s, value));
        }
    }
}
