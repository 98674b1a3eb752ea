/*
 * Groups unit definitions into one scale and converts values along it, one neighbouring unit at a
 * time. The units sit in a TreeSet ordered by rank through UnitDefinition.compareTo, so higher()
 * and lower() give the next unit up or down the scale. Each unit's conversion factor relates it to
 * the unit directly below it: moving up divides by the higher unit's factor, and moving down
 * multiplies by the current unit's factor. The constructors point every member unit back at this
 * type, and UnitDefinition's convert methods rely on that link to reach the package-private
 * conversions here.
 */
package com.vmware.vcops.platform.metric.unit;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A collection of related UnitDefinition instances. Together they form a range.
 */
public class UnitType implements Serializable {

    private static final long serialVersionUID = -6069139524885237202L;

    private static final Logger logger = LogManager.getLogger(UnitType.class);

    /**
     * The only field used by equals and hashCode, so two types with the same key are equal
     * whatever units they hold.
     */
    private final String unitTypeKey;

    /**
     * Ordered and searched by rank alone, so contains, higher and lower match by rank, and a unit
     * whose rank is already present is not added.
     */
    private final TreeSet<UnitDefinition> units;

    /**
     * Keeps the given set itself rather than a copy, and links each unit to this type so its
     * conversion calls are routed here.
     */
    public UnitType(String unitTypeKey, TreeSet<UnitDefinition> units) {
        this.unitTypeKey = unitTypeKey;
        this.units = units;
        for (UnitDefinition unit : units) {
            unit.setUnitType(this);
        }
    }

    /**
     * Makes fresh UnitDefinition copies linked to the new type, so the source type's units still
     * point at the source type; a null type or a type with null units throws a RuntimeException.
     */
    public UnitType(UnitType unitType) {
        if ((unitType != null) && (unitType.units != null)) {
            this.unitTypeKey = unitType.unitTypeKey;
            this.units = new TreeSet<UnitDefinition>();
            for (UnitDefinition unit : unitType.units) {
                UnitDefinition unitCopy = new UnitDefinition(unit);
                unitCopy.setUnitType(this);
                this.units.add(unitCopy);
            }
        } else {
            throw new RuntimeException("Null unit type passed into copy constructor");
        }

    }

    /**
     * Converts the pair's value up the scale as far as the value stays at or above 1.
     *
     * @param unitValuePair
     * @return UnitValuePair
     */
    UnitValuePair convertUnitToHigherRange(UnitValuePair unitValuePair) {
        if (unitValuePair == null) {
            return null;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Unit and value to convert " + unitValuePair);
        }
        UnitDefinition currentUnit = unitValuePair.unitDefinition;
        // A unit outside this scale is returned unchanged instead of converted.
        if (!units.contains(currentUnit)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Unit could not be resolved for the current type " + unitTypeKey);
            }
            return unitValuePair;
        }
        // With bytes (rank 1, factor 1), KB (rank 2, factor 1024) and MB (rank 3, factor 1024),
        // 2048 bytes becomes 2048/1024 = 2 KB, and stops there because 2/1024 is below 1.
        return convertUnitToHigher(unitValuePair.value, currentUnit);
    }

    /**
     * Converts all values to the highest unit in which every non-null value is still at least 1.
     *
     * @param values
     * @param currentUnit
     * @return the values and the unit they are expressed in
     */
    UnitValuesPair convertValuesHigherUnit(List<Double> values, UnitDefinition currentUnit) {
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Converting values to higher unit for unit %s", currentUnit));
        }
        // Each pass tries to move every non-null value exactly one unit up, and the list moves
        // only if all of them can. For example [2048, 4096] bytes become [2, 4] KB, and the next
        // pass stops at KB because 2/1024 is below 1.
        boolean foundRightUnit = false;

        if (values != null) {
            // Nulls are kept in place so the output lines up with the input by index.
            List<Double> convertedValues = new ArrayList<Double>(values.size());
            UnitDefinition higherUnit = null;
            for (Double value : values) {
                if (value == null) {
                    convertedValues.add(null);
                } else {
                    UnitValuePair convertedPair = convertValueToNextHigherUnit(value, currentUnit);
                    if (!currentUnit.equals(convertedPair.unitDefinition)) {
                        convertedValues.add(convertedPair.value);
                        // Every converted value comes from units.higher(currentUnit), so they all
                        // share one unit and the first is enough.
                        if (higherUnit == null) {// Only set once
                            higherUnit = convertedPair.unitDefinition;
                        }
                    } else {
                        foundRightUnit = true;
                        if (logger.isDebugEnabled()) {
                            logger.debug(String.format("Unable to convert to higher for value %s, unit %s will be used", value,
                                    currentUnit));
                        }
                        // A single value that cannot move up keeps the whole list in the current
                        // unit, and the values converted so far in this pass are dropped.
                        break;
                    }
                }
            }

            if (foundRightUnit) {
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("Converted values to higher unit %s", currentUnit));
                }
                // Hands back the caller's list object as it was given.
                return new UnitValuesPair(values, currentUnit);
            } else if (higherUnit == null) {
                // No value could be converted (empty or all null), keep the current unit
                return new UnitValuesPair(values, currentUnit);
            } else {
                // Each recursive pass starts one rank higher, so the recursion ends once the top
                // unit or a small value is reached.
                return convertValuesHigherUnit(convertedValues, higherUnit);
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("Null values passed with unit %s", currentUnit));
            }
            // A null list gives an empty list in the current unit.
            return new UnitValuesPair(Collections.<Double> emptyList(), currentUnit);
        }
    }

    private UnitValuePair convertValueToNextHigherUnit(double value, UnitDefinition currentUnit) {
        UnitDefinition nextHigherUnit = units.higher(currentUnit);
        if (nextHigherUnit == null) {// No higher unit found
            return new UnitValuePair(value, currentUnit);
        }
        double convertedValue = value / nextHigherUnit.getConversionFactor();
        // The check uses the signed value, so any negative value stays in the current unit and
        // stops the pass.
        if (convertedValue < 1) {
            // If the converted value would be below 1 we keep the current unit
            return new UnitValuePair(value, currentUnit);
        }
        return new UnitValuePair(convertedValue, nextHigherUnit);
    }

    /**
     * Converts the pair's value down the scale while its absolute value is between 0 and 1.
     *
     * @param unitValuePair
     * @return UnitValuePair
     */
    UnitValuePair convertUnitToLowerRange(UnitValuePair unitValuePair) {
        if (unitValuePair == null) {
            return null;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Unit and value to convert " + unitValuePair);
        }
        UnitDefinition currentUnit = unitValuePair.unitDefinition;
        // As in convertUnitToHigherRange, a unit outside this scale is returned unchanged.
        if (!units.contains(currentUnit)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Unit could not be resolved for the current type " + unitTypeKey);
            }
            return unitValuePair;
        }
        // For example, 0.5 KB becomes 0.5 * 1024 = 512 bytes, which is not below 1, so it stays in
        // bytes.
        return convertUnitToLower(unitValuePair.value, currentUnit);
    }

    /**
     * Converts a value between two units of this type; returns null if either unit is not part of this type.
     *
     * @param fromUnit
     * @param toUnit
     * @param currentUnitValue
     * @return UnitValuePair
     */
    UnitValuePair convertBetweenUnits(UnitDefinition fromUnit, UnitDefinition toUnit, double currentUnitValue) {
        // Membership is checked by rank, and a unit outside this type yields null instead of an
        // exception.
        if ((fromUnit == null) || !units.contains(fromUnit)) {
            return null;
        }
        if ((toUnit == null) || !units.contains(toUnit)) {
            return null;
        }
        // A positive result means fromUnit ranks above toUnit, so the walk goes down the scale; a
        // negative result means it goes up.
        int compare = fromUnit.compareTo(toUnit);
        if (compare == 0) {
            return new UnitValuePair(currentUnitValue, fromUnit);
        }
        if (compare > 0) {
            return convertUnit(fromUnit, toUnit, currentUnitValue, false);
        } else {
            return convertUnit(fromUnit, toUnit, currentUnitValue, true);
        }
    }

    /*
    Convert to the closest target unit based on the source unit and if we are converting to a higher or lower unit
     */
    private UnitValuePair convertUnit(UnitDefinition fromUnit, UnitDefinition toUnit, double nextVal,
            boolean convertHigher) {
        // Recurses one neighbour per call until the target unit is reached. For example, 3 MB to
        // bytes is 3 * 1024 = 3072 KB, then 3072 * 1024 = 3145728 bytes, while 3072 KB to MB is
        // 3072 / 1024 = 3.
        UnitDefinition currentTargetUnit = null;
        double convertedValue = nextVal;
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Converting %s from %s to %s, to higher=%s", nextVal, fromUnit, toUnit, convertHigher));
        }
        if (convertHigher) {
            // In this case, when we convert, it will be decreased to the next higher value
            currentTargetUnit = units.higher(fromUnit);
            if (currentTargetUnit != null) {
                // Going up divides by the factor of the unit being entered.
                convertedValue = nextVal / currentTargetUnit.getConversionFactor();
            }
        } else {
            // In this case, when we convert, it will be increased to the next lower value
            currentTargetUnit = units.lower(fromUnit);
            if (currentTargetUnit != null) {
                // Going down multiplies by the factor of the unit being left, since that factor
                // ties it to the unit below.
                convertedValue = nextVal * fromUnit.getConversionFactor();
            }
        }
        if (toUnit.equals(currentTargetUnit)) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("Computed value %s in target unit %s", convertedValue, currentTargetUnit));
            }
            return new UnitValuePair(convertedValue, currentTargetUnit);
        } else {
            return convertUnit(currentTargetUnit, toUnit, convertedValue, convertHigher);
        }
    }

    /**
     * Compares the absolute value, so negative values also move up, for example -2048 bytes
     * becomes -2 KB.
     */
    private UnitValuePair convertUnitToHigher(double value, UnitDefinition unit) {
        UnitDefinition higherUnit = units.higher(unit);
        if (higherUnit != null) {
            double convertedVal = value / higherUnit.getConversionFactor();
            if (Math.abs(convertedVal) >= 1.00) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Converting to higher unit " + convertedVal + ", " + higherUnit);
                }
                return convertUnitToHigher(convertedVal, higherUnit);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Converted unit with result " + value + ", " + unit);
        }
        return new UnitValuePair(value, unit);
    }

    private UnitValuePair convertUnitToLower(double value, UnitDefinition unit) {
        UnitDefinition lowerUnit = units.lower(unit);
        // Zero never moves down, and the walk stops at the lowest unit or as soon as the absolute
        // value reaches 1.
        if ((lowerUnit != null) && ((0 < Math.abs(value)) && (Math.abs(value) < 1.00))) {
            double convertedVal = value * unit.getConversionFactor();
            if (logger.isDebugEnabled()) {
                logger.debug("Converting to lower unit " + convertedVal + ", " + lowerUnit);
            }
            return convertUnitToLower(convertedVal, lowerUnit);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Converted unit with result " + value + ", " + unit);
        }
        return new UnitValuePair(value, unit);
    }

    /**
     * Uses only unitTypeKey, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((unitTypeKey == null) ? 0 : unitTypeKey.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        UnitType other = (UnitType) obj;
        if (unitTypeKey == null) {
            if (other.unitTypeKey != null) {
                return false;
            }
        } else if (!unitTypeKey.equals(other.unitTypeKey)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the backing set itself in rank order, so changes made through it also change this
     * type.
     */
    public Set<UnitDefinition> getUnitsInOrder() {
        return units;
    }

    public String getUnitTypeKey() {
        return unitTypeKey;
    }

    /**
     * Holds the value and unit produced by a single-value conversion; both fields are final.
     */
    public static class UnitValuePair implements Serializable {

        private static final long serialVersionUID = -8469359367165174820L;

        public final double value;
        public final UnitDefinition unitDefinition;

        public UnitValuePair(double value, UnitDefinition unitDefinition) {
            this.value = value;
            this.unitDefinition = unitDefinition;
        }

        @Override
        public String toString() {
            return "UnitValuePair [unitDefinition=" + unitDefinition + ", value=" + value + "]";
        }
    }

    /**
     * Holds a list of values together with the one unit that all of them are expressed in; the
     * list is stored as given.
     */
    public static class UnitValuesPair implements Serializable {

        private static final long serialVersionUID = 7887188976984138843L;

        public final List<Double> values;
        public final UnitDefinition unitDefinition;

        public UnitValuesPair(List<Double> values, UnitDefinition unitDefinition) {
            this.values = values;
            this.unitDefinition = unitDefinition;
        }

    }

    @Override
    public String toString() {
        return "UnitType [unitTypeKey=" + unitTypeKey + ", units=" + units + "]";
    }

}
