package com.galvarex.alive.common.util;

import java.util.Map;
import java.util.TreeSet;

/**
 * Source of unit definitions, grouped by unit type (e.g. "time": ms, s, min ...).
 */
public interface IUnitExtractor {

    /** Units of each unit type, ordered from the smallest to the largest unit. */
    Map<String, TreeSet<UnitDefinitionContainer>> getUnitTypes();

    /** One unit: its key, the id of its localized name and its size relative to the base unit. */
    class UnitDefinitionContainer implements Comparable<UnitDefinitionContainer> {
        public final String key;
        public final int nameKey;
        public final double factor;

        public UnitDefinitionContainer(String key, int nameKey, double factor) {
            this.key = key;
            this.nameKey = nameKey;
            this.factor = factor;
        }

        public int compareTo(UnitDefinitionContainer other) {
            int result = Double.compare(factor, other.factor);
            return result != 0 ? result : key.compareTo(other.key);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof UnitDefinitionContainer && compareTo((UnitDefinitionContainer) o) == 0;
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }
}
