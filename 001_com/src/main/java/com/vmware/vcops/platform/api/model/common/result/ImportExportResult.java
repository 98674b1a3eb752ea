/*
 * Collects what an import or export of definitions produced: sets of imported ids per definition
 * kind, success and skip counts per CountType, a map of updated symptoms, and the export output
 * either as a string or as a DOM element. Each id set starts empty and can be replaced through its
 * setter, while counts exist only once setCount stores them. transformElement is a static helper
 * that turns an element into indented XML text.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * Represents the result of the effort made to import a list of definitions
 * into the system.
 * 
 * 
 */
public class ImportExportResult extends PlatformResult {

    /**
     * Keys for resultCounts; a kind with no stored count has no entry.
     */
    public static enum CountType {
        ALERT_COUNT, SYMPTOM_COUNT, RECOMMENDATION_COUNT, CUSTOM_PROFILE_COUNT, NOTIFICATION_RULE_COUNT
    }

    /**
     * These sets start empty, so the getters return a non-null set until a setter passes null.
     */
    private Set<String> importedAlertDefinitionIds = new HashSet<String>();
    private Set<String> importedSymptomDefinitionIds = new HashSet<String>();
    private Set<String> importedRecommendationDefinitionIds = new HashSet<String>();
    private Set<String> importedCustomProfileIds = new HashSet<String>();
    private Set<String> importedSuperMetricIds = new HashSet<String>();
    private Set<String> importedNotificationRuleIds = new HashSet<String>();

    private static final long serialVersionUID = 8758028814091940190L;
    private String exportResult;
    private Element exportElement;
    
    /**
     * Public mutable pair of counts; each call to setCount makes a new one.
     */
    public static class ResultCount implements Serializable {
        private static final long serialVersionUID = 1L;
        public int skipped;
        public int success;
    }
    
    /**
     * Starts empty and is replaced wholesale by setUpdatedSymptoms.
     */
    private HashMap<String, String> updatedSymptoms = new HashMap<String, String>();
    private HashMap<CountType, ResultCount> resultCounts = new HashMap<CountType, ResultCount>();

    public ImportExportResult() {
        super();
    }

    public ImportExportResult(final String errorMessage, final PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public void setExportResult(String exportResult) {
        this.exportResult = exportResult;
    }
    
    /**
     * This overload fills the element field, not the string one, so getExportResult stays
     * unchanged; read the element with getExportElement.
     */
    public void setExportResult(Element result) {
        this.exportElement = result;
    }
    
    /**
     * Replaces any earlier count for the same type rather than adding to it; setting ALERT_COUNT
     * to 3 and 0 and then to 2 and 1 leaves success 2 and skipped 1.
     */
    public void setCount(CountType ct, int success, int skipped) {
        ResultCount rc = new ResultCount();
        rc.skipped = skipped;
        rc.success = success;
        resultCounts.put(ct, rc);
    }
    
    /**
     * Returns null for a type never passed to setCount.
     */
    public ResultCount getCount(CountType ct) {
        return resultCounts.get(ct);
    }
    
    
    /**
     * Stores the given map itself; no copy is made.
     */
    public void setUpdatedSymptoms(HashMap<String, String> map) {
        updatedSymptoms = map;
    }
    
    public Map<String, String> getUpdatedSymptoms() {
        return updatedSymptoms;
    }
    
    public String getExportResult() {
        return exportResult;
    }

    /**
     * @return the importedAlertDefinitionIds
     */
    public Set<String> getImportedAlertDefinitionIds() {
        return importedAlertDefinitionIds;
    }

    /**
     * @param importedAlertDefinitionIds
     *            the importedAlertDefinitionIds to set
     */
    public void setImportedAlertDefinitionIds(Set<String> importedAlertDefinitionIds) {
        // Replaces the set reference, so later changes to the caller's set show here.
        this.importedAlertDefinitionIds = importedAlertDefinitionIds;
    }

    /**
     * @return the importedSymptomDefinitionIds
     */
    public Set<String> getImportedSymptomDefinitionIds() {
        return importedSymptomDefinitionIds;
    }

    /**
     * @param importedSymptomDefinitionIds
     *            the importedSymptomDefinitionIds to set
     */
    public void setImportedSymptomDefinitionIds(Set<String> importedSymptomDefinitionIds) {
        this.importedSymptomDefinitionIds = importedSymptomDefinitionIds;
    }

    public Set<String> getImportedRecommendationDefinitionIds() {
        return importedRecommendationDefinitionIds;
    }

    public void setImportedRecommendationDefinitionIds(
            Set<String> importedRecommendationDefinitionIds) {
        this.importedRecommendationDefinitionIds = importedRecommendationDefinitionIds;
    }

    public Set<String> getImportedCustomProfileIds() {
        return importedCustomProfileIds;
    }

    public void setImportedCustomProfileIds(Set<String> importedCustomProfileIds) {
        this.importedCustomProfileIds = importedCustomProfileIds;
    }
    
    public Set<String> getImportedSuperMetricIds() {
        return importedSuperMetricIds;
    }

    public void setImportedSuperMetricIds(Set<String> importedSuperMetricIds) {
        this.importedSuperMetricIds = importedSuperMetricIds;
    }

    public Set<String> getImportedNotificationRuleIds() {
        return importedNotificationRuleIds;
    }

    public void setImportedNotificationRuleIds(Set<String> importedNotificationRuleIds) {
        this.importedNotificationRuleIds = importedNotificationRuleIds;
    }
    
    public Element getExportElement() {
        return exportElement;
    }
    
    /**
     * Serializes an element with an identity transform into a string, indenting by four spaces per
     * level through a processor-specific output property; a null element gives an empty string and
     * no transformer is created.
     */
    public static String transformElement(Element element) throws TransformerFactoryConfigurationError, TransformerException  {
        String strElement = "";        
        if (element != null) {
            // A new factory and transformer are made on each call; a missing factory raises
            // TransformerFactoryConfigurationError and a failed transform raises
            // TransformerException to the caller.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            StringWriter stw = new StringWriter();
            transformer.transform(new DOMSource(element), new StreamResult(stw));
            strElement = stw.toString();
        }
        return strElement;
    }
    
}
