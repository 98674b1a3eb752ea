package com.vmware.vcops.platform.api.model.alertdefinition.dataobject;

import com.galvarex.alive.common.adapter3.events.EventConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

// CHECKSTYLE:OFF
public class AlertState implements Serializable
{
    private static final long serialVersionUID = 6148372839421737682L;
    
    @NotNull(message="Symptom set cannot be null.")
    private AbstractSymptomSet symptoms;
    @NotNull(message="Severity cannot be null.")
    private EventConstants.AlertCriticalityEnum severity; 
    
    @Valid
    @NotNull(message="Impact cannot be null.")
    private Impact          impact;
    
    // Recommendation id -> priority
    private Map<String, Integer> recommendationPriorityMap;
    
    /**
     * Impact and the recommendation map stay null with this constructor, and every field stays
     * null with the no-argument one.
     */
    public AlertState(final AbstractSymptomSet symptoms, final EventConstants.AlertCriticalityEnum severity)
    {
        // Symptoms are not checked here. AlertDefinition.setAlertState rejects a state whose
        // symptoms are null.
        this.symptoms = symptoms;
        setSeverity(severity);
    }
    
    public AlertState() {}
    
    public AlertState(final AbstractSymptomSet symptoms, final EventConstants.AlertCriticalityEnum severity, final Impact impact, final Map<String, Integer> recommendationPriorityMap)
    {
        this.symptoms = symptoms;
        setSeverity(severity);
        this.impact = impact;
        setRecommendationPriorityMap(recommendationPriorityMap);
    }
    
    public EventConstants.AlertCriticalityEnum getSeverity()
    {
        return severity;
    }
    
    public void setSeverity(final EventConstants.AlertCriticalityEnum severity)
    {
        if(severity == null)
            throw new IllegalArgumentException("Severity cannot be null in AlertState");
        // NONE is rejected, so a severity set through this method is always a real level.
        if (severity == EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_NONE) {
            throw new IllegalArgumentException("Invalid Problem severity " + severity);
        }
        this.severity = severity;
    }
    
    public AbstractSymptomSet getSymptoms()
    {
        return this.symptoms;
    }
    
    public void setSymptoms(final AbstractSymptomSet symptoms)
    {
        this.symptoms = symptoms;
    }
    
    public Impact getImpact()
    {
        return this.impact;
    }
    
    public void setImpact(final Impact impact)
    {
        this.impact = impact;
    }
    
    /**
     * Returns an unmodifiable view of {@link AlertState#recommendationPriorityMap}.
     * 
     * @return the recommendation Ids and priorities, null if no recommendations are set
     */
    public Map<String, Integer> getRecommendationPriorityMap()
    {
        // The result is null rather than an empty map when nothing was set, because the setter
        // stores null for empty input.
        if (recommendationPriorityMap == null) {
            return null;
        }
        return Collections.unmodifiableMap(recommendationPriorityMap);
    }
    
    /**
     * @return the recommendation Ids from the recommendationPriorityMap
     */
    public final Collection<String> getRecommendationIds() {
        if (recommendationPriorityMap != null) {
            return new ArrayList<String>(recommendationPriorityMap.keySet());
        }
        return new ArrayList<String>();
    }

    /**
     * @return the list of recommendation UUIDs, following the priority order.
     * Does not return null, at worst returns an empty list.
     */
    public final List<String> getPrioritizedRecommendationIds() {
        if (recommendationPriorityMap != null) {
            // Because the comparator never returns 0 for two non-null entries, entries that share
            // a priority are all kept. Their relative order is unspecified.
            SortedSet<Map.Entry<String, Integer>> sortedMapEntries = 
                new TreeSet<Map.Entry<String, Integer>>(new RecommendationPriorityComparator());
            sortedMapEntries.addAll(recommendationPriorityMap.entrySet());
            
            ArrayList<String> result = new ArrayList<String>(sortedMapEntries.size());
            for (Map.Entry<String, Integer> entry : sortedMapEntries) {
                result.add(entry.getKey());
            }
            return result;
        }
        return new ArrayList<String>();
    }
    
    
    /**
     * Sets the recommendation Id and priority in {@link AlertState#recommendationPriorityMap}.
     * Multiple recommendations are able to have same priority. If the given map is null or empty,
     * no recommendations are set.
     * 
     * The priorities start from 1 and should be continuous. 
     * 
     * For example, {<ID1, 1> <ID2, 2> <ID3, 2> <ID4, 3> <ID5, 3>} is valid. 
     * 
     * {<ID1, 1> <ID2, 3>} is not valid.
     * 
     * @param recommendationPriorityMap the recommendation Ids and priorities, may be null or the empty list
     */
    public void setRecommendationPriorityMap(
            final Map<String, Integer> recommendationPriorityMap) {
        // Null and empty input both clear the recommendations to null.
        if(recommendationPriorityMap == null || recommendationPriorityMap.size() == 0) {
            this.recommendationPriorityMap = null;
        }
        else {
            // Sorting lets the check run in one pass. For example, values {2,1,2,3} sort to
            // [1,2,2,3] and pass, while [1,3] fails at 3 and [2,3] fails at the first element.
            List<Integer> priorities = new ArrayList<Integer>(recommendationPriorityMap.values());
            Collections.sort(priorities);
            String errMsg = "Invalid recommendation priority. Priority values should start from 1 and be continuous. Multiple recommendations are allowed to have same priority.";
            if(priorities.get(0) != 1) {
                throw new IllegalArgumentException(errMsg);
            }
            for(int i=1; i<priorities.size();i++) {
                // Repeated priorities are allowed, so equal neighbours are skipped before the
                // step-of-one check.
                if(priorities.get(i).intValue() == priorities.get(i-1).intValue()) {
                    continue;
                }
                if(priorities.get(i).intValue() != priorities.get(i-1) + 1) {
                    throw new IllegalArgumentException(errMsg);
                }
            }
            // A copy of the caller's map is stored. Later changes by the caller do not show
            // through, and removeRecommendation writes only into the copy.
            this.recommendationPriorityMap = new LinkedHashMap<String, Integer>(recommendationPriorityMap);
        }
    }
    /**
     * 
     * @param recommendationId
     * @return true if operation succeeds, otherwise false.
     */
    public boolean removeRecommendation(final String recommendationId)
    {
        if(recommendationPriorityMap != null && recommendationPriorityMap.containsKey(recommendationId))
        {
            Integer priority = recommendationPriorityMap.get(recommendationId);
            recommendationPriorityMap.remove(recommendationId);
            // If another recommendation still holds the removed priority, there is no gap, so
            // nothing is renumbered.
            if(recommendationPriorityMap.values().contains(priority)) {
                return true;
            }
            // Close the gap left by the removed priority
            for(Map.Entry<String, Integer>entry : recommendationPriorityMap.entrySet()) {
                if(entry.getValue().intValue() > priority.intValue()) {
                    entry.setValue(entry.getValue().intValue() - 1);
                }
            }
            return true;
        }
        else
        {
            return false;
        }
    }
    
    @Override
    public boolean equals(final Object obj)
    {
        if (!(obj instanceof AlertState))
        {
            return false;
        }
        if (this == obj)
        {
            return true;
        }

        AlertState rhs = (AlertState) obj;
        // The other side's map is read through its getter, which returns an unmodifiable view or
        // null. Map equality compares contents, so the view still matches the raw map.
        return new EqualsBuilder().
                append(this.severity, rhs.getSeverity()).
                append(this.symptoms, rhs.getSymptoms()).
		append(this.impact, rhs.getImpact()).
		append(this.recommendationPriorityMap, rhs.getRecommendationPriorityMap()).
                isEquals();
    }
    
    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(17, 37).
                append(severity).
                append(symptoms).
		append(impact).
		append(recommendationPriorityMap).
                toHashCode();
    }
    
    @Override
    public String toString()
    {
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).
                append("Severity", severity).
                append("Symptoms", symptoms).
		append("Impacted", impact).
		append("Recommendation Ids and priorities", recommendationPriorityMap).
                toString();
    }
    
    /**
     * This orders entries for getPrioritizedRecommendationIds. Null entries come first, then lower
     * priority values.
     */
    class RecommendationPriorityComparator implements Comparator<Map.Entry<String, Integer>> {

        @Override
        public int compare(Map.Entry<String, Integer> entry1, Map.Entry<String, Integer> entry2) {
            // If the same entry, both must be equal
            if (entry1 == null && entry2 == null) {
                return 0;
            }
            else if (entry1 == null){
                return -1;
            }
            else if (entry2 == null){
                return 1;
            }
            
            // If 2 different entries with same priority, it doesn't matter which one is first 
            if (entry1.getValue().intValue() == entry2.getValue().intValue()) {
                // Equal priorities are never reported as 0, so the TreeSet keeps every such entry
                // instead of dropping all but one as duplicates.
                return -1;
            }
            
            // Compare the priorities - the lower value comes first
            if (entry1.getValue().intValue() < entry2.getValue().intValue()) {
                return -1;
            }
            
            return 1;
        }
    }
}
// CHECKSTYLE:ON
