/*
 * Settings for a group of resources: rule groups, explicit lists of included and excluded
 * resources, a named settings id and an auto-resolve flag. Every list is created only on its first
 * add, so a null list means nothing was ever added.
 */
package com.vmware.vcops.platform.api.model.his;

import com.vmware.vcops.platform.api.model.common.customgroup.rule.RuleGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HisGroupSettings implements Serializable {
    private static final long serialVersionUID = 2732587733387347354L;

    public static class MembershipInclusion implements Serializable {
        private static final long serialVersionUID = -1125032160122269799L;

        public Collection<HisDocumentId> includedResources;

        public Collection<HisDocumentId> excludedResources;

        /**
         * Creates the list on first use. Duplicates are kept, because the list is an ArrayList and
         * the method does not check for them.
         */
        public void addInclusion(HisDocumentId obj) {
            if (includedResources == null) {
                includedResources = new ArrayList<>();
            }
            includedResources.add(obj);
        }

        /**
         * Creates the list on first use, the same way addInclusion does, and keeps duplicates too.
         */
        public void addExclusion(HisDocumentId obj) {
            if (excludedResources == null) {
                excludedResources = new ArrayList<>();
            }
            excludedResources.add(obj);
        }
    }

    public List<RuleGroup> groupRules;

    public MembershipInclusion membershipDefinition;

    public HisDocumentId groupNamedSettingId;

    public boolean autoResolveMembership = false;

    /**
     * Empties the current list in place before adding, so a null or empty argument leaves an empty
     * list, or no list at all if none was ever created.
     */
    public void setRuleGroups(Collection<RuleGroup> ruleGroups) {
        if (groupRules != null) {
            groupRules.clear();
        }
        addRuleGroups(ruleGroups);
    }

    /**
     * A null or empty argument returns before the list is created, so groupRules can stay null
     * even after this call.
     */
    public void addRuleGroups(Collection<RuleGroup> ruleGroups) {
        if (ruleGroups == null || ruleGroups.isEmpty())
            return;
        if (groupRules == null)
            groupRules = new ArrayList<>();
        groupRules.addAll(ruleGroups);
    }
}
