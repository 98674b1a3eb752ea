/*
 * Two families of property filters. The SQLFilterQuery subclasses turn a property id and a compare
 * value into a parenthesised SQL condition. The condition is on the property_instance_name and
 * property_value_string columns, for exists, substring (matches), starts-with and ends-with
 * checks. The FilterExpression subclasses at the end carry the same four operations as key and
 * value pairs, but their evaluate always throws, so they cannot be checked in memory.
 */
package com.vmware.vcops.platform.api.model.query;

import com.vmware.vcops.platform.api.model.query.ResourceFilterExpressions.FilterExpression;

/**
 * Property filter expressions: exists, matches, startswith and endswith.
 */
public class PropertyFilterExpressions 
{

    /**
     * The private constructor means only classes nested inside PropertyFilterExpressions can
     * extend this class.
     */
    public static abstract class PropertyQueryExpression
    {
        protected String propertyID;
        protected String compareValue;

        private PropertyQueryExpression(String propertyID, String compareValue) 
        {
            super();
            this.propertyID = propertyID;
            this.compareValue = compareValue;
        }

        public abstract String build();
        
        @Override
        public String toString() 
        {
            // Labels propertyID as metricKey and compareValue as value.
            return "FilterExpression [metricKey=" + propertyID + ", value=" + compareValue + "]";
        }
    }
    
    public static abstract class SQLFilterQuery extends PropertyQueryExpression
    {
        
        protected static final String PROP_INST_NAME = "property_instance_name";
        protected static final String PROP_VAL_STR = "property_value_string";
        
        /**
         * Strips a leading DATA identifier prefix from the id, so a prefixed and a bare id build
         * the same SQL. A null propertyID throws NullPointerException here.
         */
        private SQLFilterQuery(String propertyID, String compareValue) 
        {
            super(propertyID, compareValue);

            if (this.propertyID.startsWith(AttributeFilterBase.IdentifierType.DATA.toString()))
                this.propertyID = propertyID.substring(AttributeFilterBase.IdentifierType.DATA.toString().length(), this.propertyID.length());
        }

        // Doubles single quotes so the value stays inside its SQL string literal
        protected static String escape(String value)
        {
            // For example O'Neil becomes O''Neil. Null stays null, and string concatenation in the
            // builders then writes it as the text null.
            return value == null ? null : value.replace("'", "''");
        }

        @Override
        public abstract String build();

    }
    
    /**
     * Tests only that a property with the id exists; compareValue is ignored.
     */
    public static class SQLFilterQueryExists extends SQLFilterQuery
    {
        
        public SQLFilterQueryExists(String propertyID, String compareValue)
        {
            super(propertyID, compareValue);
        }

        @Override
        public String build() 
        {
            return " (" + PROP_INST_NAME + " = '" + escape(propertyID) +"') ";
        }
        
    }

    public static class SQLFilterQueryMatches extends SQLFilterQuery
    {
    
        public SQLFilterQueryMatches(String propertyID, String compareValue) 
        {
            super(propertyID, compareValue);
        }

        @Override
        public String build() 
        {
            // Example: id cpu and value abc give (property_instance_name = 'cpu' AND
            // property_value_string LIKE '%abc%'), a substring match on the value.
            return " (" + PROP_INST_NAME + " = '" + escape(propertyID) +"' AND " + PROP_VAL_STR + " LIKE '%" + escape(compareValue) +"%') ";
        }

    }
    
    public static class SQLFilterQueryStartsWith extends SQLFilterQuery
    {
    
        public SQLFilterQueryStartsWith(String propertyID, String compareValue) 
        {
            super(propertyID, compareValue);
        }

        @Override
        public String build() 
        {
            // Anchors the value at the start by putting the % wildcard only after it.
            return " (" + PROP_INST_NAME + " = '" + escape(propertyID) +"' AND " + PROP_VAL_STR + " LIKE '" + escape(compareValue) +"%') ";
        }

    }

    public static class SQLFilterQueryEndsWith extends SQLFilterQuery
    {
    
        public SQLFilterQueryEndsWith(String propertyID, String compareValue) 
        {
            super(propertyID, compareValue);
        }

        @Override
        public String build() 
        {
            // Puts the % wildcard only before the value, so the value must end the stored string.
            return " (" + PROP_INST_NAME + " = '" + escape(propertyID) +"' AND " + PROP_VAL_STR + " LIKE '%" + escape(compareValue) +"') ";
        }

    }

    /*
     * Operand implementations: exists, matches, endswith and startswith
     */

    public static class Exists extends FilterExpression<String>
    {
        public Exists(String propertyID, String value)
        {
            super(propertyID, value);
        }
         
        @Override
        public boolean evaluate(String val)
        {
            // Always throws. These four classes only carry the property id and value, and the
            // inherited equals still tells them apart by class name.
            throw new RuntimeException("evaluate() function for Exists is not applicable.");
        }
    }
    
    public static class Matches extends FilterExpression<String>
    {
    
        public Matches(String propertyID, String value) 
        {
            super(propertyID, value);
        }
    
        @Override
        public boolean evaluate(String val) 
        {
            throw new RuntimeException("evaluate() function for Matches is not applicable.");
        }
    }
    
    public static class StartstWith extends FilterExpression<String>
    {
    
        public StartstWith(String propertyID, String value) 
        {
            super(propertyID, value);
        }
    
        @Override
        public boolean evaluate(String val) 
        {
            throw new RuntimeException("evaluate() function for StartsWith is not applicable.");
        }
    }
    
    public static class EndstWith extends FilterExpression<String>
    {
    
        public EndstWith(String propertyID, String value) 
        {
            super(propertyID, value);
        }
    
        @Override
        public boolean evaluate(String val) 
        {
            throw new RuntimeException("evaluate() function for EndsWith is not applicable.");
        }
    }
}
