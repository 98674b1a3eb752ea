/*
 * Defines the fixed set of typed fields that symptom definitions can be queried by, each constant
 * pairing a field name with the Java class of its values. The filterField overloads test one value
 * against a Filter: each first checks that the filter's field class is exactly the overload's
 * value type, then branches on the filter's comparison operator. A type mismatch or an unsupported
 * operator throws a RuntimeException rather than returning false. Most operators read only the
 * first entry of the filter's values, while IN reads the whole list.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.galvarex.alive.common.adapter3.events.EventConstants.AlertCriticalityEnum;
import com.vmware.vcops.platform.api.model.alarm.query.Filter;
import com.vmware.vcops.platform.api.model.alarm.query.QueryField;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants.ConditionTypeEnum;

import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class SymptomDefField<T> extends QueryField<T> {
    private static final long serialVersionUID = 6228908150393682025L;

    /**
     * Private, so the only instances are the constants built through create below.
     */
    private SymptomDefField(String name, Class<T> klas) {
        super(name, klas);
    }

    public static final SymptomDefField<String>      id                          = create("Id", String.class);
    public static final SymptomDefField<String>      name                        = create("Name",
                                                                                         String.class);
    public static final SymptomDefField<String>      resourceKind                = create("ResourceKind",
                                                                                         String.class);
    public static final SymptomDefField<String>      resourceKindName            = create("ResourceKindName",
                                                                                         String.class);
    public static final SymptomDefField<String>      adapterKind                 = create("AdapterKind",
                                                                                         String.class);
    public static final SymptomDefField<String>      adapterKindName             = create("AdapterKindName",
                                                                                         String.class);
    /**
     * Compared by its level number in the criticality overload of filterField, so it supports
     * ordering operators.
     */
    public static final SymptomDefField<AlertCriticalityEnum> criticality                 = create("Criticality",
                                                                                                    AlertCriticalityEnum.class);
    public static final SymptomDefField<String>      adapterSource               = create("AdapterSource",
                                                                                         String.class);
    public static final SymptomDefField<String>      adapterSourceName           = create("AdapterSourceName",
                                                                                         String.class);

    public static final SymptomDefField<String>      solutionSourceName          = create("SolutionSourceName",
                                                                                         String.class);
    public static final SymptomDefField<String>      adapterOrSolutionSourceName = create("adapterOrSolutionSourceName",
                                                                                         String.class);
    public static final SymptomDefField<Boolean>     userDefined                 = create("UserDefined",
                                                                                         Boolean.class);
    public static final SymptomDefField<Boolean>     isBadgeSymptom              = create("BadgeSymptom",
                                                                                         Boolean.class);
    public static final SymptomDefField<String>      key                         = create("Key", String.class);
    public static final SymptomDefField<String>      keyName                     = create("KeyName",
                                                                                         String.class);
    /**
     * Only the IN operator is accepted for this field's ConditionTypeEnum values.
     */
    public static final SymptomDefField<ConditionTypeEnum>      symptomType                 = create("SymptomType",
                                                                                         ConditionTypeEnum.class);
    public static final SymptomDefField<String>      eventMessage                = create("EventMessage",
                                                                                         String.class);
    public static final SymptomDefField<String>      eventTypeSubtype            = create("EventTypeSubtype",
                                                                                         String.class);
    public static final SymptomDefField<String>      faultName                   = create("FaultName",
                                                                                         String.class);
    /**
     * Only the IN operator is accepted for UUID values.
     */
    public static final SymptomDefField<UUID>        modifiedByUuid              = create("ModifiedByUuid",
                                                                                         UUID.class);
    /**
     * This class has no filterField overload taking a Long value.
     */
    public static final SymptomDefField<Long>        lastModificationTime        = create("LastModificationTime",
                                                                                         Long.class);

    /**
     * Infers T from klas, so each constant's generic type always agrees with the class it reports
     * from getKlass.
     */
    private static <T> SymptomDefField<T> create(String name, Class<T> klas) {
        SymptomDefField<T> field = new SymptomDefField<T>(name, klas);
        return field;
    }

    /**
     * Executes the filter on the field
     * 
     * @param filter
     *            - Filter to apply
     * @param val
     *            - Value to test.
     * @return true if filter succeed on field
     */
    public boolean filterField(Filter<SymptomDefField<?>, ?> filter, String val) {
        // The check compares the filter's field class with exact equals, so a filter on any field
        // not typed String is rejected before its operator is looked at.
        if (!filter.getField().getKlass()
                .equals(String.class)) {
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " is expected to be a string");
        }

        // A null value fails every operator here, including NOT_EQ and NOT_CONTAINS_TXT, which
        // would otherwise pass.
        if (val == null) {
            return false;
        }

        switch (filter.getComparisonOperator()) {
        // Both sides are lower-cased, so "CPU Usage" contains "usage" is true; only values.get(0)
        // is used, and an empty values list makes get(0) throw IndexOutOfBoundsException.
        case CONTAINS_TXT:
            return val.toLowerCase().contains(((String) filter.getValues().get(0)).toLowerCase());
        case NOT_CONTAINS_TXT:
            return !val.toLowerCase().contains(((String) filter.getValues().get(0)).toLowerCase());
        case EQ:
            return val.toLowerCase().equals(((String) filter.getValues().get(0)).toLowerCase());
        case NOT_EQ:
            return !val.toLowerCase().equals(((String) filter.getValues().get(0)).toLowerCase());
        // Unlike the operators above, IN uses List.contains without lower-casing, so "cpu" is not
        // found in a list holding "CPU".
        case IN:
            List<String> testValues = (List<String>) filter.getValues();
            return testValues.contains(val);
        // The pattern is compiled on every call, and a malformed pattern throws
        // PatternSyntaxException from Pattern.compile.
        case REGEX:
            // The pattern is matched case-insensitively. The match must cover the whole value, so
            // "cpu" does not match "cpu usage" but "cpu.*" does.
            return Pattern.compile((String) filter.getValues().get(0),
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(val).matches();
        // Reached for every operator not listed above, such as LT or GT on a string field.
        default:
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " only supports operator Equal, Not Equal, Contains, Not Contains or In");
        }
    }

    /**
     * Same flow as the string overload, but compares criticality levels, so ordering operators are
     * meaningful.
     */
    public boolean filterField(Filter<SymptomDefField<?>, ?> filter, AlertCriticalityEnum val) {
        if (!filter.getField().getKlass()
                .equals(AlertCriticalityEnum.class)) {
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " is expected to be a AlertCriticalityEnum");
        }

        if (val == null) {
            return false;
        }

        switch (filter.getComparisonOperator()) {
        case EQ:
            // EQ and NOT_EQ compare getLevel() numbers rather than enum identity, so two constants
            // with the same level count as equal.
            return (val.getLevel() == ((AlertCriticalityEnum) filter.getValues().get(0)).getLevel());
        case NOT_EQ:
            return (val.getLevel() != ((AlertCriticalityEnum) filter.getValues().get(0)).getLevel());
        // IN uses List.contains, which compares enum constants, not their levels.
        case IN:
            List<AlertCriticalityEnum> testValues = (List<AlertCriticalityEnum>) filter.getValues();
            return testValues.contains(val);
        // Example: a value of level 3 passes GT against a filter value of level 2 and fails LT_EQ.
        case LT:
            return (val.getLevel() < ((AlertCriticalityEnum) filter.getValues().get(0)).getLevel());
        case GT:
            return (val.getLevel() > ((AlertCriticalityEnum) filter.getValues().get(0)).getLevel());
        case LT_EQ:
            return (val.getLevel() <= ((AlertCriticalityEnum) filter.getValues().get(0)).getLevel());
        case GT_EQ:
            return (val.getLevel() >= ((AlertCriticalityEnum) filter.getValues().get(0)).getLevel());
        default:
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " only supports operator equal to, less than, greater than, less or equal to, greater or equal to, not equal to, in.");
        }
    }

    /**
     * There is no null check on val, so a null value matches under IN only when the list holds a
     * null entry.
     */
    public boolean filterField(Filter<SymptomDefField<?>, ?> filter, ConditionTypeEnum val) {
        if (!filter.getField().getKlass()
                .equals(ConditionTypeEnum.class)) {
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " is expected to be a ConditionTypeEnum");
        }

        switch (filter.getComparisonOperator()) {
        case IN:
            List<ConditionTypeEnum> entries = (List<ConditionTypeEnum>) filter.getValues();
            for (ConditionTypeEnum symptomType : entries) {
                // Enum constants are singletons, so == is an exact identity match.
                if (val == symptomType) {
                    return true;
                }
            }
            return false;
        default:
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " only supports IN operator");
        }
    }

    /**
     * Executes the filter on the field
     * 
     * @param filter
     *            - Filter to apply
     * @param val
     *            - Value to test.
     * @return true if filter succeed on field
     */
    public boolean filterField(Filter<SymptomDefField<?>, ?> filter, boolean val) {
        // val is a primitive, so there is no null case for it; the cast unboxes values.get(0), so
        // a non-Boolean entry throws ClassCastException.
        if (!filter.getField().getKlass()
                .equals(Boolean.class)) {
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " is expected to be a boolean");
        }

        switch (filter.getComparisonOperator()) {
        case EQ:
            // Example: val true against a filter value of Boolean.TRUE returns true; any other
            // operator reaches the default branch and throws.
            return val == (boolean) filter.getValues().get(0);
        default:
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " only supports equal to operator");
        }
    }

    /**
     * Executes the filter on the field
     * 
     * @param filter
     *            - Filter to apply
     * @param val
     *            - Value to test.
     * @return true if filter succeed on field
     */
    public boolean filterField(Filter<SymptomDefField<?>, ?> filter, UUID val) {
        if (!filter.getField().getKlass()
                .equals(UUID.class)) {
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " is expected to be a UUID");
        }

        switch (filter.getComparisonOperator()) {
        case IN:
            // Membership is tested with UUID.equals through List.contains, so two UUID objects
            // with the same bits match.
            List<UUID> testValues = (List<UUID>) filter.getValues();
            return testValues.contains(val);
        default:
            throw new RuntimeException("Filter " + filter.getField().getFieldName()
                    + " only supports in operator");
        }
    }

}
