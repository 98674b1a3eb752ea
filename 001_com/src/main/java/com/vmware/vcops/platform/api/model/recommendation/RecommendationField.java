/*
 * Defines the fixed set of typed recommendation query fields as static constants and matches a
 * single value against a Filter in memory. There are three filterField overloads, for string,
 * boolean and UUID values. Each first checks that the filter's field has the matching class and
 * throws a RuntimeException otherwise, then handles only a few comparison operators and throws for
 * the rest.
 */
package com.vmware.vcops.platform.api.model.recommendation;

import com.vmware.vcops.platform.api.model.alarm.query.Filter;
import com.vmware.vcops.platform.api.model.alarm.query.QueryField;
import com.vmware.vcops.platform.api.model.utils.MiscUtils;
import com.vmware.vcops.platform.utils.HTMLUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class RecommendationField<T> extends QueryField<T> {
    private static Logger logger = LogManager.getLogger(RecommendationField.class);

    private static final long serialVersionUID = 7821617536342235417L;

    /**
     * Instances normally come from create, which builds the static constants below; being
     * protected, the constructor also admits subclasses.
     */
    protected RecommendationField(String fieldName, Class<T> klass) {
        super(fieldName, klass);
    }

    private static <T> RecommendationField<T> create(String name, Class<T> klas) {
        RecommendationField<T> field = new RecommendationField<T>(name, klas);
        return field;
    }

    public static final RecommendationField<String> id = create("Id", String.class);
    public static final RecommendationField<String> description = create("Description", String.class);
    public static final RecommendationField<String> targetResourceKind = create("TargetResourceKind", String.class);
    public static final RecommendationField<String> targetAdapter = create("TargetAdapter", String.class);
    public static final RecommendationField<String> actionAdapter = create("ActionAdapter", String.class);
    public static final RecommendationField<String> methodName = create("MethodName", String.class);
    public static final RecommendationField<String> actionKey = create("ActionKey", String.class);
    public static final RecommendationField<Boolean> userDefined = create("UserDefined", Boolean.class);
    public static final RecommendationField<String> adapterSourceName = create("AdapterSourceName", String.class);
    public static final RecommendationField<String> solutionSourceName = create("SolutionSourceName", String.class);
    public static final RecommendationField<String> adapterOrSolutionSourceName = create(
            "adapterOrSolutionSourceName", String.class);
    public static final RecommendationField<UUID> modifiedByUuid = create("ModifiedByUuid", UUID.class);
    public static final RecommendationField<Long> lastModificationTime = create("LastModificationTime", Long.class);

    @SuppressWarnings("unchecked")
    public boolean filterField(Filter filter, String val, boolean isUserDefined) {
        // The type check reads the filter's own field, not this instance, so any
        // RecommendationField can evaluate a string filter.
        if (!filter.getField().getKlass().equals(String.class)) {
            throw new RuntimeException("Filter " + filter.getField().getFieldName() + " is expected to be a string");
        }
        // A null value returns false before the operator switch, so even an unsupported operator
        // does not throw in that case.
        if (val == null) {
            return false;
        }
        // Out-of-the-box descriptions are compared against their HTML-extracted text
        boolean isOOTBDesc = filter.getField().getFieldName().equalsIgnoreCase("Description") &&
                !isUserDefined;
        String extracted;
        try {
            // Extraction runs on every call. If HTML parsing fails, the raw value is used so that
            // matching can still proceed.
            extracted = HTMLUtils.extractText(val);
        } catch (IOException e) {
            logger.warn(String.format("Failed to parse HTML text \"%s\"", val), e);
            extracted = val;
        }
        switch (filter.getComparisonOperator()) {
            case CONTAINS_TXT:
                if (isOOTBDesc) {
                    // Both sides are lowercased, and the filter value is first passed through
                    // MiscUtils.escapeHtml before comparing with the extracted text. Only the
                    // first filter value is read, and an empty value list throws
                    // IndexOutOfBoundsException from get(0).
                    return extracted.toLowerCase().contains(
                            MiscUtils.escapeHtml((String) filter.getValues().get(0)).toLowerCase());
                } else {
                    // Case-insensitive substring test on the raw value. For example, "Restart VM"
                    // contains filter "vm".
                    return val.toLowerCase().contains(((String) filter.getValues().get(0)).toLowerCase());
                }
            case EQ:
                if (isOOTBDesc) {
                    return extracted.toLowerCase().equals(
                            MiscUtils.escapeHtml((String) filter.getValues().get(0)).toLowerCase());
                } else {
                    return val.toLowerCase().equals(((String) filter.getValues().get(0)).toLowerCase());
                }
            // Unlike CONTAINS_TXT and EQ, IN compares case-sensitively, using List.contains and
            // therefore String.equals.
            case IN:
                List<String> values = filter.getValues();
                if (isOOTBDesc) {
                    List<String> testValues = new LinkedList<String>();
                    for (String s : values) {
                        testValues.add(MiscUtils.escapeHtml(s));
                    }
                    return testValues.contains(extracted);
                } else {
                    return values.contains(val);
                }
            default:
                throw new RuntimeException("Filter " + filter.getField().getFieldName()
                        + " only supports operator Equal, Contains_txt or In");
        }
    }

    public boolean filterField(Filter filter, boolean val) {
        if (!filter.getField().getKlass().equals(Boolean.class)) {
            throw new RuntimeException("Filter " + filter.getField().getFieldName() + " is expected to be a boolean");
        }
        switch (filter.getComparisonOperator()) {
            case EQ:
                // The first value is unboxed for a primitive comparison, so a null entry there
                // throws NullPointerException. Only the first value is consulted.
                return val == (Boolean) filter.getValues().get(0);
            default:
                throw new RuntimeException("Filter " + filter.getField().getFieldName()
                        + " only supports equal to operator");
        }
    }

    public boolean filterField(Filter filter, UUID val) {
        if (!filter.getField().getKlass().equals(UUID.class)) {
            throw new RuntimeException("Filter " + filter.getField().getFieldName() + " is expected to be a UUID");
        }
        switch (filter.getComparisonOperator()) {
            case IN:
                @SuppressWarnings("unchecked")
                List<UUID> testValues = (List<UUID>) filter.getValues();
                // Matching uses UUID.equals. A null val matches only if the list itself holds
                // null.
                return testValues.contains(val);
            default:
                throw new RuntimeException("Filter " + filter.getField().getFieldName() + " only supports in operator");
        }
    }
}
