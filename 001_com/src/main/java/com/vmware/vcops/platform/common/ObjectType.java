/*
 * Maps each kind of stored object to the library name used to address it, plus two flags: whether
 * it is a meta object and whether it is versionable. getDocStr turns the library name into a
 * doc('/name') expression, so constants that share a library name, such as the several mapped to
 * "alert", "userData" or "metadata", yield the same expression.
 */
package com.vmware.vcops.platform.common;

/**
 * Knowledge Base (Versioning DB)object type. Describes all object types.
 * 
 * 
 */
public enum ObjectType {
    ADAPTERMETRIC("adaptermetric", true),
    ADAPTER_INSTANCE_CREDENTIAL("adapterInstanceCredential"),
    ALARM("alarm"),
    ALERT("alert"),
    ALERT_NOTE("alertNote"),
    ALERT_DEFINITION("alertDefinition"),
    LICENSE_INFO("licenseInfo"),
    COLLECTOR("collector"),
    COLLECTOR_GROUP("collectorGroup"),
    /**
     * CONTRIBUTING_ALARM shares the "alert" library and both flags with ALERT and the violation
     * and health entries, so only the constant itself tells them apart.
     */
    CONTRIBUTING_ALARM("alert"),
    CREDENTIAL("credential"),
    DESCRIBE("describe"),
    MAINTENANCE_SCHEDULE("maintenance", false),
    METRIC_VIOLATION_DATA("alert"),
    METRIC_VIOLATION_HISTORY("alert"),
    RESOURCE("resource", false),
    RESOURCE_HEALTH_DATAPOINT("alert"),
    RESOURCE_HEALTH_HISTORY("alert"),
    RESOURCEPROPERTIES("resourceproperties"),
    RESOURCESHARD("resourceshard", true),
    ROOT_CAUSE("rootCause"),
    STATS_ATTRIBUTE_PACKAGE("userData"),
    STRINGIDMAPPING("metadata", true),
    SM_PACKAGE("userData"),
    SUPER_METRIC("userData"),
    SYMPTOM("symptom"),
    SYMPTOM_TYPE("symptomType"),
    SYMPTOM_DEFINITION("symptomDefinition"),
    SYMPTOM_RELATIONSHIP("symptomRelationship"),
    DTPLUGIN("metadata"),
    ACTIVITY("activity"),
    CHANGELOG("changelog"),
    /**
     * The only constant built with isVersionable set to true; every other constant gets false.
     */
    HISTORICAL_RESOURCE("historicalresource", false, true),
    HISTORICAL_DBVERSION("hisVersion", true),
    HISTORICAL_RELATIONSHIP("historicalrelationship", false, false),
    ALERT_PLUGIN_METADATA("alertPluginMetadata"),
    ALERT_PLUGIN_INSTANCE_CONFIG("alertPluginInstanceConfig"),
    NOTIFICATION_RULE("notificationRule"),
    NOTIFICATION_TEMPLATE("notificationTemplate"),
    NOTIFICATION_PLUGIN_RELATION("notificationPluginRelation"),
    EMAIL_TEMPLATE("emailTemplate"),
    EMAIL_TEMPLATE_RULE("emailTemplateRule"),
    EMAIL_TEMPLATE_RELATION("emailTemplateRelation"),
    GROUP_NAMED_SETTING("groupnamedsetting"),
    DBVERSION("version", true),
    VIEW_DEFINITION("viewDefinition"),
    REPORT_DEFINITION("reportDefinition"),
    REPORT("report"),
    WHAT_IF("whatIf"),
    POLICY("policy");

    /**
     * Boxed Boolean flags; every constant passes literal values or uses a constructor that fills
     * in false, so none is null.
     */
    final String libName;
    final Boolean isMetaObject;
    final Boolean isVersionable;

    /**
     * Constants given only a library name are neither meta objects nor versionable.
     */
    private ObjectType(String libName) {
        this.libName = libName;
        this.isMetaObject = false;
        this.isVersionable = false;
    }

    /**
     * The two-argument form sets the meta flag; versionable stays false.
     */
    private ObjectType(String libName, Boolean isMetaObject) {
        this.libName = libName;
        this.isMetaObject = isMetaObject;
        this.isVersionable = false;
    }

    private ObjectType(String libName, Boolean isMetaObject, Boolean isVersionable) {
        this.libName = libName;
        this.isMetaObject = isMetaObject;
        this.isVersionable = isVersionable;
    }

    public String getLibName() {
        return libName;
    }

    public Boolean isMetaObject() {
        return isMetaObject;
    }

    public Boolean isVersionable() {
        return isVersionable;
    }

    /**
     * Builds the document expression from the library name, e.g. RESOURCE gives doc('/resource')
     * and ALERT_NOTE gives doc('/alertNote').
     */
    public String getDocStr() {
        StringBuilder sb = new StringBuilder();

        sb.append("doc('/");
        sb.append(libName);
        sb.append("')");

        return sb.toString();
    }

}
