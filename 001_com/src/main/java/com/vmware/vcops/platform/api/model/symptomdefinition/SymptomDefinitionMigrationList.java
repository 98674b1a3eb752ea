/*
 * Groups migration data items by integer metric id, keeping each id's items in a list in the order
 * they were added.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SymptomDefinitionMigrationList implements Serializable {
    private static final long                                    serialVersionUID = 1L;

    /**
     * Stays null until the first add, so getSymptomDefMap returns null for an empty list rather
     * than an empty map.
     */
    Map<Integer, List<SymptomDefinitionMigrationData>> symptomDefMap;

    public SymptomDefinitionMigrationList() {
    }

    // 需要注意同时操作symptomDefMap的问题
    public void addSymptomDefinitionMigrationData(int metricId, SymptomDefinitionMigrationData symptomDefDataList) {
        if (symptomDefMap == null) {
            symptomDefMap = new HashMap<Integer, List<SymptomDefinitionMigrationData>>();
        }

        // Items for the same id share one list; no duplicate check is made, so adding the same
        // object twice stores it twice.
        List<SymptomDefinitionMigrationData> list = symptomDefMap.get(metricId);
        if (list == null) {
            list = new ArrayList<SymptomDefinitionMigrationData>();
            symptomDefMap.put(metricId, list);
        }
        list.add(symptomDefDataList);
    }

    public Map<Integer, List<SymptomDefinitionMigrationData>> getSymptomDefMap() {
        // Returns the live map, so changes made by the caller affect this object.
        return symptomDefMap;
    }

}
