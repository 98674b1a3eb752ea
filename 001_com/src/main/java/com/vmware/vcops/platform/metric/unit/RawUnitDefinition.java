package com.vmware.vcops.platform.metric.unit;

import java.util.TreeSet;

/**
 * The raw unit definition is used for all values that do not have any special conversion factor. For instance number of
 * warnings, criticals, immediates, infos, etc.
 * 
 * It is a single value unit type with no other unit name advertised.
 * 
 */
public class RawUnitDefinition extends UnitDefinition {

   private static final long serialVersionUID = 3631251996522903258L;

   /**
    * This constructor does not expect a display name for the unit type key and so we will pass null to it.
    * 
    * @param nameKey
    */
   @Deprecated
   public RawUnitDefinition(int nameKey) {
      // Passes a null display name, so getName() returns null for units built this way.
      this(nameKey, null);
   }

   /**
    * Constructor specifying the internationalization key and display name. The unit id and unit type key are the
    * string form of the name key. Conversion factor and rank are set to 1.
    * 
    * @param nameKey
    *           A key to an international character sequence.
    *
    * @param name
    *           The display name of the unit.
    */
   public RawUnitDefinition(int nameKey, String name) {
      // The unit id is the decimal form of the key, so equality and hashing go by the key. A
      // factor and rank of 1 make this the only step of its scale.
      super(String.valueOf(nameKey), nameKey, 1, 1, name);
      // Adding this to a TreeSet inside the constructor works because ordering needs only the
      // rank, which the super call has already set.
      TreeSet<UnitDefinition> units = new TreeSet<UnitDefinition>();
      units.add(this);
      super.setUnitType(new UnitType(String.valueOf(nameKey), units));
   }
}
