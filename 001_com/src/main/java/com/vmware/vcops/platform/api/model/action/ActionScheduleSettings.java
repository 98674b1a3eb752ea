/*
 * Groups the settings of an action schedule: a scope, an email configuration and a list of typed
 * custom fields. The scope holds resource groups, a set of VM ids and rule groups. Each
 * ResourceGroup is tied to one non-null dcId, and withClusters attaches a cluster id set to it.
 * CustomField pairs a required CustomFieldType with an untyped value, and
 * CustomFieldType.fromString maps text back to a type.
 */
package com.vmware.vcops.platform.api.model.action;

import com.vmware.vcops.platform.api.model.common.customgroup.rule.RuleGroup;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class ActionScheduleSettings implements Serializable {
	private static final long serialVersionUID = 8071233716218794732L;

	private ActionScope scope;
	private EmailConfiguration emailConfiguration;
    private List<CustomField> customFields;

	public ActionScheduleSettings() {
	}

	public ActionScope getScope() {
		return scope;
	}

	public void setScope(ActionScope scope) {
		this.scope = scope;
	}

	public EmailConfiguration getEmailConfiguration() {
		return emailConfiguration;
	}

	public void setEmailConfiguration(
			EmailConfiguration emailConfiguration) {
		this.emailConfiguration = emailConfiguration;
	}

    public List<CustomField> getCustomFields() {
        return customFields;
    }

    /**
     * This method sets custom fields of ObjectType List<ActionScheduleSettings.CustomField>.
     *            {@link ActionScheduleSettings.CustomField.CustomFieldType}
     *
     @param customFields
     *            the customFields to set
     */
    public void setCustomFields(List<CustomField> customFields) {
        this.customFields = customFields;
    }

	public static class ActionScope implements Serializable {
		private static final long serialVersionUID = 780695574226413244L;

		private List<ResourceGroup> resourceGroups;
		/**
		 * The constructor replaces this empty-set default with whatever it receives, so vmIds is
		 * null if the caller passes null.
		 */
		private Set<UUID> vmIds = new HashSet<>();
		private List<RuleGroup> ruleGroups;

		public ActionScope(List<ResourceGroup> resourceGroups, Set<UUID> vmIds, List<RuleGroup> ruleGroups) {
			this.resourceGroups = resourceGroups;
			this.vmIds = vmIds;
			this.ruleGroups = ruleGroups;
		}

		public List<ResourceGroup> getResourceGroups() {
			return resourceGroups;
		}

		public List<RuleGroup> getRuleGroups() {
			return ruleGroups;
		}

		public Set<UUID> getVmIds() {
			return vmIds;
		}

		public void setVmIds(Set<UUID> vmIds) {
			this.vmIds = vmIds;
		}

		public static class ResourceGroup implements Serializable {
			private static final long serialVersionUID = -4766750059568174412L;

			private UUID dcId;
			private boolean isDCSelected;
			/**
			 * Holds an immutable empty set until withClusters is called, so getClusterIds is
			 * non-null by default but cannot be added to.
			 */
			private Set<UUID> clusterIds = Collections.emptySet();

			public ResourceGroup(UUID dcId, boolean isDCSelected) {
				// A null dcId throws NullPointerException at construction.
				this.dcId = Objects.requireNonNull(dcId);
				this.isDCSelected = isDCSelected;
			}

			/**
			 * Mutates this instance and returns it, so the call can be chained after the
			 * constructor. The given set is stored as is, not copied.
			 */
			public ResourceGroup withClusters(Set<UUID> clusterIds) {
				this.clusterIds = clusterIds;
				return this;
			}

			public UUID getDcId() {
				return dcId;
			}

			public boolean isDCSelected() {
				return isDCSelected;
			}

			public Set<UUID> getClusterIds() {
				return clusterIds;
			}
		}
	}

    public static class CustomField implements Serializable {
        private static final long serialVersionUID = -557269122328128065L;

        private CustomFieldType type;
        /**
         * May be null; only the type is checked at construction.
         */
        private Object value;

        public CustomField(CustomFieldType type, Object value) {
            this.type = Objects.requireNonNull(type);
            this.value = value;
        }

        public CustomFieldType getType() {
            return type;
        }

        public Object getValue() {
            return value;
        }

        public enum CustomFieldType {
            RightsizeCap ("RightsizeCap"),
            Duration("Duration"),
            Cpu("Cpu"),
            Memory("Memory");

            String key;

            CustomFieldType(String key) {
                this.key = key;
            }

            public String getKey() {
                return key;
            }

            /**
             * Compares each key case-insensitively, so "cpu" and "CPU" both give Cpu. Text with no
             * match, or null, yields null rather than an exception.
             */
            public static CustomFieldType fromString(String key) {
                for(CustomFieldType customFieldType : values()) {
                    if (customFieldType.key.equalsIgnoreCase(key)) {
                        return customFieldType;
                    }
                }

                return null;
            }
        }
    }
}
