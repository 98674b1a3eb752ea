/*
 * Carries the data used to render one notification: rule name, id, formatting template, template
 * property values, ancestor resource keys, metric values and a list of template property keys.
 * Each of the three constructors fills a different subset and leaves the other fields null, so
 * callers must set or null-check the rest before use. Metrics and the property key list are set
 * only through setters, and id has no setter, so it can only come from a constructor.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject.notificationtemplate;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.platform.api.model.common.result.MetricValuesResult;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class Context implements Serializable {

	private static final long serialVersionUID = 5633792009000281679L;
	
	private String ruleName;
	
	private String id;
	
	private FormattingTemplate template;
	
	private List<PropertyValue> templateProperties;
	
	private Set<ResourceKey> ancestors;
	
	private Collection<MetricValuesResult.MetricValue> metrics;
	
	private List<String> templatePropertyKeysList;

	/**
	 * Takes templateProperties before template, the reverse of the field order, so check the
	 * argument order when calling.
	 */
	public Context(String ruleName, String id, List<PropertyValue> templateProperties, 
		FormattingTemplate template, Set<ResourceKey> ancestors) {
		this.ruleName = ruleName;
		this.id = id;
		this.template = template;
		this.templateProperties = templateProperties;
		this.ancestors = ancestors;
	}

	/**
	 * Leaves ruleName and id null, and id cannot be set later on an instance built this way.
	 */
	public Context(FormattingTemplate formattingTemplate) {
		this.template = formattingTemplate;
	}
	
	/**
	 * Leaves template, templateProperties and ancestors null until their setters run.
	 */
	public Context(String ruleName, String id) {
		this.ruleName = ruleName;
		this.id = id;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public FormattingTemplate getTemplate() {
		return template;
	}

	public void setTemplate(FormattingTemplate template) {
		this.template = template;
	}

	public List<PropertyValue> getTemplateProperties() {
		return templateProperties;
	}

	public void setTemplateProperties(List<PropertyValue> templateProperties) {
		this.templateProperties = templateProperties;
	}

	public String getId() {
		return id;
	}

	public Set<ResourceKey> getAncestors() {
		return ancestors;
	}

	public void setAncestors(Set<ResourceKey> ancestors) {
		this.ancestors = ancestors;
	}

	public void setMetrics(Collection<MetricValuesResult.MetricValue> metricValues) {
		this.metrics = metricValues;
	}
	
	public Collection<MetricValuesResult.MetricValue> getMetrics() {
		return this.metrics;
	}

	/**
	 * @return the templatePropertyKeysList
	 */
	public List<String> getTemplatePropertyKeysList() {
		return templatePropertyKeysList;
	}

	/**
	 * @param templatePropertyKeysList the templatePropertyKeysList to set
	 */
	public void setTemplatePropertyKeysList(List<String> templatePropertyKeysList) {
		this.templatePropertyKeysList = templatePropertyKeysList;
	}
}
