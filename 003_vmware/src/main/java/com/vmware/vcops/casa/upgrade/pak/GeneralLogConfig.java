package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the file specifiers for the retrieval of general logs. 
 */
// file specification can include a regular expression for the file name
@JsonIgnoreProperties(ignoreUnknown=true)
class GeneralLogConfig {
    // keyed off of the state
    @JsonProperty(value="name_2_file_spec")
    private Map<PakState, String[]> name2FileSpec = new HashMap<PakState, String[]>();

    /**
     * Keys must be exact PakState constant names; an unknown key makes Enum.valueOf throw
     * IllegalArgumentException, and JSON read errors are rethrown as IllegalArgumentException too,
     * so callers see one exception type.
     */
    static GeneralLogConfig valueOf(String json) {
        try {
            GeneralLogConfig result = new GeneralLogConfig();
            Map<String, String[]> readMap = 
                    CasaBeanFactory
                    .getObjectMapper()
                    .readValue(json, new TypeReference<Map<String, String[]>>(){});
            Map<PakState, String[]> map = new HashMap<>();
            for (String key : readMap.keySet()) {
                map.put(Enum.valueOf(PakState.class, key), readMap.get(key));
            }
            result.setName2FileSpec(map);
            return result;
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        } 
    }
    
    /**
     * Returns null for a state that has no entry.
     */
    String[] getSpecifiers(PakState state) {
        return name2FileSpec.get(state);
    }

    /**
     * @return the name2FileSpec
     */
    public Map<PakState, String[]> getName2FileSpec() {
        return name2FileSpec;
    }

    /**
     * @param name2FileSpec the name2FileSpec to set
     */
    void setName2FileSpec(Map<PakState, String[]> name2FileSpec) {
        this.name2FileSpec = name2FileSpec;
    }
}
