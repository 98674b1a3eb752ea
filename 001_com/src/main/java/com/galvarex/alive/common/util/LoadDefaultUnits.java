/*
 * Builds a read-only map from each unit type to its units by parsing a properties resource, with
 * units ordered by factor and then by key. One shared instance reads the default resource when the
 * class is initialized, and the package-level constructor can read any other resource path. An
 * entry that cannot be split into type and key, or whose value is not two comma-separated numbers,
 * is logged and skipped. An exception while reading is logged, and the map keeps whatever was
 * added before it.
 */
package com.galvarex.alive.common.util;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The built-in unit catalogue, read once from the class path resource default_units.properties.
 * Each line is "unitType.unitKey = nameKey,factor", e.g. "time.s = -3001,1000" with factor the size
 * of the unit in the type's smallest unit. Without the resource the catalogue is empty.
 */
public final class LoadDefaultUnits implements IUnitExtractor {
    private static final Logger logger = LogManager.getLogger(LoadDefaultUnits.class);
    static final String RESOURCE = "/default_units.properties";

    /**
     * Declared after logger because static fields are initialized in textual order, and the
     * constructor needs logger to be set.
     */
    private static final LoadDefaultUnits INSTANCE = new LoadDefaultUnits(RESOURCE);

    private final Map<String, TreeSet<UnitDefinitionContainer>> unitTypes;

    /**
     * The resource path goes to Class.getResourceAsStream, so a leading slash makes it absolute
     * instead of relative to this class's package.
     */
    LoadDefaultUnits(String resource) {
        Map<String, TreeSet<UnitDefinitionContainer>> types = new TreeMap<String, TreeSet<UnitDefinitionContainer>>();
        try (InputStream in = LoadDefaultUnits.class.getResourceAsStream(resource)) {
            if (in == null) {
                logger.info("No unit definitions found: " + resource);
            } else {
                Properties props = new Properties();
                props.load(in);
                // Property order is not defined, but the TreeMap and the TreeSets make the result
                // independent of it.
                for (String name : props.stringPropertyNames()) {
                    int dot = name.indexOf('.');
                    String[] value = props.getProperty(name).split(",");
                    // The split happens at the first dot: "time.s" gives type "time" and key "s",
                    // and "a.b.c" gives type "a" and key "b.c". The names ".s", "time." and "time"
                    // are skipped, and so are the values "1000" and "1,2,3".
                    if (dot <= 0 || dot == name.length() - 1 || value.length != 2) {
                        logger.warn("Skipping malformed unit definition: " + name);
                        continue;
                    }
                    try {
                        // Trimming lets spaces appear around the comma, as in "-3001, 1000".
                        UnitDefinitionContainer unit = new UnitDefinitionContainer(name.substring(dot + 1),
                                Integer.parseInt(value[0].trim()), Double.parseDouble(value[1].trim()));
                        String type = name.substring(0, dot);
                        TreeSet<UnitDefinitionContainer> units = types.get(type);
                        if (units == null) {
                            units = new TreeSet<UnitDefinitionContainer>();
                            types.put(type, units);
                        }
                        units.add(unit);
                    } catch (NumberFormatException e) {
                        logger.warn("Skipping malformed unit definition: " + name);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Failed to read unit definitions " + resource, e);
        }
        // An empty map when the resource is missing or unreadable.
        this.unitTypes = Collections.unmodifiableMap(types);
    }

    public static LoadDefaultUnits getInstance() {
        return INSTANCE;
    }

    public Map<String, TreeSet<UnitDefinitionContainer>> getUnitTypes() {
        return unitTypes;
    }
}
