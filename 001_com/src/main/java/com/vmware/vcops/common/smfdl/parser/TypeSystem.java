/*
 * Builds one shared, fixed type hierarchy of eight types when the class loads. It maps each type
 * to its value class and back, and precomputes for every type the member functions it can reach by
 * walking up its supertype chain. Callers get the instance, resolve a Type from a value class or
 * the reverse, and then look up member functions by identifier. The constructor's order matters:
 * the hierarchy and the member functions must exist before the memoizing walk reads them, or
 * inherited functions would be missed.
 */
package com.vmware.vcops.common.smfdl.parser;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.BooleanValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.DataType;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.FloatingPointValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.IntegerValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.Metric;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.NumericValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.ResourceData;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.StringValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.Type;
import com.vmware.vcops.common.smfdl.evaluator.expression.function.MemberFunction;
import com.vmware.vcops.common.smfdl.evaluator.expression.function.MetricIsFreshFunctionBody;
import com.vmware.vcops.common.smfdl.parser.constructs.IdentifierConstruct;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The type system (singleton)
 *
 */
public class TypeSystem {

    /**
     * Created eagerly during class initialization. The field is public and not final, so
     * getInstance returns whatever it currently holds.
     */
    public static TypeSystem instance = new TypeSystem();

    private final Type floatingPointType = new Type("FloatingPoint", FloatingPointValue.class);
    private final Type integerType = new Type("Integer", IntegerValue.class);
    private final Type numericType = new Type("Numeric", NumericValue.class);
    private final Type booleanType = new Type("Boolean", BooleanValue.class);
    private final Type stringType = new Type("String", StringValue.class);
    private final Type resourceDataType = new Type("ResourceData", ResourceData.class);
    private final Type metricType = new Type("Metric", Metric.class);
    private final Type anyType = new Type("Any", DataType.class);

    /**
     * Maps each type to its identifiers, and each identifier to every member function visible on
     * that type, inherited ones included. It is filled once in the constructor, and its keys are
     * exactly the types registered in valueClassToType.
     */
    private final Map<Type, Map<IdentifierConstruct, Set<MemberFunction>>> typeToIdentifierToMemberFunctions;

    /**
     * Forward and inverse lookups between value classes and types; each of the eight types has a
     * distinct value class, so the inverse map is one-to-one.
     */
    private Map<Class<? extends DataType>, Type> valueClassToType = new HashMap<>();
    private Map<Type, Class<? extends DataType>> typeToValueClass = new HashMap<>();

    private TypeSystem() {

        /*
         * Define subtype hierarchy and fill the mappings
         * above -> below
         */
        anyType.setSuperType(null);

        // Any is the root, with ResourceData, Numeric, String and Boolean directly below it;
        // Metric sits under ResourceData, and FloatingPoint and Integer sit under Numeric.
        anyType.getSubTypes().add(resourceDataType);
        resourceDataType.setSuperType(anyType);

        anyType.getSubTypes().add(numericType);
        numericType.setSuperType(anyType);

        anyType.getSubTypes().add(stringType);
        stringType.setSuperType(anyType);

        anyType.getSubTypes().add(booleanType);
        booleanType.setSuperType(anyType);


        resourceDataType.getSubTypes().add(metricType);
        metricType.setSuperType(resourceDataType);

        numericType.getSubTypes().add(floatingPointType);
        floatingPointType.setSuperType(numericType);

        numericType.getSubTypes().add(integerType);
        integerType.setSuperType(numericType);

        /*
         * Map types to valueClasses
         */
        valueClassToType.put(anyType.getValueClass(), anyType);
        valueClassToType.put(numericType.getValueClass(), numericType);
        valueClassToType.put(stringType.getValueClass(), stringType);
        valueClassToType.put(booleanType.getValueClass(), booleanType);
        valueClassToType.put(resourceDataType.getValueClass(), resourceDataType);
        valueClassToType.put(integerType.getValueClass(),
                integerType);
        valueClassToType.put(floatingPointType.getValueClass(),
                floatingPointType);
        // The inverse map is built from this one after all eight entries exist, so anything added
        // here also needs to come before that step.
        valueClassToType.put(metricType.getValueClass(), metricType);

        /*
         * Build type to valueClass map
         */
        valueClassToType.forEach((valueClass, type) -> typeToValueClass.put(type, valueClass));

        /* Initialize member functions */

        /*
         * Setup member functions for Metric
         */
        MemberFunction metricIsFreshMemberFunction = new MemberFunction(
                new IdentifierConstruct("isFresh"),
                metricType,
                booleanType,
                Collections.emptyList(),
                new MetricIsFreshFunctionBody()
        );
        // isFresh is declared on Metric with no parameters and a Boolean result. Only Metric and
        // any types below it will see it during the walk that follows.
        metricType.getMemberFunctions().add(metricIsFreshMemberFunction);

        /*
         * Memoize the traversal over inheritance hierarchy for member functions
         */
        typeToIdentifierToMemberFunctions = new HashMap<>();
        // For each registered type, collects functions from the type itself and then from each
        // supertype up to the root. For example, Metric walks Metric, ResourceData, Any and picks
        // up isFresh; ResourceData walks ResourceData, Any and does not.
        valueClassToType.forEach((valueClass, type) -> {
            typeToIdentifierToMemberFunctions.put(type, new HashMap<>());
            Type currentType = type;
            while (true) {

                // Functions with the same identifier from a type and from its supertypes all go
                // into one set, and none replaces another. Duplicates collapse according to
                // MemberFunction equality.
                for (MemberFunction memberFunction : currentType.getMemberFunctions()) {
                    typeToIdentifierToMemberFunctions
                            .get(type)
                            .computeIfAbsent(memberFunction.getIdentifier(), __ -> new HashSet<>());
                    typeToIdentifierToMemberFunctions.get(type).get(memberFunction.getIdentifier()).add(memberFunction);
                }

                // The walk stops at the first type that reports no supertype, which ends each
                // chain at its root.
                if (!currentType.getSuperType().isPresent()) {
                    break;
                }
                currentType = currentType.getSuperType().get();
            }
        });
    }

    /**
     * Get Type instance for its valueClass
     */
    public Type getTypeByValueClass(Class<? extends DataType> valueClass) {

        // The lookup needs the exact class: a class that is not one of the eight registered value
        // classes, even a subclass of one, throws.
        Type type = valueClassToType.get(valueClass);
        if (type == null) {
            throw new UnsupportedOperationException("No type for valueClass " +
                    valueClass.getCanonicalName() +
                    " exists in type system.");
        }

        return type;
    }

    /**
     * Get valueClass for its Type instance
     */
    public Class<? extends DataType> getValueClassByType(Type type) {

        // Resolution depends on Type equality, so a Type must be one of these instances (or equal
        // to one) to be found.
        Class<? extends DataType> valueClass = typeToValueClass.get(type);
        if (valueClass == null) {
            throw new UnsupportedOperationException("No valueClass for type " +
                    type.toString() +
                    " exists in type system.");
        }

        return valueClass;
    }

    /**
     * Get member functions defined for forType with memberFunctionIdentifier defined in the type system,
     * considering for that the inheritance relations
     */
    public Set<MemberFunction> getMemberFunctionsByIdentifier(Type forType,
                                                              IdentifierConstruct memberFunctionIdentifier) {

        // forType must be a registered type. Otherwise the outer get returns null and the chained
        // get fails with a NullPointerException.
        Set<MemberFunction> memberFunctions = typeToIdentifierToMemberFunctions
                .get(forType)
                .get(memberFunctionIdentifier);

        if (memberFunctions == null) {
            return Collections.emptySet();
        }


        // Returns a read-only view of the memoized set so callers cannot alter the shared table;
        // an identifier unknown for the type gives an empty set.
        return Collections.unmodifiableSet(memberFunctions);
    }

    public static TypeSystem getInstance() {
        return instance;
    }

}
