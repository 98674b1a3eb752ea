package com.vmware.vcops.platform.api.model.alertdefinition.dataobject;

import com.galvarex.alive.common.adapter3.events.EventConstants.AlertCriticalityEnum;
import com.vmware.vcops.platform.api.model.alarm.query.Filter;
import com.vmware.vcops.platform.api.model.alarm.query.QueryField;

import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Typed query field for alert definitions. Each filterField overload first checks that the
 * filter's declared class fits the value type and throws if not. It throws on operators it does
 * not handle, and returns false for a null value except in the boolean and UUID overloads.
 */
public class AlertDefField<T> extends QueryField<T> {
   
    /**
     * Private so that only the constants declared below exist.
     */
    private AlertDefField(String fieldName, Class<T> klass) {
        super(fieldName, klass);
    }

    private static <T> AlertDefField<T> create(final String fieldName, final Class<T> klass) {
        final AlertDefField<T> alertDefField = new AlertDefField<T>(fieldName, klass);
        return alertDefField;
    }

    public boolean filterField(final Filter filter, final Integer val) {
        // The class check runs before the null check, so a mismatched filter throws even when val
        // is null.
        if (!filter.getField().getKlass().equals(Integer.class)) {
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " is expected to be an integer");
        }
        // Null never matches, not even under NOT_EQ.
        if (val == null) {
            return false;
        }
        switch (filter.getComparisonOperator()) {
        case LT:
            // Range operators read only the first filter value and ignore the rest. A null first
            // value fails on unboxing, and a non-Integer value throws ClassCastException.
            return val.intValue() < (Integer) filter.getValues().get(0);

        case GT:
            return val.intValue() > (Integer) filter.getValues().get(0);

        case LT_EQ:
            return val.intValue() <= (Integer) filter.getValues().get(0);

        case GT_EQ:
            return val.intValue() >= (Integer) filter.getValues().get(0);

        case IN:
            List<Integer> testValues = filter.getValues();
            // List.contains uses equals, so Integer 5 matches Integer 5 but not Long 5.
            return testValues.contains(val);
            
        case EQ:
            return val.equals(filter.getValues().get(0));
            
        case NOT_EQ:
            return !val.equals(filter.getValues().get(0));
        
        default:
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " only supports operator equal to, less than, greater than, less or equal to, greater or equal to, not equal to, in. ");
        }

    }

    /**
     * Checks if the string value matches the filter condition, ignoring case except for the IN operator.
     *
     * @param filter
     *            The filter to be checked.
     * @param val
     *            The value to be checked.
     * @return True if the value matches the filter condition. False if does not match.
     */
    public boolean filterField(final Filter filter, final String val) {
        if (!filter.getField().getKlass()
                .equals(String.class)) {
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " is expected to be a string");
        }
        if (val == null) {
            return false;
        }
        switch (filter.getComparisonOperator()) {
        case EQ:
            // EQ, NOT_EQ and the CONTAINS operators lowercase both sides, so "Host" EQ "HOST" is
            // true.
            return val.toLowerCase().equals(((String) filter.getValues().get(0)).toLowerCase());
        case NOT_EQ:
            return !val.toLowerCase().equals(((String) filter.getValues().get(0)).toLowerCase());
        case IN:
            List<String> testValues = filter.getValues();
            // IN is case-sensitive: "Host" is not found in ["host"].
            return testValues.contains(val);

        case CONTAINS_TXT:
            return val.toLowerCase().contains(((String) filter.getValues().get(0)).toLowerCase());
            
        case NOT_CONTAINS_TXT:
            return !val.toLowerCase().contains(((String) filter.getValues().get(0)).toLowerCase());
        
        case REGEX:
                // The pattern must match the whole value, ignoring case: "vm" does not match
                // "myvm", but ".*vm" does.
                return Pattern.compile((String) filter.getValues().get(0),
                        Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(val).matches();
            
        default:
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " only supports operator Equal, Not Equal, Contains, Not Contains or In");
        }
    }

    /**
     *  Checks if the severity matches.
     * 
     * @param filter
     *            The filter to be checked.
     * @param val
     *            The value to be checked.
     * @return True if the value matches the filter condition. False if does not match.
     */
    public boolean filterField(final Filter filter, final AlertCriticalityEnum val) {
        if (!filter.getField().getKlass().equals(AlertCriticalityEnum.class)) {
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " is expected to be a AlertCriticalityEnum");
        }
        if (val == null) {
            return false;
        }
        switch (filter.getComparisonOperator()) {
        case LT:
            // Ordering compares getLevel(), not enum ordinal, so criticality order follows the
            // level numbers.
            return val.getLevel() < ((AlertCriticalityEnum) filter.getValues().get(0)).getLevel();

        case GT:
            return val.getLevel() > ((AlertCriticalityEnum) filter.getValues().get(0)).getLevel();

        case LT_EQ:
            return val.getLevel() <= ((AlertCriticalityEnum) filter.getValues().get(0)).getLevel();

        case GT_EQ:
            return val.getLevel() >= ((AlertCriticalityEnum) filter.getValues().get(0)).getLevel();

        case EQ:
            return val.getLevel() == ((AlertCriticalityEnum) filter.getValues().get(0)).getLevel();

        case NOT_EQ:
            return val.getLevel() != ((AlertCriticalityEnum) filter.getValues().get(0)).getLevel();

        case IN:
            List<AlertCriticalityEnum> testValues = filter.getValues();
            // IN compares enum constants by identity through equals, not by level.
            return testValues.contains(val);

        default:
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " only supports operator equal to, less than, greater than, less or equal to, greater or equal to, not equal to, in.");
        }
    }

    /**
     * Checks if the value matches the filter condition of the filter field.
     *
     * @param filter
     *            The filter to be checked.
     * @param val
     *            The value to be checked.
     * @return True if the value matches the filter condition. False if does not match.
     */
    public boolean filterField(final Filter filter, final boolean val) {
        if (!filter.getField().getKlass().equals(Boolean.class)) {
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " is expected to be a boolean");
        }
        // val is a primitive, so there is no null check; a null filter value fails on unboxing.
        switch (filter.getComparisonOperator()) {
        case EQ:
            return val == (Boolean) filter.getValues().get(0);
        default:
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " only supports equal to operator");
        }
    }

    /**
     * Checks if the UUID value matches the filter condition of the filter field.
     * In this case, the values of the filter must contain the UUID.
     *
     * @param filter
     *            The filter to be checked.
     * @param val
     *            The value to be checked.
     * @return True if the value matches the filter condition. False if does not match.
     */
    public boolean filterField(final Filter filter, final UUID val) {
        if (!filter.getField().getKlass().equals(UUID.class)) {
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " is expected to be a UUID");
        }
        // There is no null check here: a null val matches only if the value list holds null.
        switch (filter.getComparisonOperator()) {
        case IN:
            final List<UUID> uuids = filter.getValues();
            return uuids.contains(val);

        default:
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " only supports IN operator");
        }
    }

    /**
     * Each constant pairs a field name with the class checked by filterField. Only String,
     * Integer, AlertCriticalityEnum, Boolean and UUID have overloads here, so Long fields such as
     * lastModificationTime are not handled by this class.
     */
    public static final AlertDefField<String> id = create("Id", String.class);
    public static final AlertDefField<String> name = create("Name", String.class);
    public static final AlertDefField<String> description = create("Description", String.class);
    public static final AlertDefField<String> resourceKind = create("ResourceKind", String.class);
    public static final AlertDefField<String> resourceKindName = create("ResourceKindName", String.class);
    public static final AlertDefField<String> adapterKind = create("AdapterKind", String.class);
    public static final AlertDefField<String> adapterKindName = create("AdapterKindName", String.class);
    public static final AlertDefField<AlertCriticalityEnum> criticality = create("Criticality", AlertCriticalityEnum.class);
    public static final AlertDefField<Integer> alert_type = create("Type", Integer.class);
    public static final AlertDefField<Integer> alert_subType = create("SubType", Integer.class);
    public static final AlertDefField<String> symptom = create("Symptom", String.class);
    public static final AlertDefField<String> recommendation = create("Recommendation", String.class);
    public static final AlertDefField<String> adapterSource = create("AdapterSource", String.class);
    public static final AlertDefField<String> adapterSourceName = create("AdapterSourceName", String.class);
    public static final AlertDefField<String> solutionSourceName = create("SolutionSourceName", String.class);
    public static final AlertDefField<String> adapterOrSolutionSourceName = create("adapterOrSolutionSourceName", String.class);
    public static final AlertDefField<Boolean> userDefined = create("UserDefined", Boolean.class);
    public static final AlertDefField<String>impact = create("Impact", String.class);
    public static final AlertDefField<UUID>modifiedByUuid = create("ModifiedByUuid", UUID.class);
    public static final AlertDefField<Long>lastModificationTime = create("LastModificationTime", Long.class); 
}
