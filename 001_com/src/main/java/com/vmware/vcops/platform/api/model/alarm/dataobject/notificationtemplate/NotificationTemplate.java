/*
 * Describes a notification template: id and version, plugin type, name and description, who
 * modified it and when, the per-resource-kind metric and ancestor key map, a formatting template,
 * the alert fields to include and its template properties. The long constructor delegates to the
 * short one and then fills in the remaining metadata. formattingTemplate, alertFieldsEnumSet and
 * templateProperties are set only through setters. Every field has a setter, so instances are
 * mutable, and each collection is shared with whoever passed it in.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject.notificationtemplate;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NotificationTemplate implements Serializable  {
	private static final long serialVersionUID = -4363809529360213687L;
	private String templateId;
	private long version;
	private String pluginTypeId;
	private String name;
	private String description;
	private UUID modifiedByUuid;
	/**
	 * Boxed Long, so it stays null when the short constructor is used; unboxing it to a long
	 * without a null check would throw.
	 */
	private Long lastModificationTimeUtc;
	private Map<ResourceKindKey, MetricKeysAndAncestorResourceKindKeys> metricKeysAndAncestorResourceKindKeysMap;
	private FormattingTemplate formattingTemplate;
	private EnumSet<AlertFieldsEnum> alertFieldsEnumSet;
	private List<TemplateProperty> templateProperties;
	/**
	 * Defaults to false; only the long constructor or setOOTB changes it.
	 */
	private boolean isOOTB = false;

	public NotificationTemplate(String templateId, long version, String name, String description, Map<ResourceKindKey, MetricKeysAndAncestorResourceKindKeys> metricKeysAndAncestorResourceKindKeysMap,  boolean isOOTB, String pluginTypeId, UUID modifiedByUuid, Long lastModificationTimeUtc) {
		// Runs the four-argument constructor first, so both construction paths set id, version,
		// name and description the same way before the extra fields are filled.
		this(templateId, version, name, description);
		this.metricKeysAndAncestorResourceKindKeysMap = metricKeysAndAncestorResourceKindKeysMap;
		this.isOOTB = isOOTB;
		this.pluginTypeId = pluginTypeId;
		this.modifiedByUuid = modifiedByUuid;
		this.lastModificationTimeUtc = lastModificationTimeUtc;
	}

	/**
	 * Leaves pluginTypeId, modifiedByUuid, lastModificationTimeUtc, the key map,
	 * formattingTemplate, alertFieldsEnumSet and templateProperties null, and isOOTB false.
	 */
	public NotificationTemplate(String templateId, long version, String name, String description) {
		this.templateId = templateId;
		this.version = version;
		this.name = name;
		this.description = description;
	}

	public List<TemplateProperty> getTemplateProperties() {
		return templateProperties;
	}

	public void setTemplateProperties(List<TemplateProperty> templateProperties) {
		this.templateProperties = templateProperties;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public FormattingTemplate getFormattingTemplate() {
		return formattingTemplate;
	}

	public void setFormattingTemplate(FormattingTemplate formattingTemplate) {
		this.formattingTemplate = formattingTemplate;
	}

	public String getPluginTypeId() {
		return pluginTypeId;
	}

	public void setPluginTypeId(String pluginTypeId) {
		this.pluginTypeId = pluginTypeId;
	}

	public EnumSet<AlertFieldsEnum> getAlertFieldsEnumSet() {
		return alertFieldsEnumSet;
	}

	public void setAlertFieldsEnumSet(EnumSet<AlertFieldsEnum> alertFieldsEnumSet) {
		this.alertFieldsEnumSet = alertFieldsEnumSet;
	}

	public UUID getModifiedByUuid() {
		return modifiedByUuid;
	}

	public void setModifiedByUuid(UUID modifiedByUuid) {
		this.modifiedByUuid = modifiedByUuid;
	}

	public Long getLastModificationTimeUtc() {
		return lastModificationTimeUtc;
	}

	public void setLastModificationTimeUtc(Long lastModificationTimeUtc) {
		this.lastModificationTimeUtc = lastModificationTimeUtc;
	}

	public boolean isOOTB() {
		return isOOTB;
	}

	public void setOOTB(boolean OOTB) {
		isOOTB = OOTB;
	}

	public Map<ResourceKindKey, MetricKeysAndAncestorResourceKindKeys> getMetricKeysAndAncestorResourceKindKeysMap() {
		return metricKeysAndAncestorResourceKindKeysMap;
	}

	public void setMetricKeysAndAncestorResourceKindKeysMap(Map<ResourceKindKey, MetricKeysAndAncestorResourceKindKeys> metricKeysAndAncestorResourceKindKeysMap) {
		this.metricKeysAndAncestorResourceKindKeysMap = metricKeysAndAncestorResourceKindKeysMap;
	}
}
