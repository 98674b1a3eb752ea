/*
 * Carries a threshold setting for one attribute to a task handler. It holds the target resource,
 * the attribute key, three boolean flags, a criticality level and a list of AttributeThreshold
 * values. The two request constructors name the target differently: one copies name, adapter kind,
 * resource kind and identifiers from a ResourceKey, while the other takes adapter kind, resource
 * kind and an attribute package with no resource name. The response constructor copies nothing.
 * Fields are package-private, and the target fields and attributeKey have setters, so they can
 * change after construction.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.adapter3.openapi.AttributeThreshold;

import java.util.List;

public class TaskConfugureAttributeThresholds extends Task {

    private static final long serialVersionUID = 1;

    /**
     * Any field the chosen constructor does not set keeps its default. attributeKey,
     * criticalityLevel and attrThreasholds have no initializer but still default to null, and the
     * flags default to false.
     */
    String resourceName = null;
    String adapterKind = null;
    String resourceKind = null;
    List<ResourceIdentifierConfig> identifiers = null;
    String attributePackage = null;
    String attributeKey;
    boolean isDTAboveKI;
    boolean isDTBelowKI;
    boolean isHardThresholdKI;
    String criticalityLevel;
    List<AttributeThreshold> attrThreasholds;

    /**
     * resourceKey must be non-null. attributePackage stays null on this path, and identifiers
     * holds the list exactly as ResourceKey returns it.
     */
    public TaskConfugureAttributeThresholds(int collectorId, ResourceKey resourceKey, String attributeKey,
        boolean isDTAboveKI, boolean isDTBelowKI, boolean isHardThresholdKI, String criticalityLevel,
        List<AttributeThreshold> attrThreasholds) {
        super(collectorId);
        this.resourceName = resourceKey.getResourceName();
        this.adapterKind = resourceKey.getAdapterKind();
        this.resourceKind = resourceKey.getResourceKind();
        this.identifiers = resourceKey.getIdentifiers();
        this.attributeKey = attributeKey;
        this.isDTAboveKI = isDTAboveKI;
        this.isDTBelowKI = isDTBelowKI;
        this.isHardThresholdKI = isHardThresholdKI;
        this.criticalityLevel = criticalityLevel;
        this.attrThreasholds = attrThreasholds;
    }

    /**
     * resourceName and identifiers stay null on this path, and attributePackage is set only by
     * this constructor.
     */
    public TaskConfugureAttributeThresholds(int collectorId, String adapterKind, String resourceKind,
        String attributePackage, String attributeKey, boolean isDTAboveKI, boolean isDTBelowKI, boolean isHardThresholdKI,
        String criticalityLevel, List<AttributeThreshold> attrThreasholds) {
        super(collectorId);
        this.adapterKind = adapterKind;
        this.resourceKind = resourceKind;
        this.attributePackage = attributePackage;
        this.attributeKey = attributeKey;
        this.isDTAboveKI = isDTAboveKI;
        this.isDTBelowKI = isDTBelowKI;
        this.isHardThresholdKI = isHardThresholdKI;
        this.criticalityLevel = criticalityLevel;
        this.attrThreasholds = attrThreasholds;
    }

    // used for response
    public TaskConfugureAttributeThresholds(TaskConfugureAttributeThresholds task) {
        super(task);
    }

    public String getName() {
        return "Configure attribute thresholds";
    }

    public void processTask(ITaskHandler taskHandler) {
        taskHandler.handleConfugureAttributeThresholds(this);
    }

    /**
     * @return the resourceName
     */
    public String getResourceName() {
        return resourceName;
    }

    /**
     * @return the attributeKey
     */
    public String getAttributeKey() {
        return attributeKey;
    }

    /**
     * @return the isDTAboveKI
     */
    public boolean isDTAboveKI() {
        return isDTAboveKI;
    }

    /**
     * @return the isDTBelowKI
     */
    public boolean isDTBelowKI() {
        return isDTBelowKI;
    }

    /**
     * @return the isHardThresholdKI
     */
    public boolean isHardThresholdKI() {
        return isHardThresholdKI;
    }

    /**
     * @return the criticalityLevel
     */
    public String getCriticalityLevel() {
        return criticalityLevel;
    }

    /**
     * @return the attrThreasholds
     */
    public List<AttributeThreshold> getAttrThreasholds() {
        return attrThreasholds;
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    public void setAdapterKind(String adapterKind) {
        this.adapterKind = adapterKind;
    }

    public String getResourceKind() {
        return resourceKind;
    }

    public void setResourceKind(String resourceKind) {
        this.resourceKind = resourceKind;
    }

    public List<ResourceIdentifierConfig> getIdentifiers() {
        return identifiers;
    }

    public void setIdentifiers(List<ResourceIdentifierConfig> identifiers) {
        this.identifiers = identifiers;
    }

    public String getAttributePackage() {
        return attributePackage;
    }

    public void setAttributePackage(String attributePackage) {
        this.attributePackage = attributePackage;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setAttributeKey(String attributeKey) {
        this.attributeKey = attributeKey;
    }
}
