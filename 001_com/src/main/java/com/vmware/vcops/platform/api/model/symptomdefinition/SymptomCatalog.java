package com.vmware.vcops.platform.api.model.symptomdefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide index of symptom definitions, kept in two maps: by id and by resource kind. Every
 * method that touches the maps is synchronized on the single instance.
 */
public class SymptomCatalog {

    private static SymptomCatalog instance = null;

    private HashMap<String, Set<SymptomDefinition>> resourceKindSymptomDefinitions;

    private HashMap<String, SymptomDefinition> idSymptomDefinitions;

    private SymptomCatalog() {
        this.resourceKindSymptomDefinitions = new HashMap<String, Set<SymptomDefinition>>();
        this.idSymptomDefinitions = new HashMap<String, SymptomDefinition>();
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still get one shared
     * instance.
     */
    public static synchronized SymptomCatalog getInstance() {
        if (instance == null) {
            instance = new SymptomCatalog();
        }

        return instance;
    }

    public synchronized void add(SymptomDefinition aSymptomDefinition) {
        if (aSymptomDefinition == null) {
            return;
        }

        idSymptomDefinitions.put(aSymptomDefinition.getId(),
                aSymptomDefinition);

        Set<SymptomDefinition> sds = resourceKindSymptomDefinitions.get(aSymptomDefinition.getResourceKind());
        if (sds == null) {
            sds = new HashSet<SymptomDefinition>();
            resourceKindSymptomDefinitions.put(aSymptomDefinition.getResourceKind(), sds);
        }

        sds.add(aSymptomDefinition);
    }

    public synchronized SymptomDefinition getDefbyId(String anId) {
        if (anId == null) {
            return null;
        }

        return idSymptomDefinitions.get(anId);
    }

    /**
     * Returns a copy of the stored set, so later adds and deletes do not show through it. The
     * result is null for a kind never added. Sets are never removed, so it may be empty after
     * deletes.
     */
    public synchronized Set<SymptomDefinition> getDefByResourceKind(String aResourceKind) {
        if (aResourceKind == null) {
            return null;
        }

        Set<SymptomDefinition> sds = resourceKindSymptomDefinitions.get(aResourceKind);
        return sds == null ? null : new HashSet<SymptomDefinition>(sds);
    }

    public synchronized SymptomDefinition delete(String anId) {
        if (anId == null) {
            return null;
        }

        SymptomDefinition symptomDefinition = idSymptomDefinitions.get(anId);
        if (symptomDefinition == null) {
            return null;
        }

        idSymptomDefinitions.remove(anId);
        Set<SymptomDefinition> sds = resourceKindSymptomDefinitions.get(symptomDefinition.getResourceKind());
        sds.remove(symptomDefinition);

        return symptomDefinition;
    }

    /**
     * Returns a copy of the id map's values, so later adds and deletes do not show through it.
     */
    public synchronized Collection<SymptomDefinition> getAllSymptomDefinitions() {
        return new ArrayList<SymptomDefinition>(idSymptomDefinitions.values());
    }
}
