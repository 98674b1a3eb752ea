package com.vmware.vcops.platform.api.model.common.customgroup.rule;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A RuleGroup represents the rules to be applied to classify candidate resources related to a {@link ResourceKindKey}.
 * Multiple rules can be included and they will be logically AND'ed.
 */
@XStreamAlias("RuleGroup")
public class RuleGroup implements Serializable {

    private static final long serialVersionUID = -1952988236976228801L;

    /**
     * The rules included for classifying group membership - logically AND'ed.
     */
    @XStreamImplicit(itemFieldName="Rule")
    private List<Rule> rules;

    /**
     * Resolved resource kind key for this group.
     */
    @XStreamAlias("ResourceKindKey")
    public final ResourceKindKey resolvedResourceKndKey;

    /**
     * Constructor
     */
    public RuleGroup() {
        // With this constructor both the resource kind key and the rule list stay null until rules
        // are added.
        resolvedResourceKndKey = null;
    }

    /**
     * Constructs a RuleGroup for classifying resources as members of a custom group.
     * @param resKndKey The {@link ResourceKindKey} for which member classification will be performed.
     */
    public RuleGroup(ResourceKindKey resKndKey) {
        // Passing null leaves the rule list null until the first rule is added.
        this(resKndKey, null);
    }

    /**
     * Constructs a RuleGroup for classifying resources as members of a custom group.
     * @param resKndKey  The {@link ResourceKindKey} for which member classification will be performed.
     * @param rules      The collection of Rule objects specifying different criteria for classification.
     */
    public RuleGroup(ResourceKindKey resKndKey, Collection<Rule> rules) {
        resolvedResourceKndKey = resKndKey;
        addRules(rules);
    }

    /**
     * Gets the membership rules.
     * @return the collection of Rule objects.
     */
    public Collection<Rule> getRules() {
        // Returns null when no rule has been added. Otherwise it returns the live internal list,
        // so changes made through it change this group.
        return rules;
    }

    /**
     * Adds the specified Rule object to the group.
     * @param rule  The Rule object to add.
     */
    public void addRule(Rule rule) {
        if (rule != null) {
            // A null rule is ignored rather than stored.
            addRules(Collections.singleton(rule));
        }
    }

    /**
     * Adds the rules in the collection to the group.
     * @param rules   The membership rules to add - may be null.
     */
    public void addRules(Collection<Rule> rules) {
        // A null or empty collection leaves the list untouched, so a group never holds an empty
        // list. Duplicates are kept, and rules keep the order they were added in.
        if (rules != null && !rules.isEmpty()) {
            if (this.rules == null) {
                this.rules = new ArrayList<Rule>();
            }
            this.rules.addAll(rules);
        }
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hcBuilder = new HashCodeBuilder(11, 29);

        hcBuilder.append(resolvedResourceKndKey).append(rules);

        return hcBuilder.toHashCode();
    }
    
	@Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof RuleGroup) {
            RuleGroup oth = (RuleGroup) obj;
            
            // Rules are compared as an ordered list. Groups holding rules [a, b] and [b, a] are
            // not equal, even though the rules are AND'ed.
            return ((resolvedResourceKndKey == null) ? oth.resolvedResourceKndKey == null : 
                resolvedResourceKndKey.equals(oth.resolvedResourceKndKey)) &&
                ((rules == null && oth.rules == null) || (rules != null && rules.equals(oth.rules)));
        }
        return false;
    }
}
