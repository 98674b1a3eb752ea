package com.vmware.vcops.platform.metric.unit;

import com.vmware.vcops.platform.metric.unit.UnitType.UnitValuePair;
import com.vmware.vcops.platform.metric.unit.UnitType.UnitValuesPair;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The base class for a single unit definition within a UnitType instance.
 *
 * A UnitDefinition represents a singular unit that may be used by a metric.
 */
public class UnitDefinition implements Serializable, Comparable<UnitDefinition> {

    private static final long serialVersionUID = -9079246624871878960L;

    /**
     * Sole basis of equals and hashCode; ordering uses rank instead.
     */
    private final String unitId;

    @Deprecated
    private final int nameKey;

    /**
     * Relates this unit to the next lower unit of its type. Going up divides by the higher unit's
     * factor; going down multiplies by this unit's own factor.
     */
    private final int conversionFactor;

    /**
     * Orders units within a type. Units of equal rank compare as equal, so a TreeSet holding both
     * keeps only one.
     */
    private final int rank;

    /**
     * Back-reference set by UnitType when the unit is placed in a type; null until then.
     */
    private UnitType unitType;

    // Display name of the unit, set in the constructor
    private final String name;

    // Localized names of the unit
    private Map<String, String> allLocalizedNames;


    /**
     * Constructor specifying the discrete unit id, internationalization key, conversion factor and rank.
     *
     * @param unitId
     *            A unique name that identifies this unit type instance. This is used for comparisons and
     *            serialization.
     *
     * @param nameKey
     *            A key to an international character sequence.
     *
     * @param conversionFactor
     *            The factor at which successive UnitDefinitions within a unit type are related. e.g - for bytes,
     *            kilobytes, etc. this value is 1024.
     *
     *            Note that at each unit where this factor is applied, the previous unit is implied.
     *
     *            This means that since kilobytes has a conversion factor of 1024, the range of bytes is between 1 and
     *            1023 inclusive.
     *
     *            Likewise, the range of kilobytes is between 1 kilobytes and 1023 kilobytes inclusive and stored as
     *            1024 kilobytes.
     *
     * @param rank
     *            the integer that must be unique between the different units within the unit type.
     */
    @Deprecated
    public UnitDefinition(String unitId, int nameKey, int conversionFactor, int rank) {
        this.unitId = unitId;
        this.nameKey = nameKey;
        this.conversionFactor = conversionFactor;
        this.rank = rank;
        this.name = null;
    }
    
    public UnitDefinition(String unitId, int nameKey, int conversionFactor, int rank, String name) {
        this.unitId = unitId;
        this.nameKey = nameKey;
        this.conversionFactor = conversionFactor;
        this.rank = rank;
        this.name = name;
    }


    /*
     * Copy constructor
     */
    public UnitDefinition(UnitDefinition unit) {
        // Shares the unit type reference rather than copying it, and does not carry over the
        // localized names.
        this.unitId = unit.getUnitId();
        this.nameKey = unit.getNameKey();
        this.conversionFactor = unit.getConversionFactor();
        this.rank = unit.getRank();
        this.unitType = unit.getUnitType();
        this.name = unit.name;
    }
    
   /**
    * Convert the unit from the current unit type to the higher scale. For instance, if the unit value is 1024 bytes it
    * will be converted to 1 kb. The value is divided by the conversion factor of the next higher unit within the
    * UnitType, and this continues up the scale until the new value would fall below 1 or there is no higher unit.
    *
    *
    * @param currentUnitValue
    * @return UnitValuePair
    */
    public UnitValuePair convertToHigherRange(double currentUnitValue) {
        UnitValuePair current = new UnitValuePair(currentUnitValue, this);
        if (unitType != null) {
            return unitType.convertUnitToHigherRange(current);
        } else {
            return current;
        }
    }

    /**
    * @param currentUnitValues
    * @return UnitValuesPair
    */
    public UnitValuesPair convertToHigherRange(List<Double> currentUnitValues) {
        // Requires the unit type to be set.
        return unitType.convertValuesHigherUnit(currentUnitValues, this);
    }

    /**
    * Convert the unit from the current unit type to the lower scale. This runs the opposite of convertToHigherRange.
    *
    * While the absolute value is between 0 and 1 and a lower unit exists, the value is multiplied by the conversion
    * factor of the current unit and the next lower unit is used.
    *
    *
    * @param currentUnitValue
    * @return UnitValuePair
    */
    public UnitValuePair convertToLowerRange(double currentUnitValue) {
        UnitValuePair current = new UnitValuePair(currentUnitValue, this);
        if (unitType != null) {
            return unitType.convertUnitToLowerRange(current);
        } else {
            return current;
        }
    }
    
    
   /**
    * Convert a value given in another unit to this unit definition. Checking for validity of the from and to units is
    * left to the unit type itself.
    *
    * @param nextUnit
    *           - The unit the value is given in
    *
    * @param currentUnitValue
    *           - The value to convert.
    *
    * @return UnitValuePair - The converted value and unit, or null if the conversion is not possible.
    *
    */
    public UnitValuePair convertToUnit(UnitDefinition nextUnit, double currentUnitValue) {
        // This unit is the target and nextUnit the source. Requires the unit type to be set. Null
        // is returned for a null source or for a unit outside this type.
        UnitValuePair resultPair = null;
        if (nextUnit != null) {
            resultPair = unitType.convertBetweenUnits(nextUnit, this, currentUnitValue);
        }
        return resultPair;
    }

    /**
     * Same as above, taking the source unit and value from the pair; a null pair or a pair without
     * a unit gives null.
     */
    public UnitValuePair convertToUnit(UnitValuePair unitValuePair) {
        UnitValuePair resultPair = null;
        if (unitValuePair != null) {
            UnitDefinition nextUnit = unitValuePair.unitDefinition;
            if (nextUnit != null) {
                resultPair = unitType.convertBetweenUnits(nextUnit, this, unitValuePair.value);
            }
        }
        return resultPair;
    }

    /**
     * Picks a direction from the magnitude. Above this unit's own factor it goes up; strictly
     * between 0 and 1 it goes down; otherwise it stays. E.g. with KB and MB factors of 1024, 2048
     * KB becomes 2 MB and 0.5 KB becomes 512 bytes. Zero, 1.5 KB and exactly 1024 KB stay as they
     * are.
     */
    public UnitValuePair autoConvert(double currentUnitValue) {
        UnitValuePair result = new UnitValuePair(currentUnitValue, this);
        if (Math.abs(currentUnitValue) > this.getConversionFactor()) {
            result = convertToHigherRange(currentUnitValue);
        } else if ((0 < Math.abs(currentUnitValue)) && (Math.abs(currentUnitValue) < 1.0)) {
            result = convertToLowerRange(currentUnitValue);
        }
        return result;
    }

    @Override
    public int compareTo(UnitDefinition unitToCompare) {
        // A null unit sorts below any unit.
        if (unitToCompare == null) {
            return 1;
        }
        // Rank alone decides order. TreeSet lookups in UnitType go by this, not by equals.
        return (rank - unitToCompare.getRank());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a RawUnitDefinition never equals a plain UnitDefinition with the
        // same id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        UnitDefinition other = (UnitDefinition) obj;
        if (unitId == null) {
            if (other.unitId != null) {
                return false;
            }
        } else if (!unitId.equals(other.unitId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((unitId == null) ? 0 : unitId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "UnitDefinition [conversionFactor=" + conversionFactor + ", nameKey=" + nameKey + ", name=" + name + ", rank="
                + rank + ", unitId=" + unitId + "]";
    }

    public String getUnitId() {
        return unitId;
    }

    @Deprecated
    public int getNameKey() {
        return nameKey;
    }

    public String getName() {
        return name;
    }

    public int getConversionFactor() {
        return conversionFactor;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Package-private: the link to the type is set from within this package, normally by UnitType
     * when the unit is added.
     */
    void setUnitType(UnitType unitType) {
        this.unitType = unitType;
    }

    public void setAllLocalizedNames(Map<String, String> allLocalizedNames) {
        this.allLocalizedNames = allLocalizedNames;
    }

    public Map<String, String> getAllLocalizedNames() {
        return allLocalizedNames;
    }

    public UnitType getUnitType() {
        return unitType;
    }

}
